/*
 * Reads image folders, called buckets in MediaStore, through the Android content resolver and
 * builds bitmaps for showing them: a 2 by 2 folder collage, rounded-corner, grayscale,
 * "uploaded"-tagged and downsampled thumbnails. The query methods combine the static selection
 * constants with whereClause and whereClauseArgs, which both read the one instance field,
 * mBucketId, so their placeholder and argument counts stay paired. Folder beans receive cursors
 * from createCursor that stay open after the query methods return. The decode methods read bounds
 * first with inJustDecodeBounds, pick an inSampleSize, then retry with larger sample sizes when a
 * decode returns null or runs out of memory. Some bitmap methods recycle the bitmap they are
 * given.
 */
package com.qihoo360.filebrowser.netdisk.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qihoo360.filebrowser.common.utils.ResUtil;
import com.qihoo360.filebrowser.netdisk.bean.ImageFolderBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state except mBucketId; getInstance returns a fresh object on each call, so mBucketId
 * starts null and the bucket-less query form is used.
 */
public class ImageFileUtils {
    /**
     * Gap between collage cells in dp; getFolderBackgroundBitmap multiplies it by the display
     * density to get pixels, e.g. 4 at density 2 gives 8 px.
     */
    public static final int Folder_Image_Distance = 4;

    // URI to the image files.
    private static final Uri STORAGE_URI = Images.Media.EXTERNAL_CONTENT_URI;
    // Image files types to be included.
    private static final String[] ACCEPTABLE_IMAGE_TYPES = new String[]{
            "image/jpeg", "image/png", "image/gif", "image/x-ms-bmp"};

    // Query parameters for the source.
    static final String[] IMAGE_PROJECTION = new String[]{
            Images.Media.DATA, Images.Media.TITLE, Images.Media.MIME_TYPE,
            Images.Media.DATE_MODIFIED, Images.Media.DATE_ADDED};

    /**
     * Selection text that only forms valid SQL once the provider wraps the selection in
     * parentheses: its leading part closes that opening parenthesis after the media_type test, and
     * its trailing '(' is closed by the provider's ')' so the grouping reads group by
     * (bucket_display_name). It keeps media_type 1 and 3 rows with a positive size whose path does
     * not contain gallery3d.
     */
    public static final String GROUP_BY_FILES_FIlTER = " media_type =1 or media_type =3)  and _size > 0 and _data not like '%gallery3d%'  group by ( bucket_display_name ";

    // Query parameters for the album
    public static final String ALBUM_ORDER_BY_FILES = "MAX(datetaken) DESC";

    /**
     * Column order fixes the cursor indexes noted beside each entry; the last entry counts rows
     * per group under the alias count, which needs a GROUP BY in the selection to give per-folder
     * numbers.
     */
    public static final String[] PROJECTION_FILES_YULONG_FILTER = new String[]{
            Images.Media.BUCKET_DISPLAY_NAME, // 0
            Images.Media.BUCKET_ID, // 1
            Images.Media.DATE_MODIFIED, // 2
            Images.Media.DATA, // 3
            "count(*) count", // 4
    };

    /**
     * Per-group count of rows whose display name is exactly cover_for_new_album.jpeg, built as a
     * SUM over a CASE that yields 1 for a match and 0 otherwise; it becomes the unnumbered last
     * column, index 8, of ALBUM_PROJECTION_FILES.
     */
    private static final String ALBUM_YULONG_DEFAULT_IMAGE_COUNT = "SUM(CASE WHEN " + FileColumns.DISPLAY_NAME + " = '" + "cover_for_new_album.jpeg" + "' THEN 1 ELSE 0 END)";

    /**
     * Columns read by getImageAndVideoFoldersExactly, which uses indexes 1, 2, 4 and 7;
     * MAX(datetaken) and COUNT(*) are aggregates over each group formed by ALBUM_GROUP_BY_FILES.
     */
    public static final String[] ALBUM_PROJECTION_FILES = new String[]{
            FileColumns.MEDIA_TYPE, // 0
            FileColumns.BUCKET_ID, // 1
            FileColumns.BUCKET_DISPLAY_NAME, // 2
            FileColumns._ID, // 3
            FileColumns.DATA, // 4
            FileColumns.ORIENTATION, // 5
            "MAX(datetaken)", // 6
            "COUNT(*) _count", // 7
            ALBUM_YULONG_DEFAULT_IMAGE_COUNT,
    };

