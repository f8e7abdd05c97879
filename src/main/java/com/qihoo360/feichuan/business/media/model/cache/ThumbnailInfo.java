/*
 * Describes one picture, video or album item by its path and media-store id, and builds a bitmap
 * thumbnail for it that is bounded by a maximum side length. generateThumbPath must be called
 * first, because it sets the thumbnail file path and rotation that createThumnailsFromMiniCache
 * reads. That method decodes the thumbnail file if it exists. Otherwise it falls back to a
 * media-store mini thumbnail or to a sampled decode of the source image, and it then shrinks the
 * result through resizeBitmap. Equality, hashing and the cache key all come from the source path
 * alone.
 */
package com.qihoo360.feichuan.business.media.model.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.feichuan.business.media.model.CacheInfo;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.util.ImageUtil;
import com.qihoo360.qikulog.Log;

import java.io.File;

/**
 * This class decode the image or video to thumbnail.
 */
public class ThumbnailInfo implements CacheInfo {
	/**
	 * Item kinds. ALBUM takes the same decode and rotation paths as PICTURE.
	 */
	public static final int PICTURE = 1;
	public static final int VIDEO = 2;
	public static final int ALBUM = 3;

	private long id;
	private String displayName;
	private long length;
	private boolean isChecked = false;
	private long date;

	private String mPath = "";
	private String mThumbPath;
	private int mType = PICTURE;
	private long bucketId;
	private int mDegree;
	public String mThumbName;
	private int mMaxSize;

	public ThumbnailInfo() {
	}

