package com.qihoo360.mobilesafe.businesscard.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.contact.model.ImageItem;
import com.qihoo360.mobilesafe.businesscard.contact.model.MediaFolder;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.TransferCategory;
import com.qihoo360.transfer.util.KeyValueItem;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.FileValidator;
import com.qihoo360.transfer.util.FileUtils2;
import com.qihoo360.transfer.util.LoadStateTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class ImageScanner {
	public static List folderRules = null;
	public static List pinnedFolders = new ArrayList();
	public static List activeFolders = new ArrayList();
	private static final String pictureDirPath = "360Transfer" + File.separator + "Picture";
	static int collectedCount = 0;
	private static final String[] skipDirNames = { "vusericon", "wallet", "locallog", "Game", "watchdog", "xlog", "openapi" };

	private static MediaFolder currentBucket = null;

	/**
	 * Returns null when the provider gives no cursor or no row for the id. The cursor is closed in
	 * the finally block even on the early return.
	 */
	private static String queryImagePath(ContentResolver contentResolver, long imageId) {
		String path = null;
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
		Cursor cursor = contentResolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (null != cursor) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
					return path;
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Finds the activeFolders entry whose value equals the file's parent path, ignoring case, then
	 * returns the value of the first entry sharing that entry's key, followed by the file name. If
	 * that first entry is the match itself, the input path comes back unchanged in form. Returns
	 * "" when the list is null or empty, or when nothing matches.
	 */
	public static String resolveFolderPath(String path) {
		if (activeFolders != null && activeFolders.size() > 0) {
			String strFilename = FileUtils2.getFileName(path);
			String strFolderOrg = FileUtils2.getParentPath(path);
			Iterator<KeyValueItem> iterator = activeFolders.iterator();
			while (iterator.hasNext()) {
				KeyValueItem itm = iterator.next();
				if (!itm.value.equalsIgnoreCase(strFolderOrg)) {
					continue;
				}
				Iterator<KeyValueItem> iterator2 = activeFolders.iterator();
				while (iterator2.hasNext()) {
					KeyValueItem rule = iterator2.next();
					if (!itm.key.equals(rule.key)) {
						continue;
					}
					return new StringBuilder(String.valueOf(rule.value)).append(File.separator).append(strFilename).toString();
				}
			}
		}
		return "";
	}

	private static ArrayList loadBucketImages(Context context, MediaFolder bucket,
			boolean selAll) {
		long bucket_id = bucket.id;
		ArrayList imageList = new ArrayList();
		String[] projection = { BaseColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.TITLE,
				MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.MIME_TYPE,
				MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Images.ImageColumns.SIZE,
				MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.DATE_MODIFIED,
				MediaStore.Images.ImageColumns.ORIENTATION };
		// The bucket id is bound as a string argument. Rows are ordered newest first by
		// DATE_ADDED.
		String selection = "_data is not null and _size > 0 and bucket_id=?";
		String[] selectionArgs = { "" + bucket_id };
		Cursor cursor = null;
		ImageItem item = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
					selectionArgs, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
			int idColumn = cursor.getColumnIndex(BaseColumns._ID);
			int pathColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			int titleColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE);
			int nameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
			int mimetypeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
			int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
			int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
			int sizeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
			int dateaddedColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);
			int datemodifiedColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
			int orientationColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

			while (cursor.moveToNext()) {
				long id = cursor.getLong(idColumn);
				String path = cursor.getString(pathColumn);
				String title = cursor.getString(titleColumn);
				String name = cursor.getString(nameColumn);
				String mimetype = cursor.getString(mimetypeColumn);
				long bucket_id1 = cursor.getLong(bucketIdColumn);
				cursor.getString(bucketNameColumn);
				long size = cursor.getLong(sizeColumn);
				long dateadded = cursor.getLong(dateaddedColumn);
				long datemodified = cursor.getLong(datemodifiedColumn);
				int orientation = cursor.getInt(orientationColumn);

				item = new ImageItem();
				item.id = id;
				item.title = title;
				item.name = name;
				item.path = path;
				item.mimeType = mimetype;
				item.dateTaken = bucket_id1;
				item.size = size;
				item.dateAdded = dateadded;
				item.dateModified = datemodified;
				item.orientation = orientation;

				// Selection and collectedCount are updated before the existence check below, so
				// rows dropped there are still counted.
				if (selAll) {
					item.selected = true;
					collectedCount++;
				} else {
					// Every image in the "WhatsApp Images" bucket is left unselected, and the
					// bucket's index and selection are reset on each row.
					if (bucket.path.equalsIgnoreCase("WhatsApp Images")) {
						item.selected = false;
						bucket.index = 0;
						bucket.setSelected(false);
					} else if (item.size > 50L * 1024) {
						item.selected = true;
						bucket.index++;
						bucket.setSelected(true);
						collectedCount++;
					} else {
						item.selected = false;
					}
				}

				if (TextUtils.isEmpty(path) || size <= 0 || !new File(item.path).exists()) {
					continue;
				}
				imageList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return imageList;
	}

	public static void refreshImages(Context context) {
		ContentResolver cr = context.getContentResolver();
		ArrayList imageItems = new ArrayList();
		Cursor cursor = cr.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
				null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
		if (null != cursor) {
			LoadStateTracker.startLoading(TransferCategory.Image);
			while (cursor.moveToNext()) {
				ImageItem imageItem = new ImageItem();
				int columnIndex = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				if (columnIndex >= 0)
					imageItem.id = cursor.getLong(columnIndex);

				columnIndex = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				if (columnIndex >= 0)
					imageItem.path = cursor.getString(columnIndex);

				columnIndex = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
				if (columnIndex >= 0)
					imageItem.size = cursor.getLong(columnIndex);

				columnIndex = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
				if (columnIndex >= 0)
					imageItem.name = cursor.getString(columnIndex);

				columnIndex = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
				if (columnIndex >= 0)
					imageItem.mimeType = cursor.getString(columnIndex);

				columnIndex = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.TITLE);
				if (columnIndex >= 0)
					imageItem.title = cursor.getString(columnIndex);

				columnIndex = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);
				if (columnIndex >= 0)
					imageItem.dateAdded = cursor.getLong(columnIndex);

				columnIndex = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
				if (columnIndex >= 0)
					imageItem.dateModified = cursor.getLong(columnIndex);

				columnIndex = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DESCRIPTION);
				if (columnIndex >= 0)
					imageItem.description = cursor.getString(columnIndex);

				columnIndex = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
				if (columnIndex >= 0)
					imageItem.orientation = cursor.getInt(columnIndex);

				long oldId = imageItem.id;
				// A row is kept only if both the provider size and the size on disk are above
				// zero, its path is not already listed, and the file is outside app data.
				if (imageItem.size > 0 && new File(imageItem.path).length() > 0 && !containsPath(imageItems, imageItem)) {
					if (FileValidator.isNotInAppData(new File(imageItem.getPath()))) {
						imageItems.add(imageItem);
						LoadStateTracker.incrementCount(TransferCategory.Image);
					}
				}
			}
			LoadStateTracker.finishLoading(TransferCategory.Image);
			cursor.close();
		}

		for (int i = 0; i < imageItems.size(); ++i) {
			ContentResolver contentResolver = context.getContentResolver();
			Uri uri = ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					((ImageItem) imageItems.get(i)).id);
			String imagePath = queryImagePath(contentResolver,
					((ImageItem) imageItems.get(i)).id);
			contentResolver.delete(uri, null, null);
			if (!TextUtils.isEmpty(imagePath))
				new File(imagePath).delete();
			Intent intent = new Intent(
					"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			intent.setData(Uri.fromFile(new File(
					((ImageItem) imageItems.get(i)).path)));
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Returns true for the named common folders, and sets position 0 on them. It returns false for
	 * null, "Screenrecord", "WhatsApp Images" and any other name. All names are compared ignoring
	 * case, so "Screenshots" also matches "ScreenShots". The WhatsApp case returns before the
	 * position is set.
	 */
	public static boolean isSelectableBucket(MediaFolder folder) {
		boolean bSel = false;
		if ((folder == null) || (folder.path == null))
			return bSel;
		bSel = true;
		if (!folder.path.equalsIgnoreCase("Collected images")
				&& !folder.path.equalsIgnoreCase("ScreenShots")) {
			if (folder.path.equalsIgnoreCase("Screenrecord"))
				bSel = false;
			else if (!folder.path.equalsIgnoreCase("QQ_Images")) {
				if (folder.path.equalsIgnoreCase("WhatsApp Images"))
					return false;

				if (folder.path.equalsIgnoreCase("weibo"))
					bSel = true;
				else if (folder.path.equalsIgnoreCase("WeiXin"))
					bSel = true;
				else if (folder.path.equalsIgnoreCase("NetDisk"))
					bSel = true;
				else if (folder.path.equalsIgnoreCase("Download"))
					bSel = true;
				else if (folder.path.equalsIgnoreCase("bluetooth"))
					bSel = true;
				else if (folder.path.equalsIgnoreCase("wallpaper"))
					bSel = true;
				else if (folder.path.equalsIgnoreCase("Camera"))
					bSel = true;
				else
					bSel = false;
			}
		}

		if (bSel)
			folder.setPosition(0);
		return bSel;

	}

	/**
	 * Two paths match when they are the same reference or equal strings. A null path matches only
	 * another null. The scan is linear, so building a list this way is quadratic.
	 */
	private static boolean containsPath(ArrayList items,
			ImageItem item) {
		Iterator iterator = items.iterator();
		do {
			if (iterator.hasNext()) {
				ImageItem existing = (ImageItem) iterator.next();

				if ((item.path != existing.path)
						&& ((item.path == null) || (!item.path
								.equals(existing.path))))
					continue;

				return true;
			}

			return false;
		} while (true);
	}

	public static ArrayList loadBucketList(Context context) {
		ArrayList buckets = new ArrayList();
		KeyValueItem rule = null;
		// Reset here so that each listing counts selections from zero.
		collectedCount = 0;
		MediaFolder imagedFolder = null;
		List collectedImages = null;
		String[] projection = { MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				"count(bucket_id) as _count" };
		// The unbalanced parentheses close the provider's own wrap of the selection, turning the
		// tail into GROUP BY bucket_id. This yields one row per bucket, with its row count in
		// _count.
		String selection = "_data is not null and _size > 0 ) group by (bucket_id";
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				selection, null, null);
		if (null != cursor) {
			try {
				// This synthetic folder collects images under the transfer picture directory. It
				// has id 0 and position 2, and it is appended after all real buckets.
				imagedFolder = new MediaFolder();
				imagedFolder.id = 0L;
				imagedFolder.setPosition(2);

				Context appContext = TransferApplication.getInstance()
						.getApplicationContext();
				imagedFolder.path = appContext.getString(com.qihoo360.transfer.R.string.transfer_picture_folder);
				imagedFolder.count = 0;
				imagedFolder.setSelected(false);
				int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
				int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
				int countColumn = cursor.getColumnIndex("_count");
				int pathCountColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

				while (cursor.moveToNext()) {
					String album = cursor.getString(pathCountColumn);
					MediaFolder bucket = new MediaFolder();
					bucket.id = cursor.getLong(bucketIdColumn);
					bucket.path = cursor.getString(bucketNameColumn);
					// The first rule whose value occurs in the row's path renames the bucket to
					// the rule key. For a disabled rule the old name is kept after a bar, so key
					// "K" and name "Foo" give "K|Foo".
					if (folderRules != null && folderRules.size() > 0) {
						Iterator iterator = folderRules.iterator();
						do {
							if (!iterator.hasNext())
								break;
							KeyValueItem candidate = (KeyValueItem) iterator.next();
							if (album.contains(candidate.value)) {
								rule = candidate;
								bucket.checked = rule.enabled;
								bucket.path = (new StringBuilder(
										String.valueOf(rule.key)))
										.append(bucket.checked ? ""
												: ("|" + bucket.path))
										.toString();
								break;
							}
						} while (true);
					}
					bucket.count = cursor.getInt(countColumn);
					bucket.setSelected(false);//默认全部不选
					boolean inImageDir = false;
					// Images whose parent directory is named like the collected folder, or has
					// exactly two letters or digits, go into the collected folder, all
					// preselected, instead of a bucket of their own.
					if (bucket.path != null && album != null
							&& album.contains(pictureDirPath)) {
						String bucketName = FileUtils2
								.getParentDirName(album);
						if (bucketName
								.equals(appContext
										.getString(com.qihoo360.transfer.R.string.transfer_picture_folder))) {
							inImageDir = true;
						} else if (Pattern.compile("^[a-zA-Z0-9]{2}$")
								.matcher(bucketName).find()) {
							inImageDir = true;
						}
					}
					List<ImageItem> bucketImages = null;
					if (inImageDir) {
						if (collectedImages == null) {
							collectedImages = loadBucketImages(context, bucket, true);
						} else {
							collectedImages.addAll(loadBucketImages(context, bucket, true));
						}
					} else {
						// Position 1 marks a bucket with at least one unselected image.
						if (!isSelectableBucket(bucket)) {
							bucketImages = loadBucketImages(context, bucket, false);
							for (ImageItem image:bucketImages){
								if (!image.selected)
									bucket.setPosition(1);
							}
						} else {
							bucketImages = loadBucketImages(context, bucket, true);
							if (bucketImages.size() > 0) {
								bucket.index = bucketImages.size();
								bucket.setSelected(true);
							}
						}
						// 处理path相同的情况
						if (buckets.size() > 0) {
							String localPath = bucket.path;
							Iterator iterator = buckets.iterator();
							do {
								if (!iterator.hasNext())
									break;
								MediaFolder mediaFolder = (MediaFolder) iterator
										.next();
								if (localPath != null
										&& mediaFolder != null
										&& mediaFolder.path != null
										&& localPath.length() > 0
										&& mediaFolder.path.length() > 0
										&& !mediaFolder.path
												.equals(appContext
														.getString(com.qihoo360.transfer.R.string.transfer_picture_folder))) {
									if (localPath
											.equalsIgnoreCase(mediaFolder.path)) {
										Iterator mapItem = mediaFolder
												.getItems().iterator();
										while (mapItem.hasNext()) {
											MediaEntry mapItmStudio = (MediaEntry) mapItem.next();
											// The cast assumes every item stored on a bucket is an
											// ImageItem, as this method always stores.
											bucketImages
													.add((ImageItem) mapItmStudio);
										}
										buckets.remove(mediaFolder);
										break;
									}
								}
							} while (true);
						}
					}
					
					// Buckets with no usable images, or a zero group count, are not listed.
					if (null != bucketImages && bucketImages.size() > 0) {
						bucket.setItems(bucketImages);
						if (bucket.count > 0) {
							buckets.add(bucket);
						}
					}
				}
				if (null != collectedImages && collectedImages.size() > 0) {
					imagedFolder.setItems(collectedImages);
					imagedFolder.count = collectedImages.size();
					if (collectedImages.size() > 0) {
						imagedFolder.index = collectedImages.size();
						imagedFolder.setSelected(true);
					}
					if (imagedFolder.count > 0) {
						buckets.add(imagedFolder);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return buckets;
	}

	// 常用目录排在前面，其后为已选中的目录
	public static ArrayList getBuckets(Context context) {
		// folderRules is loaded only on these devices. Elsewhere it stays as it was, and the rule
		// renaming in loadBucketList is skipped while it is null.
		if (AppUtils.isOwnBrandDevice()) {
			folderRules = AppUtils.loadPicList();
			if (folderRules != null && folderRules.size() > 0) {
				for (Iterator iterator = folderRules.iterator(); iterator
						.hasNext();) {
					KeyValueItem folderRule = (KeyValueItem) iterator.next();
					if (folderRule.enabled) {
						// These lists are not cleared here, so every call appends the enabled
						// rules again.
						pinnedFolders.add(folderRule);
						activeFolders.add(folderRule);
					}
				}

				if (pinnedFolders != null && pinnedFolders.size() > 0) {
					for (Iterator<KeyValueItem> iterator = pinnedFolders
							.iterator(); iterator.hasNext();) {
						KeyValueItem keyValueItem = iterator
								.next();
						KeyValueItem subitem = null;
						boolean flag = false;
						for (Iterator<KeyValueItem> iterator1 = activeFolders
								.iterator(); iterator1.hasNext();) {
							subitem = iterator1.next();
							if (keyValueItem.key.equals(subitem.key)
									&& !keyValueItem.value
											.equalsIgnoreCase(subitem.value)) {
								flag = true;
							}
						}

						if (!flag && subitem != null) {
							activeFolders.remove(subitem);
						}
					}
				}

			}

		}
		ArrayList buckets = loadBucketList(context);
		buckets.size();
		MediaFolder folder0 = null;
		MediaFolder folder = null;
		int i = 0;
		int k = 0;
		int j = 0;
		int len = buckets.size();
		// Each pass swaps matching folders into slot j and advances j. Together they move the
		// common folders to the front in this order: Camera, WeiXin, QQ_Images, weibo, bluetooth,
		// ScreenShots, Download, Screenshots. Names are compared exactly, with case.
		for (k = 0; k < len; k++) {
			folder = (MediaFolder) buckets.get(k);
			if (folder.path.equals("Camera")) {
				folder0 = (MediaFolder) buckets.get(j);
				buckets.set(j, folder);
				buckets.set(k, folder0);
				j++;
			}
		}
		for (k = 0; k < len; k++) {
			folder = (MediaFolder) buckets.get(k);
			if (folder.path.equals("WeiXin")) {
				folder0 = (MediaFolder) buckets.get(j);
				buckets.set(j, folder);
				buckets.set(k, folder0);
				j++;
			}
		}
		for (k = 0; k < len; k++) {
			folder = (MediaFolder) buckets.get(k);
			if (folder.path.equals("QQ_Images")) {
				folder0 = (MediaFolder) buckets.get(j);
				buckets.set(j, folder);
				buckets.set(k, folder0);
				j++;
			}
		}
		for (k = 0; k < len; k++) {
			folder = (MediaFolder) buckets.get(k);
			if (folder.path.equals("weibo")) {
				folder0 = (MediaFolder) buckets.get(j);
				buckets.set(j, folder);
				buckets.set(k, folder0);
				j++;
			}
		}
		for (k = 0; k < len; k++) {
			folder = (MediaFolder) buckets.get(k);
			if (folder.path.equals("bluetooth")) {
				folder0 = (MediaFolder) buckets.get(j);
				buckets.set(j, folder);
				buckets.set(k, folder0);
				j++;
			}
		}
		for (k = 0; k < len; k++) {
			folder = (MediaFolder) buckets.get(k);
			if (folder.path.equals("ScreenShots")) {
				folder0 = (MediaFolder) buckets.get(j);
				buckets.set(j, folder);
				buckets.set(k, folder0);
				j++;
			}
		}
		for (k = 0; k < len; k++) {
			folder = (MediaFolder) buckets.get(k);
			if (folder.path.equals("Download")) {
				folder0 = (MediaFolder) buckets.get(j);
				buckets.set(j, folder);
				buckets.set(k, folder0);
				j++;
			}
		}
		for (k = 0; k < len; k++) {
			folder = (MediaFolder) buckets.get(k);
			if (folder.path.equals("Screenshots")) {
				folder0 = (MediaFolder) buckets.get(j);
				buckets.set(j, folder);
				buckets.set(k, folder0);
				j++;
			}
		}
		// Selected folders are then moved up to sit right after the common ones. The j <= k guard
		// keeps a folder from moving backward. For example, with two common folders, j is 2 and
		// the scan starts at 1, but slot 1 is skipped because 2 > 1.
		i = (j - 1) > 0 ? (j - 1) : 0;
		for (k = i; k < len; k++) {
			folder = (MediaFolder) buckets.get(k);
			if (folder.isSelected() && j <= k) {
				folder0 = (MediaFolder) buckets.get(j);
				buckets.set(j, folder);
				buckets.set(k, folder0);
				j++;
			}
		}
		return buckets;
	}
}
