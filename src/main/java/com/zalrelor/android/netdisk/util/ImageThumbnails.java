/*
 * Builds bitmaps for image lists and albums, decoding files with inSampleSize so large photos are
 * not loaded at full size. Three outputs are produced: a 100x100 thumbnail with an uploaded badge
 * in its corner, a 2x2 album cover of up to four photos, and a centre-cropped square. Decoding is
 * done by private helpers that retry with larger sample sizes after an exception or
 * OutOfMemoryError, so callers get null rather than a crash. The column arrays hold SQL aggregate
 * expressions, so they only make sense in grouped MediaStore queries.
 */
package com.zalrelor.android.netdisk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalrelor.android.resource.ResourceUtil;

import java.util.List;

public final class ImageThumbnails {
	/**
	 * An aggregate expression: within each group it counts the rows whose display name equals that
	 * one file name.
	 */
	private static final String coverCountColumn = "SUM(CASE WHEN _display_name = 'cover_for_new_album.jpeg' THEN 1 ELSE 0 END)";

    private static final Uri imageContentUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private static final String[] imageMimeTypes = {"image/jpeg", "image/png", "image/gif", "image/x-ms-bmp"};

	static final String[] imageProjection = {
		MediaStore.Images.ImageColumns.DATA,  
        MediaStore.Images.ImageColumns.TITLE,  
        MediaStore.Images.ImageColumns.MIME_TYPE,
        MediaStore.Images.ImageColumns.DATE_MODIFIED,
        MediaStore.Images.ImageColumns.DATE_ADDED
	};
    
    /**
     * The count(*) column needs a grouped query; its value comes back under the alias count.
     */
    public static final String[] bucketProjection = {
	    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, 
	    MediaStore.Images.Media.BUCKET_ID, 
	    MediaStore.Images.Media.DATE_MODIFIED, 
	    MediaStore.Images.Media.DATA, 
	    "count(*) count"
    };

    /**
     * MAX and COUNT are aggregates, so this projection suits a query grouped by bucket, returning
     * one row per album.
     */
    public static final String[] albumProjection = {
    	"media_type", 
    	"bucket_id", 
    	"bucket_display_name", 
        "_id", 
        "_data", 
        "orientation", 
        "MAX(datetaken)", 
        "COUNT(*) _count",
        coverCountColumn
	};
    
    /**
     * Returns null whenever the thumbnail or the badge drawing fails. The square thumbnail is
     * always recycled in finally, because its pixels have already been copied into the new badged
     * bitmap.
     */
    public static Bitmap loadBadgedThumbnail(Context context, String path) {
    	Bitmap bitmap = null;
        Bitmap badgeBitmap = null;
        Bitmap thumbnail = null;
        try {
	        thumbnail = createSquareThumbnail(path);

	        if ( thumbnail != null){
	        	try {
	        		Bitmap badged = Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(badged);
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setStyle(Paint.Style.FILL);
					// The drawable is looked up by a name string at runtime, not through a
					// compile-time R field.
					badgeBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getIdByName(context, "R.drawable.zalrelor_netdisk_icon_uploaded"));
					canvas.drawBitmap(thumbnail, 0,0, paint);
					// The thumbnail is 100x100, so subtracting the badge size places the badge
					// flush with the bottom-right corner.
					canvas.drawBitmap(badgeBitmap, (thumbnail.getWidth() - badgeBitmap.getWidth()), (thumbnail.getHeight() - badgeBitmap.getHeight()), paint);
					bitmap = badged;
	        	} catch (Exception e) {
	        		e.printStackTrace();
				}
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (thumbnail != null && !thumbnail.isRecycled()) {
        		 thumbnail.recycle();
        	}
        }
        return bitmap;
    }
    