	/**
	 * maxSize is the target side length in pixels. The cache key is derived from the path, so
	 * items with the same path share one cached thumbnail.
	 */
	public ThumbnailInfo(final String path, final int type, int maxSize) {
		mPath = path;
		mType = type;
		mMaxSize = maxSize;
		mThumbName = Utils.hashKeyForDisk(mPath);
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setBucketId (long bucketId) {
		this.bucketId = bucketId;
	}

	public void setDisplayName(String displayName) {

	  this.displayName = displayName;
	}

	public void setChecked(boolean bChecked) {
		isChecked = bChecked;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String generateThumbPath(String filePath, Context context) {
		mThumbPath = filePath;

		if (AppEnv.bAppdebug) {
			Log.d("thumbnailInfo", "set thumbnail filePath:" + mThumbPath);
		}

		// An existing thumbnail file is kept, and the rotation is read from the source file so
		// that the decoded thumbnail can be turned upright later.
		if (TextUtils.isEmpty(mThumbPath) == false && new File(mThumbPath).exists()) {
			mDegree = ImageUtil.getDegree(mPath);
		}else {
			// Otherwise the path points to "<thumbs cache dir>/<cache key>.0", whether or not that
			// file exists yet, and no rotation is applied to it.
			final File cacheDir = ImageCache.getDiskCacheDir(context,"thumbs");
			mThumbPath = cacheDir + "/" + this.getCacheKey() + ".0";
			mDegree = 0;
		}
		return mThumbPath;
	}
	
	public int getType() {
		return mType;
	}

	public long getId() {
		return id;
	}

	public String getPath() {
		return mPath;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getLength() {
		return length;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public long getDate() {
		return date;
	}

	public String getThumbPath() {
		return mThumbPath;
	}

	public long getBucketId() {
		return bucketId;
	}
	
	public int getDegree() {
		return mDegree;
	}

	/**
	 * Only mPath is compared, so two items with the same path but different ids or checked states
	 * are equal and hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		return mPath.equals(((ThumbnailInfo) o).mPath);
	}

	@Override
	public int hashCode() {
		return mPath.hashCode();
	}

	@Override
	public String toString() {
		return mPath;
	}

	@Override
	public String getCacheKey() {
		return mThumbName;
	}

	public Bitmap createThumnailsFromMiniCache(Context context) {
		Bitmap mResizeThumbnail = null;
		Bitmap mMiniThumbnail = null;
			// A null, empty or missing thumbnail path skips this step. Rotation by mDegree is
			// applied to pictures and albums only.
			if (!TextUtils.isEmpty(mThumbPath) && new File(mThumbPath).exists()) {
				mMiniThumbnail = ImageUtil.decodeBitmap(mThumbPath, null);
				if (mType == PICTURE || mType == ALBUM) {
					mMiniThumbnail = ImageUtil.rotate(mMiniThumbnail, mDegree);
				}
				if (AppEnv.bAppdebug) {
					Log.d("thumbnailInfo", "decode thumb from filePath:" + mThumbPath);
				}
			}
			// This is the fallback when there was no file or the decode gave null. Video uses only
			// the media-store thumbnail, while pictures can also fall back to decoding the
			// original file.
			if (mMiniThumbnail == null) {
				if (mType == VIDEO) {
					mMiniThumbnail = getVideoThumbnail(context, id, mThumbPath);
				} else if (mType == PICTURE || mType == ALBUM) {
					mMiniThumbnail = getImageThumbnail(context, id, mPath, mThumbPath);
				}
				if (AppEnv.bAppdebug) {
					Log.d("thumbnailInfo", "generate thumb from filePath:" + mThumbPath);
				}
			}

		if (AppEnv.bAppdebug) {
			Log.d("ThumbnailWorker", "create thumbnail, id:" + id + ",filePath is: " + mPath + ", miniThumbnail is:" + mMiniThumbnail);
		}

		if (mMiniThumbnail != null) {
			// Resizing happens only when both sides reach mMaxSize. For example, with a max size
			// of 400, a 512x384 bitmap is returned unchanged because 384 < 400.
			if (mMiniThumbnail.getWidth() < mMaxSize || mMiniThumbnail.getHeight() < mMaxSize) {
				// smaller than the target size: keep as is
				mResizeThumbnail = mMiniThumbnail;
			} else {
				mResizeThumbnail = resizeBitmap(context, mMiniThumbnail, mMaxSize);
			}
		}

		return mResizeThumbnail;
	}

	public Bitmap getImageThumbnail(final Context context, final long mId, final String mFilePath, final String filePathName) {
		Bitmap mBitmap = null;
		// An id of -1 means there is no media-store row, so the method returns null without any
		// lookup.
		if (mId != -1) {
			try {
				// A missing mini thumbnail falls back to a sampled decode of the file, and either
				// result is rotated by the file's degree. Exceptions and OutOfMemoryError are
				// swallowed, and whatever bitmap was produced before the failure is returned.
				mBitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), mId, MediaStore.Images.Thumbnails.MINI_KIND, null);
				if (mBitmap == null) {
					mBitmap = createImageThumbnail(mFilePath);
				}
				mBitmap = ImageUtil.rotate(mBitmap, ImageUtil.getDegree(mFilePath));
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return mBitmap;
	}

	public static Bitmap createImageThumbnail(final String filePath) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// This bounds-only decode fills outWidth and outHeight without allocating pixels,
			// which lets the sample size be computed first.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);

			// For a 4000x3000 source, the pixel bound gives ceil(sqrt(12,000,000/196608)) = 8 and
			// the side bound gives min(4000/320, 3000/320) = 9. The initial size is therefore 9,
			// which rounds up to 16.
			options.inSampleSize = computeSampleSize(options, 320, 196608);
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = ImageUtil.decodeBitmap(filePath, options);
		} catch (Exception e) {
			if (AppEnv.bAppdebug) {
				Log.d("ThumbnailWorker", "createImageThumbnail error:" + e);
			}
		} catch (OutOfMemoryError e) {
			if (AppEnv.bAppdebug) {
				Log.d("ThumbnailWorker", "createImageThumbnail error2:" + e);
			}
		}
		return bitmap;
	}

	public static int computeSampleSize(final BitmapFactory.Options options, final int minSideLength, final int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		// Values up to 8 round up to the next power of two (5 becomes 8, and 1 stays 1). Larger
		// values round up to a multiple of 8 (9 becomes 16).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(final BitmapFactory.Options options, final int minSideLength, final int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// The lower bound keeps the decoded pixel count at or below maxNumOfPixels. The upper
		// bound keeps both sides at least minSideLength. A value of -1 disables either limit.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		// With both limits active, the side-length bound wins unless it falls below the pixel
		// bound.
		return (maxNumOfPixels == -1 && minSideLength == -1) ? 1 : (minSideLength == -1) ? lowerBound : upperBound;
	}

	public static Bitmap getVideoThumbnail(final Context context, final long mId, String mFilePath) {
		Bitmap mBitmap = null;
		if (mId != -1) {
			try {
				mBitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), mId, MediaStore.Video.Thumbnails.MINI_KIND, null);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return mBitmap;
	}

	public static final Bitmap resizeBitmap(final Context context, Bitmap bitmap, final int dstSize) {
		int sw = bitmap.getWidth();
		int sh = bitmap.getHeight();
		final int dw = dstSize;
		final int dh = dstSize;

		boolean isScale = false;
		Bitmap bmpOut = bitmap;

		// The longer side is clamped to dstSize and the other side is scaled in proportion with
		// integer division. For example, 800x600 with dstSize 200 becomes 200x150. Bitmaps already
		// within dstSize are returned as they are.
		if (sw > sh) {
			if (sw > dw) {
				isScale = true;
				sh = dw * sh / sw;
				sw = dw;
			}
		} else {
			if (sh > dh) {
				isScale = true;
				sw = dh * sw / sh;
				sh = dh;
			}
		}

		// The source is drawn through a scale matrix onto a new RGB_565 bitmap whose size is the
		// full source rectangle mapped by that matrix. Both branches recycle the input bitmap, so
		// callers must use only the returned one.
		if (isScale && context != null) {
			Matrix matrix = new Matrix();
			matrix.setScale((float) sw / (float) bitmap.getWidth(), (float) sh / (float) bitmap.getHeight());
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF dst = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
			Bitmap.Config config = Bitmap.Config.RGB_565;
			Canvas canvas = new Canvas();
			Paint paint = null;
			if (null != matrix && !matrix.isIdentity()) {
				RectF deviceR = new RectF();
				matrix.mapRect(deviceR, dst);
				bmpOut = Bitmap.createBitmap(Math.round(deviceR.width()), Math.round(deviceR.height()), config);
				bmpOut.eraseColor(0);
				canvas.translate(-deviceR.left, -deviceR.top);
				canvas.concat(matrix);
				paint = new Paint();
				paint.setFilterBitmap(true);
			} else {
				bmpOut = Bitmap.createBitmap(sw, sh, config);
			}

			bmpOut.setDensity(bitmap.getDensity());
			canvas.setBitmap(bmpOut);
			canvas.drawBitmap(bitmap, src, dst, paint);
			ImageUtil.recycleBitmap(bitmap);
		} else if (isScale) {
			bmpOut = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
			ImageUtil.recycleBitmap(bitmap);
		}

		return bmpOut;
	}
}
