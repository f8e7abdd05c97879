/*
 * Reads photo data from the external MediaStore image table. getAlbums groups images into albums
 * by bucket display name, and getImagesByAlbum lists one album's images as ImageInfo. The
 * thumbnail helpers return either a thumbnail file path or a scaled Bitmap. Both list methods walk
 * their cursors from the last row back to the first and skip small images and rows whose file is
 * gone from disk. The resolver is taken once in the constructor and reused by the instance
 * methods.
 */
package com.qihoo360.feichuan.business.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.business.media.model.cache.ImageCache;
import com.qihoo360.feichuan.business.media.model.cache.Utils;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.util.ImageUtil;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageAccessor {
	private Context mContext;
	private ContentResolver resolver;

	public ImageAccessor(Context context) {
		mContext = context;
		resolver = mContext.getContentResolver();
	}

	// get photo albums
	public List<AlbumInfo> getAlbums() {
		List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
		// Maps each bucket name to its AlbumInfo, so later rows only bump its count. albumList
		// keeps the order in which albums are first met.
		Map<String, AlbumInfo> albumMap = new HashMap<String, AlbumInfo>();

		Cursor cursor = null;
		try {
			cursor = resolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
							MediaStore.MediaColumns.DATA,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
							MediaStore.Images.Media.SIZE }, null, null, null);
			// moveToNext here only tests that a row exists. The loop then starts at the last row
			// and moves backward, so an album's cover path comes from the last row of that bucket
			// in cursor order.
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToLast();

				do {
					long fileSize = cursor.getInt(cursor
							.getColumnIndex(MediaStore.Images.Media.SIZE));
					// Images under 1024 bytes do not count. Inside the do-while, continue jumps to
					// the moveToPrevious condition, so skipped rows still advance the cursor.
					if (fileSize < 1024) {
						continue;

					}
					String _name = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					int dataCol = cursor
							.getColumnIndex(MediaStore.MediaColumns.DATA);
					// When the DATA column is absent, the null and existence checks are skipped
					// and the row still counts.
					if (dataCol >= 0) {
						String data = cursor.getString(dataCol);
						if (data == null) {
							continue;
						}
						File file = new File(data);
						if (!file.exists()) {
							continue;
						}
					}

					if (albumMap.keySet().contains(_name)) {
						AlbumInfo album = albumMap.get(_name);
						album.increaseCount();
					} else {
						AlbumInfo album = new AlbumInfo(_name, 1,
								cursor.getString(cursor
										.getColumnIndex(MediaStore.MediaColumns.DATA)));
						albumMap.put(_name, album);
						// An album named Camera goes to the front; all others are appended in
						// discovery order.
						if (album.disPlayName != null
								&& album.disPlayName.equals("Camera")) {
							albumList.add(0, album);
						} else {
							albumList.add(album);
						}
					}

				} while (cursor.moveToPrevious());

				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return albumList;
	}

	// list the image files of the given photo album.
	public List<ImageInfo> getImagesByAlbum(String _albumName) {
		// Any exception during the query or the scan is swallowed, and the images gathered so far
		// are returned. The cursor is closed in finally.
		Cursor cursor = null;
		List<ImageInfo> list = new ArrayList<ImageInfo>();
		try {
			cursor = resolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					null,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
					new String[] { _albumName },
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			// The query sorts by newest modified first, but the loop starts at the last row and
			// walks backward, so the list ends up oldest modified first.
			if (cursor != null && cursor.moveToNext()) {

				cursor.moveToLast();

				do {
					long fileSize = cursor.getLong(cursor
							.getColumnIndex(MediaStore.Images.Media.SIZE));
					// Images of 1024 bytes or less are left out: a 1024-byte file is skipped and a
					// 1025-byte file is kept.
					if (fileSize > 1024) {
						ImageInfo image = new ImageInfo();
						int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
						if (id >= 0) {
							image.id = cursor.getLong(id);
						}
						int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (data >= 0) {
							image.filePath = cursor.getString(data);
							File file = new File(image.filePath);
							// A row whose file no longer exists is skipped, and fileSize comes
							// from the file on disk rather than the SIZE column.
							if (!file.exists()) {
								continue;
							}
							image.fileSize = file.length();
						}
						int _name = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
						if (_name >= 0) {
							image.fileName = cursor.getString(_name);
						}
						image.albumName = _albumName;

						// dateTaken is read only when the column exists, and a failed read leaves
						// it unset.
						int dateTaken = cursor.getColumnIndex("datetaken");
						if (dateTaken >= 0) {
							try {
								image.dateTaken = cursor.getLong(dateTaken);
							} catch (Throwable e) {
							}
						}
						list.add(image);
					}
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Returns the thumbnail path ImageUtil reports for the image id. When that is empty or missing
	 * on disk, it generates a thumbnail into the thumbs disk cache under a name hashed from the id
	 * plus .0, and returns whatever saveThumbnailFileFromMiniCache gives back. The first lookup
	 * uses the constructor's context, while the cache directory and generation use ctx.
	 */
	public String generateThumbPath(Context ctx, long id) {

		String thumbNailName = ImageUtil.getImageThumbnailPath(mContext, id);
		if (AppEnv.bAppdebug)
			Log.d("thumbnailInfo", "set thumbnail filePath:" + thumbNailName);

		if (TextUtils.isEmpty(thumbNailName) || !new File(thumbNailName).exists()) {
			final File dir = ImageCache.getDiskCacheDir(ctx, "thumbs");
			String filePath = dir + "/" + Utils.hashKeyForDisk(String.valueOf(id))
					+ ".0";
			File file = new File(filePath);
			Bitmap bitmap = ImageUtil.getImageThumbnail(ctx, id, filePath);
			thumbNailName = ImageUtil.saveThumbnailFileFromMiniCache(file, bitmap);
		}
		return thumbNailName;
	}

	/**
	 * Fetches the MINI_KIND MediaStore thumbnail for the image id and scales and center-crops it
	 * to width by height. OPTIONS_RECYCLE_INPUT recycles the source bitmap.
	 */
	public static Bitmap getThumbnails(ContentResolver resolver,
			long origId, int width, int height) {
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver,
				origId, MediaStore.Images.Thumbnails.MINI_KIND, null);
		Bitmap result = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		return result;
	}
}