	/**
	 * Lays out a 2x2 grid of square tiles with a gap between them, all sized from screen density.
	 * For example, at density 2.0, small is 8, photoSize is 138, offset is 146 and the canvas is
	 * 284 square: the tiles cover 0..138 and 146..284 on each axis. Only the first four paths are
	 * used.
	 */
	public static Bitmap createAlbumCover(Context context, List<String> filePathList) {
		Bitmap bitmap = null;
		float density = context.getResources().getDisplayMetrics().density;
		int small = (int) (density * 4);
		int thumbSize = (int) (density * 138) + small;
		int photoSize = (int) (density * 69);
		int offset = photoSize + small;
		bitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getIdByName(context, "R.drawable.zalrelor_netdisk_yl_yunfile_img_default"));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			// A fully transparent photoSize square, drawn into each cell before that cell's photo.
			Bitmap emptyBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(photoSize, photoSize, Bitmap.Config.ARGB_8888), photoSize, photoSize, false);
			// With no paths, the default drawable is drawn at the origin, and the four transparent
			// tiles drawn over it leave it unchanged.
			if(filePathList == null || filePathList.size() == 0){
				canvas.drawBitmap(defaultBitmap, 0, 0, paint);
				canvas.drawBitmap(emptyBitmap, 0, 0, paint);
				canvas.drawBitmap(emptyBitmap, offset, 0, paint);
				canvas.drawBitmap(emptyBitmap, 0, offset, paint);
				canvas.drawBitmap(emptyBitmap, offset, offset, paint);
				return bitmap;
			} else {
				int file4Num = 4;
				int photoNum = filePathList.size();
				
				// Pads the caller's own list with empty strings up to four entries, so the list
				// passed in grows as a side effect.
				if(filePathList.size() < file4Num){
					for (int i = 0; i < file4Num - photoNum; i++) {
						filePathList.add("");
					}
				}
				if(filePathList.size() > 0){
					String filePath = filePathList.get(0);
					canvas.drawBitmap(emptyBitmap, 0, 0, paint);
					if(!TextUtils.isEmpty(filePath)){
						// An empty path or a failed decode leaves the cell with only its
						// transparent tile. A decoded image is stretched to photoSize without
						// keeping its aspect ratio.
						Bitmap convertImage = decodeSampled(filePath);
						if(convertImage != null){
							convertImage = Bitmap.createScaledBitmap(convertImage, photoSize, photoSize, false);
							canvas.drawBitmap(convertImage, 0, 0, paint);
						}
					}
				}
				if(filePathList.size() > 1){
					String filePath = filePathList.get(1);
					canvas.drawBitmap(emptyBitmap, offset, 0, paint);
					if(!TextUtils.isEmpty(filePath)){
						Bitmap convertImage = decodeSampled(filePath);
						if(convertImage != null){
							convertImage = Bitmap.createScaledBitmap(convertImage, photoSize, photoSize, false);
							canvas.drawBitmap(convertImage, offset, 0, paint);
						}
					}
				}
				if(filePathList.size() > 2){
					String filePath = filePathList.get(2);
					canvas.drawBitmap(emptyBitmap, 0, offset, paint);
					if(!TextUtils.isEmpty(filePath)){
						Bitmap convertImage = decodeSampled(filePath);
						if(convertImage != null){
							convertImage = Bitmap.createScaledBitmap(convertImage, photoSize, photoSize, false);
							canvas.drawBitmap(convertImage, 0, offset, paint);
						}
					}
				}
				if(filePathList.size() > 3){
					String filePath = filePathList.get(3);
					canvas.drawBitmap(emptyBitmap, offset, offset, paint);
					if(!TextUtils.isEmpty(filePath)){
						Bitmap convertImage = decodeSampled(filePath);
						if(convertImage != null){
							convertImage = Bitmap.createScaledBitmap(convertImage, photoSize, photoSize, false);
							canvas.drawBitmap(convertImage, offset, offset, paint);
						}
					}
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			// Stack index 2 is taken to be the caller's frame, so the log line gives the calling
			// class and line number.
			DebugLog.log(Thread.currentThread().getStackTrace()[2].getClassName() + Thread.currentThread().getStackTrace()[2].getLineNumber() + " bitmap :" + bitmap.toString());
		}
		return bitmap;
	}
	
	/**
	 * Aims for about 69 pixels on the long side. For example, a 4000x3000 file gives 4000/69 = 57
	 * as inSampleSize, and the decoder rounds that down to a power of two. After a failure it
	 * tries twice that sample size, then 16. It returns null for an empty path or when all three
	 * attempts fail.
	 */
	private static Bitmap decodeSampled(String filePath) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(filePath)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			int size = 1;
			try {
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, opts);
				// If the bounds decode fails, outWidth and outHeight are -1, so the sample size
				// stays at 1.
				int maxLength = Math.max(opts.outWidth, opts.outHeight);
				if (maxLength > 69) {
					size = maxLength / 69;
					opts.inSampleSize = size;
				} else {
					opts.inSampleSize = 1;
				}
				opts.inJustDecodeBounds = false;
				bitmap = ((Bitmap) BitmapFactory.decodeFile(filePath, opts));
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				bitmap = null;
			}
			if (bitmap == null) {
				try {
					opts.inSampleSize = (size * 2);
					opts.inJustDecodeBounds = false;
					bitmap = ((Bitmap) BitmapFactory.decodeFile(filePath, opts));
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
			if (bitmap == null) {
				try {
					opts.inSampleSize = 16;
					opts.inJustDecodeBounds = false;
					bitmap = ((Bitmap) BitmapFactory.decodeFile(filePath, opts));
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Finds the centred square from the full dimensions, then divides the side and the offsets by
	 * the same integer scale used as inSampleSize. For example, 3000x2000 with border 100 gives
	 * side 2000 and x offset 500, then scale 20, side 100 and offset 25. It returns null for an
	 * empty path, a failed decode or an OutOfMemoryError.
	 */
	public static Bitmap cropCenterSquare(String path, int border) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int originalWidth = opts.outWidth;
			int originalHeight = opts.outHeight;
			int sourceSize = Math.min(originalWidth, originalHeight);

			int originalX = 0;
			int originalY = 0;
			if (originalHeight > originalWidth) {
				originalY = (originalHeight - originalWidth) / 2;
				originalX = 0;
			} else if (originalHeight < originalWidth) {
				originalX = (originalWidth - originalHeight) / 2;
				originalY = 0;
			} else {
				originalX = 0;
				originalY = 0;
			}

			if (sourceSize > border) {
				int scale = sourceSize / border;
				sourceSize /= scale;
				originalX /= scale;
				originalY /= scale;
				opts.inSampleSize = scale;
			} else {
				opts.inSampleSize = 1;
			}
			opts.inJustDecodeBounds = false;
			opts.inScaled = true;
			try {
				Bitmap cacheBitmap = BitmapFactory.decodeFile(path, opts);
				if (cacheBitmap != null) {
					bitmap = Bitmap.createBitmap(cacheBitmap, originalX, originalY, sourceSize, sourceSize, null, false);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			} 
		}
		return bitmap;
	}
    
    public static ImageThumbnails create(){
    	return new ImageThumbnails();
    }

    
    /**
     * Samples to about 100 pixels on the long side, then scales the x and y axes separately to
     * exactly 100x100. Images that are not square are therefore stretched. A null decode throws a
     * NullPointerException at getWidth, which is caught and leads to the retries below.
     */
    private static Bitmap createSquareThumbnail(String path) {
        // We first create a square thumbnail for the bitmap.
        Bitmap targetBitmap = null;
        Bitmap sourceBitmap = null;
        if (TextUtils.isEmpty(path)) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int s = 1;
        try {
        	opts.inJustDecodeBounds = true;
        	BitmapFactory.decodeFile(path, opts);//不加载到内存，只返回这个文件的信息保存在opts中
        	int maxLength = Math.max(opts.outWidth, opts.outHeight);
        	// For example, a 1600x1200 file gives s = 16, so the decoded bitmap is about 100x75
        	// before scaling.
        	if (maxLength > 100) {
        		s = maxLength / 100;
        		opts.inSampleSize = s;
        	} else {
        		s = 1;
        		opts.inSampleSize = s;
        	}

        	opts.inJustDecodeBounds = false;
			opts.outWidth = 100;
			opts.outHeight = 100;
			sourceBitmap = BitmapFactory.decodeFile(path, opts);//根据opts为默认bitmap选项加载具体内容到内存中
			int oldWidth = sourceBitmap.getWidth();
			int oldHeight = sourceBitmap.getHeight();
			float xScale = 100.0F / oldWidth;
			float yScale = 100.0F / oldHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(xScale, yScale);
			// With filter set to true, the matrix scale is bilinear filtered.
			targetBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, oldWidth, oldHeight, matrix, true);
        } catch (Exception e) {
        	e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
        	try {
        		// createBitmap may hand back the source itself when no scaling is needed
        		if (sourceBitmap != null && sourceBitmap != targetBitmap && !sourceBitmap.isRecycled()) {
        			sourceBitmap.recycle();
        		}
        	}catch (Exception e) {
        		e.printStackTrace();
			}
        }
        
        // Makes four more attempts, each with twice the first pass's sample size. Every failed
        // attempt recycles its source in finally before the next one starts.
        if (targetBitmap == null) {
        	int degree = s > 0 ? s : 1;
	        int count = 1;
	        
	        while (targetBitmap == null && count < 5) {
	        	count++;
	        	try {
	        		opts.inSampleSize = degree * 2;
		        	opts.inJustDecodeBounds = false;
		        	opts.outWidth = 100;
		        	opts.outHeight = 100;
		        	sourceBitmap = BitmapFactory.decodeFile(path, opts);
		        	int oldWidth = sourceBitmap.getWidth();
		        	int oldHeight = sourceBitmap.getHeight();
		        	float xScale = 100.0F / oldWidth;
		        	float yScale = 100.0F / oldHeight;
		        	Matrix matrix = new Matrix();
		        	matrix.postScale(xScale, yScale);
		        	targetBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, oldWidth, oldHeight, matrix, true);
	        	} catch (Exception e) {
		        	e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} finally {
		        	try {
		        		if (sourceBitmap != null && sourceBitmap != targetBitmap && !sourceBitmap.isRecycled()) {
		        			sourceBitmap.recycle();
		        		}
		        	}catch (Exception e) {
	        			e.printStackTrace();	
	        		}
		        }
	        }
	        
	        // A last try at sample size 64 with RGB_565, which uses two bytes per pixel instead of
	        // four, so it needs the least memory.
	        if (targetBitmap == null) {
		        try {
		        	opts.inSampleSize = 64;
			        opts.inJustDecodeBounds = false;
			        opts.inPreferredConfig = Bitmap.Config.RGB_565;
			        opts.outWidth = 100;
			        opts.outHeight = 100;
			        sourceBitmap = BitmapFactory.decodeFile(path, opts);
			        int oldWidth = sourceBitmap.getWidth();
		        	int oldHeight = sourceBitmap.getHeight();
		        	float xScale = 100.0F / oldWidth;
		        	float yScale = 100.0F / oldHeight;
		        	Matrix matrix = new Matrix();
		        	matrix.postScale(xScale, yScale);
			        targetBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, oldWidth, oldHeight, matrix, true);
		        } catch (Exception e) {
		        	e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} finally {
		        	try {
		        		if (sourceBitmap != null && sourceBitmap != targetBitmap && !sourceBitmap.isRecycled()) {
		        			sourceBitmap.recycle();
		        		}
		        	}catch (Exception e) {
	        			e.printStackTrace();	
	        		}
		        }
	        }
        }
        return targetBitmap;
    }
    
    
}