    // The where clause to get image files.
    private static final String WHERE_CLAUSE =
            "(" + Images.Media.MIME_TYPE + " in (?, ?, ?, ?))";
    /**
     * Built like GROUP_BY_FILES_FIlTER: the provider's wrapping parentheses close the media_type
     * test and open a group by clause. SQL counts result columns from 1, so the 2 refers to the
     * second column of ALBUM_PROJECTION_FILES, bucket_id.
     */
    public static final String ALBUM_GROUP_BY_FILES = "media_type = 1 or media_type = 3) and _size > 0 group by 2, (1";

    /**
     * Optional bucket filter. While null, whereClause and whereClauseArgs return the
     * mime-type-only clause and the four mime types; once set, they add a fifth placeholder and
     * append this id as its argument.
     */
    protected String mBucketId;

    /**
     * Five placeholders: the four mime types in ACCEPTABLE_IMAGE_TYPES order, then the bucket id,
     * so any args array used with it must have length five.
     */
    private static final String WHERE_CLAUSE_WITH_BUCKET_ID =
            "(" + Images.Media.MIME_TYPE + " in (?, ?, ?, ?)) AND "
                    + Images.Media.BUCKET_ID + " = ?";

    /**
     * Returns a new object on every call rather than a shared one, so no state carries over
     * between callers.
     */
    public static ImageFileUtils getInstance() {
        return new ImageFileUtils();
    }

    /**
     * Builds a map from bucket id to folder bean for each bucket holding at least one image of an
     * accepted mime type with a size above zero. The first row seen for a bucket supplies the
     * folder name and path, and later rows of that bucket are skipped by the containsKey check.
     * Returns an empty map, not null, when the query yields no cursor.
     */
    public HashMap<String, ImageFolderBean> getImageFoldersExactly(Context con, int bgResId) {
        HashMap<String, ImageFolderBean> mImageFolders;
        // The distinct parameter asks the provider for unique rows; because DATA is projected the
        // rows are still per image, which is why the map is checked for repeated bucket ids.
        Uri contentUri = STORAGE_URI
                .buildUpon()
                .appendQueryParameter("distinct",
                        "true").build();

        ContentResolver resolver = con.getContentResolver();
        // Both selection parts come from the same mBucketId, so placeholder and argument counts
        // match; with no sort order, which row first represents a bucket depends on the provider's
        // row order.
        Cursor cursor = MediaStore.Images.Media.query(resolver,
                contentUri,
                new String[]{Images.Media.BUCKET_DISPLAY_NAME, Images.Media.BUCKET_ID,
                        Images.Media.DATE_MODIFIED, Images.Media.DATA},
                whereClause(), // where
                whereClauseArgs(),// selArgs
                null);// sorOrder
        try {
            mImageFolders = new HashMap<String, ImageFolderBean>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (mImageFolders.containsKey(cursor.getString(1))) {
                        // bucket id already exists
                    } else {
                        // Probe cursor used only to test that the bucket passes createCursor's
                        // stricter filter, which also requires _size > 0; it is closed below
                        // whether or not the bucket is kept.
                        Cursor item = createCursor(con, cursor.getString(1));
                        // 大于0 才会有图片存在
                        if (item != null && item.getCount() > 0) {
                            ImageFolderBean cloudAlbum = new ImageFolderBean();

                            cloudAlbum.setBucketId(cursor.getString(1));
                            cloudAlbum.setFolderName(cursor.getString(0));
                            // A second, fresh cursor is handed to the bean because the probe is
                            // closed at the end of this branch; this one stays open after the
                            // method returns.
                            cloudAlbum.setCursor(createCursor(con, cursor.getString(1)), bgResId);
                            // Index 3 is DATA, the file path of the image row that first
                            // represented this bucket.
                            cloudAlbum.setFolderPath(cursor.getString(3));
                            mImageFolders.put(cursor.getString(1), cloudAlbum);
                        }
                        if (item != null) {
                            item.close();
                        }
                    }
                }
            }
        } finally {
            // Closing sits in its own try so an exception while closing is only printed and the
            // built map is still returned.
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mImageFolders;
    }

    /**
     * @param bgResId 图片加载前的背景小图图标
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private HashMap<String, ImageFolderBean> getImageAndVideoFoldersExactly(
            Context con, int bgResId) {
        // Lists image and video folders from the MediaStore files table in one grouped query: each
        // cursor row is one group, newest first by MAX(datetaken), and becomes a bean keyed by
        // bucket id with the group's row count. A later row whose bucket id is already in the map
        // replaces the earlier bean.
        HashMap<String, ImageFolderBean> mImageFolders;
        // MediaStore.Files needs API level 11, which the TargetApi annotation declares; the
        // external volume holds both images and videos.
        Uri uri = MediaStore.Files.getContentUri("external");
        ContentResolver resolver = con.getContentResolver();
        // Selection args are null because the grouped selection has no placeholders; the GROUP BY
        // rides inside the selection text because ContentResolver.query has no separate grouping
        // parameter.
        Cursor cursor = resolver.query(uri, ALBUM_PROJECTION_FILES,
                ALBUM_GROUP_BY_FILES, null, ALBUM_ORDER_BY_FILES);

        try {
            mImageFolders = new HashMap<String, ImageFolderBean>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageFolderBean cloudFolder = new ImageFolderBean();
                    // 相册信息赋值
                    cloudFolder.setBucketId(cursor.getString(1));
                    cloudFolder.setFolderName(cursor.getString(2));
                    cloudFolder.setFolderPath(cursor.getString(4));
                    // Index 7 is the COUNT(*) _count column, the number of rows in this group.
                    cloudFolder.setCount(cursor.getInt(7));

                    mImageFolders.put(cursor.getString(1), cloudFolder);
                }
            }
        } finally {
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mImageFolders;
    }

    /**
     * Returns one bean per cursor row, in provider order, each holding its own open cursor from
     * createCursor and background resource 0. Unlike getImageFoldersExactly, it keeps buckets
     * whose createCursor result is empty.
     */
    public List<ImageFolderBean> getImageFoldersList(Context con) {
        List<ImageFolderBean> mImageFolders;
        Uri contentUri = STORAGE_URI
                .buildUpon()
                .appendQueryParameter("distinct",
                        "true").build();

        // Only name and id are projected, so with the distinct parameter rows can collapse to one
        // per bucket; no map removes repeats here.
        String[] Projection = new String[]{Images.Media.BUCKET_DISPLAY_NAME, Images.Media.BUCKET_ID,};
        ContentResolver resolver = con.getContentResolver();
        Cursor cursor = MediaStore.Images.Media.query(resolver,
                contentUri,
                Projection,
                whereClause(), // where
                whereClauseArgs(),// selArgs
                null);// sorOrder
        try {
            mImageFolders = new ArrayList<ImageFolderBean>();
            while (cursor.moveToNext()) {
                ImageFolderBean cloudFolder = new ImageFolderBean();

                cloudFolder.setBucketId(cursor.getString(1));
                cloudFolder.setFolderName(cursor.getString(0));
                cloudFolder.setCursor(createCursor(con, cursor.getString(1)), 0);
                mImageFolders.add(cloudFolder);
            }
        } finally {
            cursor.close();
        }
        return mImageFolders;
    }

    /**
     * @param bucketId 图片所在的相册id
     */
    public Cursor createCursor(Context con, String bucketId) {
        // Returns the images of one bucket that have an accepted mime type and a size above zero,
        // in sortOrder order, with IMAGE_PROJECTION columns. The selection has five placeholders
        // and the array below supplies five values. The cursor is returned open, or null if the
        // provider gives none, and the caller is responsible for closing it.
        Cursor cursor = null;

        String whereClause = WHERE_CLAUSE_WITH_BUCKET_ID
                + " and _size > 0 ";
        String[] whereClauseArgs = new String[ACCEPTABLE_IMAGE_TYPES.length + 1];
        System.arraycopy(ACCEPTABLE_IMAGE_TYPES, 0, whereClauseArgs, 0,
                ACCEPTABLE_IMAGE_TYPES.length);
        // The bucket id fills the last slot, index 4, matching the ? after BUCKET_ID in
        // WHERE_CLAUSE_WITH_BUCKET_ID.
        whereClauseArgs[ACCEPTABLE_IMAGE_TYPES.length] = bucketId;

        cursor = Images.Media.query(con.getContentResolver(),
                STORAGE_URI, IMAGE_PROJECTION, whereClause, whereClauseArgs,
                sortOrder());
        return cursor;
    }

    /**
     * Picks the clause whose placeholder count matches whereClauseArgs for the same mBucketId:
     * four placeholders when it is null, five when it is set.
     */
    protected String whereClause() {
        return mBucketId == null
                ? WHERE_CLAUSE
                : WHERE_CLAUSE_WITH_BUCKET_ID;
    }

    protected String[] whereClauseArgs() {
        // With no bucket set, the static array itself is returned, so a caller writing into the
        // result would change the mime list for every later query.
        String[] result = ACCEPTABLE_IMAGE_TYPES;
        if (mBucketId != null) {
            int length = ACCEPTABLE_IMAGE_TYPES.length;
            result = new String[length + 1];
            System.arraycopy(ACCEPTABLE_IMAGE_TYPES, 0, result, 0, length);
            result[length] = mBucketId;
        }
        return result;
    }

    /**
     * Builds an ascending order on a timestamp in milliseconds: datetaken when present and
     * non-zero, otherwise date_modified times 1000, because date_modified is in seconds. For
     * example, a row with null datetaken and date_modified 1500 sorts as 1500000. Equal timestamps
     * are ordered by _id, then by date_modified.
     */
    protected String sortOrder() {

        StringBuilder sortOrder = new StringBuilder();
        sortOrder
                .append("case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end");
        sortOrder.append(" ASC");

        // Some devices don't have a datetaken, so we need a fallback for the
        // sort order.
        sortOrder.append(", " + MediaStore.MediaColumns._ID);
        sortOrder.append(" ASC");

        sortOrder.append(", " + MediaStore.MediaColumns.DATE_MODIFIED);
        sortOrder.append(" ASC");
        return sortOrder.toString();

    }

    /**
     * Draws up to four photos into a 2 by 2 grid on one square bitmap for a folder cover. At
     * density 2: margin = 8, each cell is 138 px, the canvas is 8 + 276 = 284 px, and the right
     * and lower cells start at 146, leaving an 8 px gap and ending exactly at the canvas edge.
     * Paths after the fourth are ignored.
     */
    public Bitmap getFolderBackgroundBitmap(Context context,
                                            List<String> listFile) {

        Bitmap bitmap = null;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int margin = (int) (dm.density * Folder_Image_Distance);
        int backgroundSize = margin + (int) (dm.density * 138);
        int imageSize = (int) (dm.density * 69);
        int left = margin + imageSize;
        int top = margin + imageSize;
        // Created outside the try, so an OutOfMemoryError here reaches the caller; inside the try
        // such an error leaves the cells already drawn and still returns this bitmap.
        bitmap = Bitmap.createBitmap(backgroundSize, backgroundSize, Bitmap.Config.ARGB_8888);

        try {
            Canvas cas = new Canvas(bitmap);
            // The default background is drawn only in the empty-list case below, at its decoded
            // size at the origin, not scaled to the canvas.
            Bitmap mDefaultYLBackground = BitmapFactory.decodeResource(context.getResources(), ResUtil .getResIdByFullName(context, "R.drawable.zalrelor_netdisk_yl_yunfile_img_default"));

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);

            // Blank transparent placeholder one cell in size, drawn into each slot before its
            // photo; rescaling it to the same size keeps it imageSize square.
            Bitmap mDefaultYLPhoto = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
            mDefaultYLPhoto = Bitmap.createScaledBitmap(mDefaultYLPhoto, imageSize, imageSize, false);

            // With no paths, the method returns early with the background and four placeholders
            // and never changes listFile.
            if (listFile == null || listFile.size() == 0) {
                cas.drawBitmap(mDefaultYLBackground, 0, 0, paint);
                cas.drawBitmap(mDefaultYLPhoto, 0, 0, paint);
                cas.drawBitmap(mDefaultYLPhoto, left, 0, paint);
                cas.drawBitmap(mDefaultYLPhoto, 0, top, paint);
                cas.drawBitmap(mDefaultYLPhoto, left, top, paint);
                return bitmap;
            } else if (listFile.size() > 0 && listFile.size() < 4) {

                // 将listFile从0 到4排，不够的补全为空
                int size = listFile.size();
                // Pads the caller's own list in place with empty strings up to four entries, e.g.
                // a list of 1 gets 3 added; the empty entries make the slot blocks below draw only
                // a placeholder. The caller sees the padded list afterwards.
                for (int i = 0; i < 4 - size; i++) {
                    listFile.add("");
                }
            }

            // Each slot decodes with decodeBitmapLocally, which only shrinks by a sample size,
            // then stretches the result to exactly imageSize square without keeping the aspect
            // ratio; a path that fails to decode leaves just the placeholder.
            if (listFile.size() > 0) {
                String path = listFile.get(0);
                cas.drawBitmap(mDefaultYLPhoto, 0, 0, paint);
                if (!TextUtils.isEmpty(path)) {
                    Bitmap b = decodeBitmapLocally(path);
                    if (b != null) {
                        cas.drawBitmap(Bitmap.createScaledBitmap(b, imageSize, imageSize, false), 0, 0, paint);
                    }
                }
            }

            if (listFile.size() > 1) {
                String path = listFile.get(1);
                cas.drawBitmap(mDefaultYLPhoto, left, 0, paint);
                if (!TextUtils.isEmpty(path)) {
                    Bitmap b = decodeBitmapLocally(path);
                    if (b != null) {
                        cas.drawBitmap(Bitmap.createScaledBitmap(b, imageSize, imageSize, false), left, 0, paint);
                    }
                }
            }

            if (listFile.size() > 2) {
                String path = listFile.get(2);
                cas.drawBitmap(mDefaultYLPhoto, 0, top, paint);
                if (!TextUtils.isEmpty(path)) {
                    Bitmap b = decodeBitmapLocally(path);
                    if (b != null) {
                        cas.drawBitmap(Bitmap.createScaledBitmap(b, imageSize, imageSize, false), 0, top, paint);
                    }
                }
            }

            // Slot 3 is the lower right cell at (left, top); the four slot blocks differ only in
            // list index and position.
            if (listFile.size() > 3) {
                String path = listFile.get(3);
                cas.drawBitmap(mDefaultYLPhoto, left, top, paint);
                if (!TextUtils.isEmpty(path)) {
                    Bitmap b = decodeBitmapLocally(path);
                    if (b != null) {
                        cas.drawBitmap(Bitmap.createScaledBitmap(b, imageSize, imageSize, false), left, top, paint);
                    }
                }
            }
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        }
        if(bitmap != null) {
            // The log text starts with the class name and line number from the stack trace element
            // at index 2, followed by the bitmap's description.
            Logs.d(Thread.currentThread().getStackTrace()[2].getClassName() + Thread
                    .currentThread
                            ().getStackTrace()[2].getLineNumber() + " bitmap :" + bitmap.toString());
        }
        return bitmap;
    }

    /**
     * Masks the bitmap to a rectangle with a 5 px corner radius and returns a new ARGB_8888 bitmap
     * of the same size; null input gives null. The input is recycled in the finally block whenever
     * it is non-null, even if drawing throws, so callers must not use it afterwards.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = null;
        try {
            if (bitmap != null) {
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                final int color = 0xff424242;
                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                final RectF rectF = new RectF(rect);
                final float roundPx = 5;

                paint.setAntiAlias(true);
                // Clears to fully transparent so the corners outside the rounded rectangle stay
                // transparent in the output.
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(color);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                // SRC_IN keeps source pixels only where the gray shape has alpha, so the shape's
                // color never shows; only its coverage matters.
                paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return output;
    }

    /**
     * Decodes the whole file at full resolution through a stream, with no sampling; returns null
     * for an empty path, a missing file, or a decode that fails or runs out of memory.
     */
    private Bitmap decodeBitmap(String imagePathSrc) {
        Bitmap src = null;
        if (!TextUtils.isEmpty(imagePathSrc)) {
            File fileSrc = new File(imagePathSrc);
            if (fileSrc != null && fileSrc.exists()) {
                FileInputStream stream = null;
                try {
                    stream = new FileInputStream(fileSrc);
                    if (stream != null) {
                        src = BitmapFactory.decodeStream(stream);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (src != null && src.isRecycled()) {
                    src = null;
                }
            }
        }
        return src;
    }

    /**
     * Decodes a file sized for a 69 px collage cell, trying up to three sample sizes. The first is
     * largest side / 69 by integer division, e.g. 1000x800 gives 14, which the decoder rounds down
     * to 8 for about 125x100; sides of 69 or less decode at full size. If that yields null it
     * retries with twice the first value, then with 16.
     */
    public Bitmap decodeBitmapLocally(String con) {
        Bitmap tmp = null;
        if (!TextUtils.isEmpty(con)) {
            Options opts;
            opts = new Options();
            int scaleSize = 1;
            try {
                opts.inJustDecodeBounds = true;
                // Bounds-only pass that fills outWidth and outHeight without allocating pixels;
                // when the file cannot be decoded they are -1, so maxSize is not above 69 and the
                // sample size stays 1.
                tmp = BitmapFactory.decodeFile(con, opts);
                int maxSize = Math.max(opts.outWidth, opts.outHeight);
                if (maxSize > 69) {
                    scaleSize = maxSize / 69;
                    opts.inSampleSize = scaleSize;
                } else {
                    opts.inSampleSize = 1;
                }

                opts.inJustDecodeBounds = false;
                tmp = BitmapFactory.decodeFile(con, opts);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if (tmp == null) {
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = scaleSize * 2;
                try {
                    tmp = BitmapFactory.decodeFile(con, opts);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            if (tmp == null) {
                opts.inSampleSize = 16;
                opts.inJustDecodeBounds = false;
                try {
                    tmp = BitmapFactory.decodeFile(con, opts);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        return tmp;
    }

    /**
     * Picks the sample size from the file's byte length rather than its pixel size: quality falls
     * from 90 as the file grows and the sample is 100 / quality by integer division. At 1,500,000
     * bytes quality = 100 - 0.75 * 80 = 40, giving 2; above 2,000,000 quality is 20, giving 5,
     * which the decoder rounds down to 4. At 1,000,000 bytes or less quality stays above 50, so
     * the sample is 1.
     */
    public Bitmap decodeBitmapLocallyBySize(String con) {
        Bitmap tmp = null;
        if (TextUtils.isEmpty(con)) {
            return tmp;
        }
        Options opts = new Options();
        int scaleMax = 1;
        try {
            opts.inJustDecodeBounds = true;
            tmp = BitmapFactory.decodeFile(con, opts);
            // A missing file has length 0, which leaves quality at 90 and the sample size at 1.
            File file = new File(con);

            long size = file.length();
            int impl = 100;
            // larger files get a lower quality, i.e. a larger sample size
            int quality = 90;
            if (size > 2000000) {
                quality = 20;
            } else if (size > 1000000) {
                quality = (int) (100 - size / 2000000d * 80);
            } else if (size > 500000) {
                quality = (int) (100 - size / 2000000d * 70);
            } else if (size > 200000) {
                quality = (int) (100 - size / 2000000d * 60);
            }
            // quality lies between 20 and 90 here, so scaleMax is between 1 and 5.
            scaleMax = impl / (quality <= 100 ? quality : impl);
            opts.inSampleSize = scaleMax;
            if (opts.inSampleSize <= 0) {
                opts.inSampleSize = 1;
            }
            opts.inJustDecodeBounds = false;
            tmp = BitmapFactory.decodeFile(con, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // Second attempt doubles the sample size, e.g. 2 becomes 4; there is no third attempt, so
        // null is returned if this one also fails.
        if (tmp == null) {
            try {
                if (scaleMax > 0) {
                    opts.inSampleSize = scaleMax * 2;
                } else {
                    opts.inSampleSize = 4;
                }

                opts.inJustDecodeBounds = false;
                tmp = BitmapFactory.decodeFile(con, opts);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return tmp;
    }

    /**
     * Returns a centred square crop decoded with a power-of-two sample size chosen so the sampled
     * side is still at least maxSize; the result is not resized further, so its side is roughly
     * between maxSize and twice maxSize. For example, 1000x1000 with maxSize 100 gives a ratio of
     * 10, a sample of 8 and a 125 px square.
     */
    public Bitmap getIcon(String path, int maxSize) { // 获取缩放值很小的bitmap
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);

            int width = opts.outWidth;
            int height = opts.outHeight;
            int widthSrc = Math.min(width, height);
            int widthDst = widthSrc;
            int x = 0;
            int y = 0;

            // Computes a centred square crop. For 400x300 with maxSize 100: x = 50 and widthSrc =
            // 300. 300 / 100 = 3 is rounded down to a sample size of 2, so the crop becomes 150
            // wide starting at x = 25.
            if (height > width) {
                y = (height - width) / 2;
            } else if (height < width) {
                x = (width - height) / 2;
            }
            if (widthDst > maxSize) {
                // highestOneBit rounds the ratio down to a power of two, so the crop coordinates
                // are divided by the same factor the decoder actually applies.
                int scaleMax = Integer.highestOneBit(widthDst / maxSize);
                opts.inSampleSize = scaleMax;
                widthSrc = widthSrc / scaleMax;
                widthDst = widthSrc;
                x = x / scaleMax;
                y = y / scaleMax;
            } else {
                opts.inSampleSize = 1;
            }

            opts.inJustDecodeBounds = false;
            opts.inScaled = true;
            try {
                Bitmap bitmapFile = BitmapFactory.decodeFile(path, opts);
                // 对图像进行裁剪
                if (null != bitmapFile) {
                    // widthSrc and widthDst are equal here, so the crop is square; offsets and
                    // side are in the sampled bitmap's coordinates. A null decode leaves the
                    // result null.
                    bitmap = Bitmap.createBitmap(bitmapFile, x, y, widthSrc,
                            widthDst, null, false);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Decodes with a sample size of largest side / width, then stretches to exactly width x height
     * with a filtered matrix, ignoring the aspect ratio. For a 3000x2000 file at 300x200 the ratio
     * 10 is applied by the decoder as 8, giving 375x250, then scaled by 0.8 on both axes. Returns
     * null for an empty path or a non-positive size.
     */
    public Bitmap zoomImage(String path, int width, int height) {
        Bitmap bitmap = null;
        Bitmap newbmp = null;
        if (!TextUtils.isEmpty(path) && width > 0 && height > 0) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            int scaleSize = 1;
            try {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);

                // Only width is compared with the largest side; height affects the final stretch
                // but not the sample size.
                int maxSize = Math.max(opts.outWidth, opts.outHeight);

                if (maxSize > width) {
                    scaleSize = maxSize / width;
                    opts.inSampleSize = scaleSize;
                } else {
                    opts.inSampleSize = 1;
                }

                opts.inJustDecodeBounds = false;
                opts.outWidth = width;
                opts.outHeight = height;

                bitmap = BitmapFactory.decodeFile(path, opts);

                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Matrix matrix = new Matrix();
                float scaleWidth = ((float) width / w);
                float scaleHeight = ((float) height / h);
                matrix.postScale(scaleWidth, scaleHeight);
                newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                try {
                    // Recycles only the intermediate decode: createBitmap can return the source
                    // bitmap itself when the matrix changes nothing, and recycling it then would
                    // destroy the result.
                    if (bitmap != null && bitmap != newbmp && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (scaleSize < 1) {
                scaleSize = 1;
            }
            // While newbmp is still null, up to four retries run with twice the first sample size,
            // followed by the same stretch.
            for (int index = 1; newbmp == null && index < 5; index++) {
                try {
                    opts.inSampleSize = scaleSize * 2;
                    opts.inJustDecodeBounds = false;
                    opts.outWidth = width;
                    opts.outHeight = height;

                    bitmap = BitmapFactory.decodeFile(path, opts);

                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    float scaleWidth = ((float) width / w);
                    float scaleHeight = ((float) height / h);
                    matrix.postScale(scaleWidth, scaleHeight);

                    newbmp = Bitmap
                            .createBitmap(bitmap, 0, 0, w, h, matrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Last resort: sample size 64 and RGB_565, which takes 2 bytes per pixel instead of
            // the 4 of the default ARGB_8888, then the same stretch to width x height.
            if (newbmp == null) {
                try {
                    opts.inSampleSize = 64;
                    opts.inJustDecodeBounds = false;
                    opts.inPreferredConfig = Config.RGB_565;
                    opts.outWidth = width;
                    opts.outHeight = height;

                    bitmap = BitmapFactory.decodeFile(path, opts);

                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    float scaleWidth = ((float) width / w);
                    float scaleHeight = ((float) height / h);
                    matrix.postScale(scaleWidth, scaleHeight);

                    newbmp = Bitmap
                            .createBitmap(bitmap, 0, 0, w, h, matrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return newbmp;
    }

    /**
     * Same decode and retry ladder as zoomImage, but without the final stretch, so the size comes
     * only from the sample size: the 3000x2000 file at width 300 comes back at about 375x250.
     * height is only checked to be positive, and the caller owns the returned bitmap.
     */
    public Bitmap zoomImageWithoutScale(String path, int width, int height) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path) && width > 0 && height > 0) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            int scaleSize = 1;
            try {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);

                int maxSize = Math.max(opts.outWidth, opts.outHeight);

                if (maxSize > width) {
                    scaleSize = maxSize / width;
                    opts.inSampleSize = scaleSize;
                } else {
                    opts.inSampleSize = 1;
                }

                opts.inJustDecodeBounds = false;
                opts.outWidth = width;
                opts.outHeight = height;

                bitmap = BitmapFactory.decodeFile(path, opts);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if (scaleSize < 1) {
                scaleSize = 1;
            }
            for (int index = 1; bitmap == null && index < 5; index++) {
                try {
                    opts.inSampleSize = scaleSize * 2;
                    opts.inJustDecodeBounds = false;
                    opts.outWidth = width;
                    opts.outHeight = height;

                    bitmap = BitmapFactory.decodeFile(path, opts);

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            if (bitmap == null) {
                try {
                    opts.inSampleSize = 64;
                    opts.inJustDecodeBounds = false;
                    opts.inPreferredConfig = Config.RGB_565;
                    opts.outWidth = width;
                    opts.outHeight = height;

                    bitmap = BitmapFactory.decodeFile(path, opts);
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
     * Returns a new width x height bitmap with the uploaded icon in its lower right corner, or
     * null if decoding or tagging fails. The scaled intermediate from zoomImage is recycled in the
     * finally block, after addUploadedFlagToImg has drawn its pixels into a new bitmap.
     */
    public Bitmap zoomUploadedImage(Context con, String path, int width,
                                    int height) {
        Bitmap bitmap = null;
        Bitmap addTagBitmap = null;
        try {
            bitmap = zoomImage(path, width, height);
            if (null != bitmap) {
                addTagBitmap = addUploadedFlagToImg(con, bitmap, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return addTagBitmap;
    }

    /**
     * Draws bitmap at the origin of a new width x height ARGB_8888 canvas, then the uploaded icon
     * with its lower right corner on the bitmap's lower right corner; e.g. a 40x40 icon on a
     * 200x150 bitmap goes to (160, 110). The icon meets the canvas corner only when bitmap is
     * exactly width x height, as zoomImage makes it. The input bitmap is neither recycled nor
     * changed.
     */
    public Bitmap addUploadedFlagToImg(Context con, Bitmap bitmap, int width,
                                       int height) {

        Bitmap icon = null;
        Bitmap icon2 = null;
        Canvas cas = null;
        Paint paint = null;

        icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cas = new Canvas(icon);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        icon2 = BitmapFactory.decodeResource(con.getResources(), ResUtil .getResIdByFullName(con, "R.drawable.zalrelor_netdisk_icon_uploaded"));

        cas.drawBitmap(bitmap, 0, 0, paint);
        cas.drawBitmap(icon2, bitmap.getWidth() - icon2.getWidth(),
                bitmap.getHeight() - icon2.getHeight(), paint);

        return icon;
    }

    // 转变为灰色的图片
    public static Bitmap toGrayscale(Bitmap bmpOriginal, int width, int height) {
        // Saturation 0 turns every pixel gray. The output has the given size whatever the source
        // size: the source is drawn unscaled at the origin, so a larger source is cut off at the
        // right and bottom and a smaller one leaves the rest at the new bitmap's starting pixels.
        // RGB_565 has no alpha channel, so source transparency is lost; the source is not
        // recycled.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Stretches the bitmap to exactly width x height, scaling each axis on its own with filtering,
     * e.g. 200x100 to 50x50 uses 0.25 horizontally and 0.5 vertically.
     */
    public Bitmap zoomImage(Bitmap originalBitmap, int width, int height) {
        Bitmap newbmp = null;
        if (originalBitmap != null && width > 0 && height > 0) {
            try {
                int w = originalBitmap.getWidth();
                int h = originalBitmap.getHeight();
                Matrix matrix = new Matrix();
                float scaleWidth = ((float) width / w);
                float scaleHeight = ((float) height / h);
                matrix.postScale(scaleWidth, scaleHeight);
                newbmp = Bitmap.createBitmap(originalBitmap, 0, 0, w, h, matrix,
                        true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The original is recycled whenever width and height are positive, even if scaling
                // failed, unless it is itself returned. With a non-positive size it is left alone
                // and null is returned.
                if (originalBitmap != null && originalBitmap != newbmp
                        && !originalBitmap.isRecycled()) {
                    originalBitmap.recycle();
                }
            }
        }
        return newbmp;
    }
}
