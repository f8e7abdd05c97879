/*
 * Keeps a local SQLite cache for a server-side file store: directory listings in tbl_file_list,
 * per-type file lists in tbl_type_file, local folder records, upload and download tasks,
 * per-directory loaded flags and search history. It also runs MediaStore queries that find local
 * files by type. A single shared instance holds one SQLiteDatabase handle in db, and most methods
 * open it through NetDiskCreateDb when it is still null, so any of them can be the first call.
 * Tasks live in tbl_task_info: downloads have type 0 and are keyed by server_path, uploads have
 * type 1 and are keyed by local_url. Most batch writers wrap their loop in one transaction and log
 * and skip a failing row instead of aborting. clearDataBases clears the seven tables through
 * cleaAllData and then closes the handle.
 */
package com.qihoo360.filebrowser.netdisk.provider;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.bean.LocalFilesBean;
import com.qihoo360.filebrowser.netdisk.bean.TaskInfoBean;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.filebrowser.netdisk.utils.Logs;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Writers and most list readers are synchronized on this single instance, so they run one at a
 * time. isFileExist, isPathDir, the task getters and several other readers are not synchronized
 * and can run alongside them on the same handle.
 */
public class NetDiskDataManager {

	private static final String TAG = "NetDiskDataManager";

	/**
	 * Selection fragments are padded with spaces so a column name can be glued directly in front,
	 * and AND or OR can join several terms. For example, "server_path" + EQUAL_WEN_STR gives
	 * "server_path = ? ".
	 */
	private static final String EQUAL_WEN_STR = " = ? ";
	private static final String NOT_EQUAL_WEN_STR = " <> ? ";
	private static final String LIKE = " like ? ";

	private static final String OR = " OR ";
	private static final String AND = " AND ";

	/**
	 * Tag used by Logs.d and Log.info for the database error and state messages in this class.
	 */
	public static final String LOG_TAG_DB = "NetDisk_NetDiskDataManager";

	/**
	 * SQL LIKE wildcard appended to path prefixes. oldPath + "/" + SIGN matches every row below
	 * oldPath, and rootPath + SIGN matches anything that starts with rootPath.
	 */
	private static final String SIGN = "%";

	/**
	 * String forms of the task types, bound as selection arguments because query, update and
	 * delete take String[] arguments. They must stay equal to the int forms below, which are
	 * compared in code and set on TaskInfoBean.
	 */
	public static final String TASK_TYPE_DOWNLOAD_STRING = "0";
	public static final String TASK_TYPE_UPLOAD_STRING = "1";
	public static final int TASK_TYPE_DOWNLOAD_INT = 0;
	public static final int TASK_TYPE_UPLOAD_INT = 1;

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and every caller
	 * shares the same db field.
	 */
	private static NetDiskDataManager manager = new NetDiskDataManager();

	/**
	 * Shared handle, null until the first method that opens it. clearDataBases closes it but
	 * leaves the reference in place. Only insertCachedFiles3 and cleaAllData check isOpen and
	 * reopen through getDatabaseEx; the other methods test only for null.
	 */
	SQLiteDatabase db;

	/**
	 * The two task_status values that getDownloadingTasks and getUploadingTasks bind into their
	 * "task_status in (?, ?)" clause. That clause has exactly two placeholders, so this array must
	 * keep exactly two entries.
	 */
	public static final String[] TASK_PROCESSING = new String[] { "0", "1" };

	/**
	 * Private, so getInstance is the only way to reach the shared handle.
	 */
	private NetDiskDataManager() {

	}

	public static NetDiskDataManager getInstance() {

		return manager;
	}

	/**
	 * Opens the handle ahead of use. It does nothing when db is already set, even if that handle
	 * has been closed.
	 */
	public void createDb(Context context) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
	}

	/**
	 * Inserts or updates one listing row keyed by server_path, using a probe query to choose
	 * between update and insert. The result has mixed meanings: the number of updated rows on the
	 * update path, the new row id on the insert path, and -1 for a null bean, no database or a
	 * failed query. Example: an existing path with one row returns 1, while a new path returns its
	 * rowid, such as 57.
	 */
	public synchronized long insertCachedFiles(Context context, CommonFileInfoBean cfBean) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != cfBean) {
			try {
				String[] selectionArgs = new String[] { cfBean.getServerPath() };
				Cursor cursor = null;
				try {
					cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "server_path"
							+ EQUAL_WEN_STR, selectionArgs, null, null, null);
					// Any row in the cursor means the path is already cached, so that row is
					// overwritten with all of the bean's columns instead of being inserted a
					// second time.
					if (cursor != null && cursor.getCount() > 0) {
						iRet = db.update("tbl_file_list", cfBean.toContentValues(),
								"server_path" + EQUAL_WEN_STR, selectionArgs);
					} else {
						try {
							iRet = db.insert("tbl_file_list", null, cfBean.toContentValues());
						} catch (Exception e) {
							Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
							e.printStackTrace();
							iRet = -1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				} finally {
					// The cursor is closed in finally, so it is also released on the early return
					// of -1 from the catch.
					if (null != cursor) {
						try {
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
				e.printStackTrace();
			}
		}
		return iRet;
	}

	/**
	 * Counts listing rows whose server_path equals the argument. It returns -1, never 0, when
	 * nothing matches, and also -1 for a null path or a failed query, so callers test for a value
	 * above 0.
	 */
	public long isFileExist(Context context, String serverPath) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != serverPath) {
			Cursor cursor = null;
			try {
				String[] selectionArgs = new String[] { serverPath };
				cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "server_path"
						+ EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0)
					iRet = cursor.getCount();
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Same test as isFileExist, but keyed on the fid column, with the id passed as text (42
	 * becomes "42"). updateBatchCachedFiles uses it to spot a file whose cache key changed but
	 * whose id is already stored.
	 */
	public long isFileExistByFileId(Context context, String fileId) {

		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != fileId) {
			Cursor cursor = null;
			try {
				String[] selectionArgs = new String[] { fileId };
				cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "fid"
						+ EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0)
					iRet = cursor.getCount();
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Same counting rule as isFileExist, applied to tbl_type_file: a positive count when the path
	 * is present, -1 otherwise. updateTypeBatchFiles uses it to choose between update and insert.
	 */
	public long isTypeFileExist(Context context, String serverPath) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != serverPath) {
			Cursor cursor = null;
			try {
				String[] selectionArgs = new String[] { serverPath };
				cursor = db.query("tbl_type_file", Colums.TypeFiles.COLUMS, "server_path"
						+ EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0)
					iRet = cursor.getCount();
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Reads isdir from the first row with this server_path and returns true only when it is 1. A
	 * missing row, a null path or a query error all give false.
	 */
	public boolean isPathDir(Context context, String serverPath) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		boolean iRet = false;
		if (null != db && null != serverPath) {
			Cursor cursor = null;
			try {
				String[] projection = {
					"server_path",
					"isdir" };
				String[] selectionArgs = new String[] { serverPath };
				cursor = db.query("tbl_file_list", projection, "server_path" + EQUAL_WEN_STR,
						selectionArgs, null, null, null);
				// getCount is checked before moveToFirst, so an empty result never reaches getInt.
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					int idirIndex = cursor.getColumnIndex("isdir");
					int isDir = cursor.getInt(idirIndex);
					if (1 == isDir) {
						iRet = true;
						Log.info("NetDiskDataManager", "isPathDir is true serverPath = " + serverPath);
					}
				}
			} catch (Exception e) {
				Log.info("NetDiskDataManager", "isPathDir serverPath = " + serverPath + "exception " + e);
				return false;
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						Log.error("NetDiskDataManager", "");
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Returns file_md5 from the first listing row with this server_path. An unknown path, a null
	 * path or an exception gives the empty string. A row whose column is NULL comes back as null
	 * from getString.
	 */
	public String getImageThumbMd5(Context context, String serverPath) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		String iRet = "";
		if (null != db && null != serverPath) {
			Cursor cursor = null;
			try {
				String[] projection = {
					"server_path",
					"file_md5" };
				String[] selectionArgs = new String[] { serverPath };
				cursor = db.query("tbl_file_list", projection, "server_path" + EQUAL_WEN_STR,
						selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					int iSizeIndex = cursor.getColumnIndex("file_md5");
					iRet = cursor.getString(iSizeIndex);
				}
				// Returning inside the try still runs the finally block, so the cursor is closed
				// before the value leaves. The trailing return "" is reached only after a caught
				// exception, or when db or serverPath is null.
				return iRet;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Deletes the listing row with the bean's server_path from tbl_file_list only. Unlike
	 * deleteFiles, it leaves tbl_type_file, tbl_dirs_cached and tbl_task_info alone. Returns the
	 * deleted row count, or -1 when the path is not cached or the input is null.
	 */
	public synchronized long deleteCachedFiles(Context context, CommonFileInfoBean cfBean) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != cfBean) {

			String[] selectionArgs = new String[] { cfBean.getServerPath() };
			Cursor cursor = null;
			try {
				cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "server_path"
						+ EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					iRet = db.delete("tbl_file_list", "server_path" + EQUAL_WEN_STR,
							selectionArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Removes each path and everything cached beneath it by calling deleteFolders, all inside one
	 * transaction so the whole list commits together. A failure for one path is printed and the
	 * loop moves on. The return value is -1 in every case.
	 */
	public synchronized long deleteCachedFiles(Context context, List<String> dataList) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null != db && null != dataList) {
			// deleteFolders and deleteFiles issue many single-row deletes. Grouping them here
			// means one commit for the whole list instead of one commit per statement.
			db.beginTransaction();
			for (String serverPath : dataList) {
				try {
					deleteFolders(context, serverPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return -1;
	}

	/**
	 * 递归删除文件夹中所有内容
	 */
	public void deleteFolders(Context context, String serverPath) {
		// Walks the tree by parent_path. Each child directory is handled by a recursive call
		// before its parent is removed, and each child file goes to deleteFiles. It uses db
		// directly and does not open it, so it assumes a caller already set the handle, as
		// deleteCachedFiles does. Example: "/a" has a child "/a/b" (isdir 1) that holds "/a/b/f";
		// removal happens in the order "/a/b/f", "/a/b", "/a".
		Cursor cursor = null;
		try {
			String[] selectionArgs;
			selectionArgs = new String[] { serverPath };
            cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "parent_path"
            		+ EQUAL_WEN_STR, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// getCount above is positive, so moveToNext, starting before the first row, visits
				// every child exactly once.
				while (cursor.moveToNext()) {
					int serverPathIndex = cursor.getColumnIndex("server_path");
					String filePath = cursor.getString(serverPathIndex);
					int idirIndex = cursor.getColumnIndex("isdir");
					if (1 == cursor.getInt(idirIndex)) {
						deleteFolders(context, filePath);
					} else {
						deleteFiles(context, filePath);
					}
				}
				// The folder's own rows are removed only after all its children. The else branch
				// covers a plain file or an empty folder, which has no children to visit.
				deleteFiles(context, serverPath);
			} else {
				deleteFiles(context, serverPath);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 直接删除指定路径的文件或文件夹不递归删
	 */
	public void deleteFiles(Context context, String serverPath) {
		// Removes the path's rows from four tables in turn: the type list, the loaded flag, the
		// listing and the transfer tasks. The tasks delete matches server_path for both downloads
		// and uploads. One try covers all four deletes, so an exception stops the remaining ones
		// for that path.
		try {
			String[] selectionArgs = new String[] { serverPath };
			db.delete("tbl_type_file", "server_path" + EQUAL_WEN_STR, selectionArgs);
			String[] selectionArgs2 = new String[] { serverPath };
			db.delete("tbl_dirs_cached", "server_path" + EQUAL_WEN_STR, selectionArgs2);
			String[] selectionArgs3 = new String[] { serverPath };
			db.delete("tbl_file_list", "server_path" + EQUAL_WEN_STR, selectionArgs3);
			String[] selectionArgs4 = new String[] { serverPath };
			db.delete("tbl_task_info", "server_path" + EQUAL_WEN_STR, selectionArgs4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	public synchronized long updateCachedFilesThumbnail(Context context, HashMap<String, Bitmap> bitmapMaps) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null != db && null != bitmapMaps) {
			db.beginTransaction();
			try {
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return -1;
	}

	/**
	 * Merges a fresh server listing into tbl_file_list inside one transaction. Each bean is
	 * classed as unchanged, new or changed by its cache key and its fid. New beans are inserted,
	 * descendants of changed directories get their paths rewritten, and then every changed bean is
	 * written over its row by fid. Returns the row count from the last update that ran, or -1 when
	 * none ran. A null list or a missing database returns -1 without starting a transaction.
	 */
	public synchronized long updateBatchCachedFiles(Context context, List<CommonFileInfoBean> cfBeans) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != cfBeans) {
			db.beginTransaction();

			List<CommonFileInfoBean> newNetWorkFiles = new ArrayList<CommonFileInfoBean>();
			List<CommonFileInfoBean> oldNetWorkFiles = new ArrayList<CommonFileInfoBean>();
			HashMap<Long, String> oldDirServerPaths = new HashMap<Long, String>();
			// Snapshot taken before any write, mapping fid@server_ctime@file_size to the stored
			// server_mtime. getCachedServerPaths is also synchronized, which works here because
			// Java monitors are reentrant.
			HashMap<String, String> cachedDatas = getCachedServerPaths(context);
			for (CommonFileInfoBean cfBean : cfBeans) {
				// Built exactly as getCachedServerPaths builds its keys. Example: fid 42, server
				// ctime 1000 and size 2048 give "42@1000@2048".
				String key = cfBean.getFileId() + "@" + cfBean.getServerCTime() + "@" + cfBean.getFileSize();
				long clientMTime = cfBean.getClientMTime();
				if (cachedDatas.containsKey(key)) {
					// On a key hit, a bean whose clientMTime as text equals the stored mtime
					// string is left untouched. Any other value sends the bean to the update list,
					// and a directory also records its fid and new server path for the subtree
					// rewrite.
					if (cachedDatas.get(key).equals(clientMTime + "")) {
					} else {
						oldNetWorkFiles.add(cfBean);
						if (1 == cfBean.isDir()) {
							oldDirServerPaths.put(cfBean.getFileId(), cfBean.getServerPath());
						}
					}
				} else {
					// A key miss can still mean a known file whose size or ctime changed, so the
					// fid is checked on its own. Only an absent fid makes the bean new.
					long fid = isFileExistByFileId(context, "" + cfBean.getFileId());
					if (fid > 0) {
						oldNetWorkFiles.add(cfBean);
						if (1 == cfBean.isDir()) {
							oldDirServerPaths.put(cfBean.getFileId(), cfBean.getServerPath());
						}
					} else {
						newNetWorkFiles.add(cfBean);
					}
				}
			}

			// 先添加新的文件到本地库
			for (CommonFileInfoBean cfBean : newNetWorkFiles) {
				try {
					// A failed insert is logged and skipped, so the remaining rows and the later
					// steps still run in the same transaction.
					db.insert("tbl_file_list", null, cfBean.toContentValues());
				} catch (Exception e) {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}

			// Runs before the final loop, so each directory's own row still holds its old
			// server_path when it is looked up here by fid.
			for (Map.Entry<Long, String> entry : oldDirServerPaths.entrySet()) {
				Long fileId = entry.getKey();
				String newServerPath = entry.getValue();
				String[] selectionArgs = new String[] { "" + fileId };
				String oldServerPath = "";
				Cursor cursor = null;
				try {
					// If several rows share the fid, the loop keeps the server_path of the last
					// row returned.
					cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "fid"
							+ EQUAL_WEN_STR, selectionArgs, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						do {
							oldServerPath = cursor.getString(cursor.getColumnIndex("server_path"));
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != cursor) {
						try {
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Example: a directory with fid 7 moved from "/a/x" to "/b/x" gives the pattern
				// "/a/x/%". It matches "/a/x/f" and "/a/x/sub/g" but not "/a/xy".
				String[] selectionArgs2 = new String[] { oldServerPath + "/" + SIGN };
				Cursor cursor2 = null;
				try {
					// The pattern matches only rows below the directory. Its own row is written
					// by fid in the final loop.
					cursor2 = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "server_path" + LIKE, selectionArgs2, null, null, null);
					if (cursor2 != null && cursor2.moveToFirst()) {
						do {
							long oldFid = cursor2.getLong(cursor2.getColumnIndex("fid"));
							String oldServerPath2 = cursor2.getString(cursor2.getColumnIndex("server_path"));
							String oldParentPath2 = cursor2.getString(cursor2.getColumnIndex("parent_path"));
							String[] selectionUpdates = new String[] { "" + oldFid };
							try {
								ContentValues cv = new ContentValues();
								// String.replace swaps the old prefix for the new one in both
								// columns. For example, "/a/x/sub/g" with parent "/a/x/sub"
								// becomes "/b/x/sub/g" with parent "/b/x/sub". Each row is updated
								// through its own fid, one row at a time.
								cv.put("server_path", oldServerPath2.replace(oldServerPath, newServerPath));
								cv.put("parent_path", oldParentPath2.replace(oldServerPath, newServerPath));
								iRet = db.update("tbl_file_list", cv, "fid" + EQUAL_WEN_STR, selectionUpdates);
							} catch (Exception e) {
								Logs.d(LOG_TAG_DB, "update Folder Files CachedFiles exception " + e);
								e.printStackTrace();
							}
						} while (cursor2.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != cursor2) {
						try {
							cursor2.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// The changed beans are written last and matched by fid, so a renamed or moved entry
			// keeps its row and takes every column of the bean, including the new server_path.
			for (CommonFileInfoBean cfBean : oldNetWorkFiles) {
				String[] selectionArgs = new String[] { "" + cfBean.getFileId() };
				try {
					iRet = db.update("tbl_file_list", cfBean.toContentValues(), "fid"
							+ EQUAL_WEN_STR, selectionArgs);
				} catch (Exception e) {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
			// setTransactionSuccessful comes after all three loops, so the inserts, the subtree
			// rewrites and the updates commit together.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return iRet;
	}

	/**
	 * Reads every listing row into a map from fid@server_ctime@file_size to server_mtime as text.
	 * When two rows have the same key, the later row's value wins. An empty table or a failed
	 * query gives an empty map.
	 */
	public synchronized HashMap<String, String> getCachedServerPaths(Context context) {
		HashMap<String, String> serverPaths = new HashMap<String, String>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null != db) {
			Cursor cursor = null;
			try {
				cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, null, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						long fid = cursor.getLong(cursor.getColumnIndex("fid"));
						long serverCTime = cursor.getLong(cursor.getColumnIndex("server_ctime"));
						long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
						long serverMTime = cursor.getLong(cursor.getColumnIndex("server_mtime"));
						// Example: a row with fid 42, ctime 1000, size 2048 and mtime 1500 is
						// stored as "42@1000@2048" -> "1500".
						String key = fid + "@" + serverCTime + "@" + fileSize;
						serverPaths.put(key, serverMTime + "");
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return serverPaths;
	}

	/**
	 * Same probe-then-update-or-insert as insertCachedFiles, keyed on server_path. A failed probe
	 * query is printed, and the method then returns the -1 it started with.
	 */
	public synchronized long updateCachedFiles(Context context, CommonFileInfoBean cfBean) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != cfBean) {
			String[] selectionArgs = new String[] { cfBean.getServerPath() };
			Cursor cursor = null;
			try {
				cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "server_path"
						+ EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					iRet = db.update("tbl_file_list", cfBean.toContentValues(), "server_path"
							+ EQUAL_WEN_STR, selectionArgs);
				} else {
					try {
						iRet = db.insert("tbl_file_list", null, cfBean.toContentValues());
					} catch (Exception e) {
						Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
						e.printStackTrace();
						iRet = -1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}
	/**
	 * Updates existing listing rows in one transaction, matching each bean on both fid and
	 * server_ctime. A bean with no matching row changes nothing, and nothing is inserted. Returns
	 * the row count from the last update, or -1 when the list is empty or the database is missing.
	 */
	public synchronized long incrementUpdateCachedFiles(Context context, List<CommonFileInfoBean> cfBeans) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db) {
			db.beginTransaction();
			for(CommonFileInfoBean cfBean:cfBeans){
				// Both values are bound as text in clause order. For example, fid 42 with ctime
				// 1000 gives {"42", "1000"} for "fid = ? AND server_ctime = ?".
				String[] selectionArgs = new String[] { cfBean.getFileId()+"",cfBean.getServerCTime()+""};
				try {
					 iRet = db.update("tbl_file_list", cfBean.toContentValues(), "fid"
								+ EQUAL_WEN_STR+AND+"server_ctime"+EQUAL_WEN_STR, selectionArgs);
				} catch (Exception e) {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return iRet;
	}
	
	/**
	 * Renames oldPath to path in tbl_file_list, then moves every row whose server_path starts with
	 * oldPath and a slash. The renamed row gets server_mtime and client_mtime set to now in seconds, and a
	 * file_name taken from the new path. Returns the count of the last update that ran, or -1 when
	 * nothing matched. tbl_type_file is handled separately by updateTypeFiles.
	 */
	public synchronized long updateCachedFiles(Context context, String oldPath, String path) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != path) {
			String[] selectionArgs = new String[] { oldPath };
			Cursor cursor = null;
			try {
				cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "server_path"
						+ EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					// Example: 12345678 ms becomes 12345.
					long now = System.currentTimeMillis() / 1000;
					ContentValues cv = new ContentValues();
					cv.put("server_path", path);
					cv.put("server_mtime", now);
					cv.put("client_mtime", now);
					cv.put("file_name", FileUtils.getServerFileName(path));
					iRet = db.update("tbl_file_list", cv, "server_path" + EQUAL_WEN_STR,
							selectionArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// This runs after the exact-path update, so the renamed row no longer matches unless
			// path itself begins with oldPath and a slash. Example: with oldPath "/a/x" and path "/a/y",
			// "/a/x/f" with parent "/a/x" becomes "/a/y/f" with parent "/a/y".
			String[] selectionArgs2 = new String[] { oldPath + "/" + SIGN };
			Cursor cursor2 = null;
			try {
				cursor2 = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "server_path"
						+ LIKE, selectionArgs2, null, null, null);
				if (cursor2 != null && cursor2.moveToFirst()) {
					do {
						long oldFid = cursor2.getLong(cursor2.getColumnIndex("fid"));
						String oldServerPath = cursor2.getString(cursor2.getColumnIndex("server_path"));
						String oldParentPath = cursor2.getString(cursor2.getColumnIndex("parent_path"));
						String[] selectionArgs3 = new String[] { "" + oldFid };
						try {
							ContentValues cv = new ContentValues();
							cv.put("server_path", oldServerPath.replace(oldPath, path));
							cv.put("parent_path", oldParentPath.replace(oldPath, path));
							iRet = db.update("tbl_file_list", cv, "fid"
									+ EQUAL_WEN_STR, selectionArgs3);
						} catch (Exception e) {
							Logs.d(LOG_TAG_DB, "update Folder Files CachedFiles exception " + e);
							e.printStackTrace();
						}
					} while (cursor2.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor2) {
					try {
						cursor2.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Renames the tbl_type_file row whose server_path equals oldPath. It sets the new path, a
	 * file_name from FileUtils.getServerFileName, and server_mtime to now in seconds. Paths below
	 * oldPath are not touched. Returns the updated row count, or -1 when the path is absent, path
	 * is null or the query fails.
	 */
	public synchronized long updateTypeFiles(Context context, String oldPath, String path) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != path) {
			String[] selectionArgs = new String[] { oldPath };
			Cursor cursor = null;
			try {
				cursor = db.query("tbl_type_file", Colums.TypeFiles.COLUMS, "server_path"
						+ EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					ContentValues values = new ContentValues();
					long now = System.currentTimeMillis() / 1000;
					values.put("server_path", path);
					values.put("file_name", FileUtils.getServerFileName(path));
					values.put("server_mtime", now);
					iRet = db.update("tbl_type_file", values, "server_path" + EQUAL_WEN_STR,
							selectionArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Appends the beans to tbl_file_list in one transaction, without deleting or checking anything
	 * first. insertCachedFiles(List) is the variant that replaces a directory's rows instead.
	 * Returns 0, or -1 when no database could be opened.
	 */
	public synchronized int inCrementInsertCachedFiles(Context context, List<CommonFileInfoBean> dataList) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return -1;
		}
		db.beginTransaction();
		for (CommonFileInfoBean cfBean : dataList) {
			try {
				db.insert("tbl_file_list", null, cfBean.toContentValues());
			} catch (Exception e) {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
				e.printStackTrace();
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return 0;
	}

	/**
	 * Replaces one directory's cached listing in one transaction. Rows whose parent_path equals
	 * the first bean's parent path are deleted, then every bean is inserted. All beans are
	 * expected to share that parent path. Returns 0, or -1 without a database.
	 */
	public synchronized int insertCachedFiles(Context context, List<CommonFileInfoBean> dataList) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db)
			return -1;
		db.beginTransaction();
		String[] delSelections = null;
		if(dataList.size() > 0) {
			delSelections = new String[] { dataList.get(0).getParentPath() };
		}
		db.delete("tbl_file_list", "parent_path"
				+ EQUAL_WEN_STR, delSelections);
		for (CommonFileInfoBean cfBean : dataList) {
			try {
				db.insert("tbl_file_list", null, cfBean.toContentValues());
			} catch (Exception e) {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
				e.printStackTrace();
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return 0;
	}

	/**
	 * Variant of insertCachedFiles(List) for a listing written over several calls. Only the call
	 * with first set deletes the directory's existing rows; every call inserts its beans. Example:
	 * pages of 100, 100 and 20 entries passed with first set to true, false and false leave 220
	 * rows under that parent. Returns 0, or -1 without a database.
	 */
	public synchronized int insertCachedFiles3(Context context, boolean first, List<CommonFileInfoBean> dataList, String currentServerPath) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return -1;
		}

		// Unlike most methods here, which only test db for null, this one reopens a closed handle
		// through getDatabaseEx before starting the transaction.
		if (!db.isOpen()) {
			Log.info(LOG_TAG_DB, "insertCachedFiles2 the db is close");
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabaseEx(context);
		}
		db.beginTransaction();
		String[] delSelections;
		// An empty page has no bean to supply a parent path, so currentServerPath names the
		// directory to clear. An empty call with first set therefore empties that directory's
		// cached rows.
		if (dataList.size() > 0) {
			delSelections = new String[] { dataList.get(0).getParentPath() };
		} else {
			delSelections = new String[] { currentServerPath };
		}
		if (first) {
			db.delete("tbl_file_list", "parent_path" + EQUAL_WEN_STR, delSelections);
		}
		for (CommonFileInfoBean cfBean : dataList) {
			try {
				db.insert("tbl_file_list", null, cfBean.toContentValues());
			} catch (Exception e) {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
				e.printStackTrace();
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return 0;
	}

	/**
	 * Always clears the rows under the first bean's parent path, or under currentServerPath when
	 * the list is empty, and then inserts the list. It behaves like the other overload called with
	 * first set to true.
	 */
	public synchronized int insertCachedFiles3(Context context, List<CommonFileInfoBean> dataList, String currentServerPath) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return -1;
		}

		if (!db.isOpen()) {
			Log.info(LOG_TAG_DB, "insertCachedFiles2 the db is close");
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabaseEx(context);
		}
		db.beginTransaction();
		String[] delSelections;
		if (dataList.size() > 0) {
			delSelections = new String[] { dataList.get(0).getParentPath() };
		} else {
			delSelections = new String[] { currentServerPath };
		}
		db.delete("tbl_file_list", "parent_path" + EQUAL_WEN_STR, delSelections);
		for (CommonFileInfoBean cfBean : dataList) {
			try {
				db.insert("tbl_file_list", null, cfBean.toContentValues());
			} catch (Exception e) {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
				e.printStackTrace();
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return 0;
	}

	/**
	 * @param rootPath 根目录
	 */
	public synchronized List<CommonFileInfoBean> getSpecifiedFiles(Context context, String rootPath) {
		// Returns the direct children of rootPath from tbl_file_list, newest server_mtime first,
		// with ties broken by file_name ascending. An empty list comes back when nothing matches,
		// no database opens or the query fails.
		List<CommonFileInfoBean> fpBeans = new ArrayList<CommonFileInfoBean>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return fpBeans;
		}
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { rootPath };
			cursor = db.query("tbl_file_list", null, "parent_path" + EQUAL_WEN_STR,
					selectionArgs, null, null, "server_mtime desc , file_name asc");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					CommonFileInfoBean fpBean = new CommonFileInfoBean();
					fpBeans.add(fpBean.cursor2Bean(cursor));
				}
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fpBeans;
	}

	/**
	 * Lists the children of rootPath whose file_name contains searchText, in the same order as
	 * getSpecifiedFiles. Only one directory level is searched, not its subfolders.
	 */
	public synchronized List<CommonFileInfoBean> getSearchFiles(
		Context context, String rootPath, String searchText, String where) {
		List<CommonFileInfoBean> fpBeans = new ArrayList<CommonFileInfoBean>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return fpBeans;
		}
		Cursor cursor = null;
		try {
			// Example: rootPath "/docs" and text "plan" bind {"/docs", "%plan%"}, which matches
			// "plan.txt" and "old plan.doc" directly under "/docs".
			String[] selectionArgs = new String[] { rootPath, "%" + searchText + "%" };
			cursor = db.query("tbl_file_list", null, "parent_path" + EQUAL_WEN_STR
					+ AND + "file_name" + LIKE, selectionArgs, null, null,
					"server_mtime desc , file_name asc");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					CommonFileInfoBean fpBean = new CommonFileInfoBean();
					fpBeans.add(fpBean.cursor2Bean(cursor));
				}
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fpBeans;
	}

	/**
	 * Looks up listing rows by exact server_path and passes each row through cursor2Bean in turn,
	 * so the last row is applied last. With no match or a failed query, the caller gets a fresh,
	 * unfilled CommonFileInfoBean rather than null.
	 */
	public synchronized CommonFileInfoBean getSpecifiedFileByServerPath(Context context, String serverPath) {
		CommonFileInfoBean fpBean = new CommonFileInfoBean();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return fpBean;
		}
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { serverPath };
			cursor = db.query("tbl_file_list", null, "server_path" + EQUAL_WEN_STR, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					fpBean = fpBean.cursor2Bean(cursor);
				}
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fpBean;
	}

	/**
	 * Lists the subdirectories (isdir 1) directly under rootPath, newest first. An empty rootPath
	 * falls back to a fixed root, and one trailing slash is stripped, so the value compared with
	 * parent_path never ends in a slash.
	 */
	public synchronized List<CommonFileInfoBean> getListFolders(Context context, String rootPath) {
		List<CommonFileInfoBean> fpBeans = new ArrayList<CommonFileInfoBean>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return fpBeans;
		}
		Cursor cursor = null;
		try {
			if (TextUtils.isEmpty(rootPath)) {
				rootPath = "/apps/酷云/";
			}
			// Example: "/apps/x/" becomes "/apps/x". Only one slash is removed, so "/a//" becomes
			// "/a/".
			if (!TextUtils.isEmpty(rootPath) && rootPath.endsWith("/")) {
				rootPath = rootPath.substring(0, rootPath.length() - 1);
			}
			String[] selectionArgs = new String[] { rootPath, "1" };
			cursor = db.query("tbl_file_list", null, "parent_path" + EQUAL_WEN_STR
					+ AND + "isdir" + EQUAL_WEN_STR, selectionArgs, null, null,
					"server_mtime desc , file_name asc");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					CommonFileInfoBean fpBean = new CommonFileInfoBean();
					fpBeans.add(fpBean.cursor2Bean(cursor));
				}
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fpBeans;
	}

	/**
	 * Returns only the server_path of each subdirectory directly under rootPath, in the same
	 * newest-first order as getListFolders. Unlike getListFolders, it applies no default root and
	 * no slash trimming.
	 */
	public synchronized List<String> getSpecifiedFilePaths(Context context, String rootPath) {
		List<String> fpBeans = new ArrayList<String>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return fpBeans;
		}
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { rootPath, "1" };
			cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "parent_path" + EQUAL_WEN_STR
					+ AND + "isdir" + EQUAL_WEN_STR, selectionArgs, null, null,
					"server_mtime desc , file_name asc");
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					fpBeans.add(cursor.getString(cursor.getColumnIndex("server_path")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fpBeans;
	}

	/**
	 * Same query as getSpecifiedFilePaths, collected into a HashSet for membership tests. The set
	 * keeps no order and drops duplicate paths, and this method is not synchronized.
	 */
	public HashSet<String> getSpecifiedFileSets(Context context, String rootPath) {
		HashSet<String> fpBeans = new HashSet<String>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return fpBeans;
		}
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { rootPath, "1" };
			cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "parent_path" + EQUAL_WEN_STR
					+ AND + "isdir" + EQUAL_WEN_STR, selectionArgs, null, null,
					"server_mtime desc , file_name asc");
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					fpBeans.add(cursor.getString(cursor.getColumnIndex("server_path")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fpBeans;
	}

	/**
	 * Returns every stored search_text. The query has no ORDER BY, so the order is whatever SQLite
	 * yields.
	 */
	public List<String> getSearchHistoryTexts(Context context) {
		List<String> searchTexts = new ArrayList<String>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return searchTexts;
		}
		Cursor cursor = null;
		try {
			cursor = db.query("tbl_search_history", Colums.SearchHistory.COLUMS, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					searchTexts.add(cursor.getString(cursor.getColumnIndex("search_text")));
				}
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return searchTexts;
	}

	/**
	 * Upserts one tbl_local_files row keyed by folder_path. Returns the updated row count or the
	 * new row id, and -1 for a null bean, a failed write or no database.
	 */
	public synchronized long insertLocalFiles(Context context, LocalFilesBean lfBean) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != lfBean) {
			Cursor cursor = null;
			try {
				String[] selectionArgs = new String[] { lfBean.getFolderPath() };
				cursor = db.query("tbl_local_files", Colums.LocalFiles.COLUMS, "folder_path"
						+ EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					try {
						iRet = db.update("tbl_local_files", lfBean.toContentValues(),
								"folder_path" + EQUAL_WEN_STR, selectionArgs);
					} catch (Exception e) {
						Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
						e.printStackTrace();
						iRet = -1;
					}
				} else {
					try {
						iRet = db.insert("tbl_local_files", null, lfBean.toContentValues());
					} catch (Exception e) {
						Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
						e.printStackTrace();
						iRet = -1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}
	/**
	 * Applies the same upsert as the single-bean overload to each entry, inside one transaction.
	 * Each entry's probe and write are caught on their own, so one bad entry does not stop the
	 * rest.
	 */
	public synchronized void insertLocalFiles(Context context, ArrayList<LocalFilesBean> dataList) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db || null == dataList) {
			return;
		}
		db.beginTransaction();
		try {
			for (LocalFilesBean lfBean : dataList) {
				String[] selectionArgs = new String[] { lfBean.getFolderPath() };
				Cursor cursor = null;
				try {
					cursor = db.query("tbl_local_files", Colums.LocalFiles.COLUMS, "folder_path"
							+ EQUAL_WEN_STR, selectionArgs, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						try {
							db.update("tbl_local_files", lfBean.toContentValues(),
									"folder_path" + EQUAL_WEN_STR, selectionArgs);
						} catch (Exception e) {
							Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
							e.printStackTrace();
						}
					} else {
						try {
							db.insert("tbl_local_files", null, lfBean.toContentValues());
						} catch (Exception e) {
							Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != cursor) {
						try {
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			// endTransaction sits in finally, so the transaction is closed even if something
			// outside the per-entry catches throws. If setTransactionSuccessful has not run by
			// then, the batch is rolled back.
			db.endTransaction();
		}
	}

	/**
	 * Matches folder_path against rootPath and returns the matched values, so the set is either
	 * empty or holds rootPath itself; it works as a membership test. Example: a stored row for
	 * "/sdcard/DCIM" gives {"/sdcard/DCIM"}, and a null rootPath gives an empty set.
	 */
	public HashSet<String> getLocalFilePaths(Context context, String rootPath) {
		HashSet<String> fpBeans = new HashSet<String>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db || null == rootPath) {
			return fpBeans;
		}
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { rootPath };
			cursor = db.query("tbl_local_files", Colums.LocalFiles.COLUMS, "folder_path" + EQUAL_WEN_STR,
					selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					fpBeans.add(cursor.getString(cursor.getColumnIndex("folder_path")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fpBeans;
	}

	/**
	 * Adds a download task unless one already exists for the same server_path with type 0. Returns
	 * the new row id, -2 for a duplicate, and -1 for null input, a missing database, or a failed
	 * insert or query.
	 */
	public synchronized long addDownloadTask(Context context, TaskInfoBean taskInfoBean) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != taskInfoBean) {
			if (taskInfoBean.getTaskType() == TASK_TYPE_DOWNLOAD_INT) {
				taskInfoBean.setTaskType(TASK_TYPE_DOWNLOAD_INT);
			}
			Cursor cursor = null;
			try {
				String[] selectionArgs = new String[] {
					taskInfoBean.getServerPath(),
					TASK_TYPE_DOWNLOAD_STRING };
				cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, "server_path"
						+ EQUAL_WEN_STR
						+ AND + "type" + EQUAL_WEN_STR, selectionArgs, null, null, null);
				// -2 differs from the -1 failure value, which lets callers tell an existing task
				// apart from an error.
				if (cursor != null && cursor.getCount() > 0) {
					iRet = -2;
				} else {
					try {
						iRet = db.insert("tbl_task_info", null, taskInfoBean.toContentValues());
					} catch (Exception e) {
						Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
						e.printStackTrace();
						iRet = -1;
					}
				}
			} catch (Exception e) {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
				e.printStackTrace();
				return -1;
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Deletes the download task (type 0) for this server_path. Returns the deleted row count (0
	 * when none existed), or -1 for null input, no database or an error.
	 */
	public synchronized int removeDownloadTask(Context context, String serverPath) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		int iRet = -1;
		if (null != db && null != serverPath) {
			try {
				String[] selectionArgs = new String[] {
					serverPath,
					TASK_TYPE_DOWNLOAD_STRING };
				iRet = db.delete("tbl_task_info", "server_path" + EQUAL_WEN_STR
						+ AND + "type" + EQUAL_WEN_STR, selectionArgs);
			} catch (Exception e) {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
				e.printStackTrace();
			}
		}
		return iRet;
	}

	/**
	 * Fills a new TaskInfoBean from the first download task with this server_path. An empty path,
	 * no match or an error returns the bean unfilled rather than null.
	 */
	public TaskInfoBean getDownloadTask(Context context, String serverPath) {
		TaskInfoBean taskInfo = new TaskInfoBean();
		
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db || TextUtils.isEmpty(serverPath)) {
			return taskInfo;
		}
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] {
				serverPath,
				TASK_TYPE_DOWNLOAD_STRING };
			cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, "server_path"
					+ EQUAL_WEN_STR
					+ AND + "type" + EQUAL_WEN_STR, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				taskInfo.cursor2Bean(cursor);
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return taskInfo;
	}

	/**
	 * Returns every download task (type 0), each row read into its own TaskInfoBean, in the order
	 * SQLite returns them.
	 */
	public ArrayList<TaskInfoBean> getDownloadTasks(Context context) {
		ArrayList<TaskInfoBean> taskInfos = new ArrayList<TaskInfoBean>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return taskInfos;
		}
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { TASK_TYPE_DOWNLOAD_STRING };
			cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, "type"
					+ EQUAL_WEN_STR, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					TaskInfoBean taskInfo = new TaskInfoBean();
					taskInfos.add(taskInfo.cursor2Bean(cursor));
				}
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return taskInfos;
	}

	/**
	 * Adds an upload task keyed by local_url, which must be non-empty. Returns the new row id, -2
	 * when an upload with the same local_url exists, and -1 otherwise.
	 */
	public synchronized long addUploadTask(Context context, TaskInfoBean taskInfoBean) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != taskInfoBean && !TextUtils.isEmpty(taskInfoBean.getLocalUrl())) {
			// A bean still carrying the download type 0 is switched to the upload type 1 before
			// the insert, so the type 1 queries used for uploads can find its row.
			if (taskInfoBean.getTaskType() == TASK_TYPE_DOWNLOAD_INT) {
				taskInfoBean.setTaskType(TASK_TYPE_UPLOAD_INT);
			}
			Cursor cursor = null;
			try {
				String[] selectionArgs = new String[] {
					taskInfoBean.getLocalUrl(),
					TASK_TYPE_UPLOAD_STRING };
				cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, "local_url"
						+ EQUAL_WEN_STR + AND
						+ "type" + EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					iRet = -2;
				} else {
					try {
						iRet = db.insert("tbl_task_info", null, taskInfoBean.toContentValues());
					} catch (Exception e) {
						Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
						e.printStackTrace();
						iRet = -1;
					}
				}
			} catch (Exception e) {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
				e.printStackTrace();
			} finally { 
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Deletes the upload task (type 1) with this local_url. Returns the row count, or -1 for null
	 * input, no database or an error.
	 */
	public synchronized int removeUploadTask(Context context, String localUrl) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		int iRet = -1;
		if (null != db && null != localUrl) {
			try {
				String[] selectionArgs = new String[] {
					localUrl,
					TASK_TYPE_UPLOAD_STRING };
				iRet = db.delete("tbl_task_info", "local_url" + EQUAL_WEN_STR
						+ AND
						+ "type" + EQUAL_WEN_STR, selectionArgs);
			} catch (Exception e) {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
				e.printStackTrace();
			}
		}
		return iRet;
	}

	/**
	 * Deletes by server_path alone, so download and upload rows with that path are both removed.
	 * Returns the deleted count, or -1 for null input, no database or an error.
	 */
	public synchronized int removeTask(Context context, String serverPath) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		int iRet = -1;
		if (null != db && null != serverPath) {
			try {
				String[] selectionArgs = new String[] { serverPath };
				iRet = db.delete("tbl_task_info", "server_path"
						+ EQUAL_WEN_STR, selectionArgs);
			} catch (Exception e) {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
				e.printStackTrace();
			}
		}
		return iRet;
	}

	/**
	 * Deletes each server_path's tasks in one transaction. The return value is the count from the
	 * last path's delete, not a total; an empty or null list returns -1.
	 */
	public synchronized int removeTask(Context context, List<String> serverPaths) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		int iRet = -1;
		if (null != db && null != serverPaths && serverPaths.size() > 0) {
			db.beginTransaction();
			for (String serverPath : serverPaths) {
				try {
					String[] selectionArgs = new String[] { serverPath };
					iRet = db.delete("tbl_task_info", "server_path"
							+ EQUAL_WEN_STR, selectionArgs);
				} catch (Exception e) {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return iRet;
	}

	/**
	 * Reports whether a task of this type exists for the path. Type 0 searches server_path, and
	 * any other type searches local_url.
	 */
	public boolean isTaskExist(Context context, String path, int type) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db || null == path) {
			return false;
		}
		boolean bRet = false;
		Cursor cursor = null;
		try {
			String pathColumn, pathValue;
			// Example: type 1 with "/sdcard/a.jpg" builds "local_url = ? AND type = ?" with
			// {"/sdcard/a.jpg", "1"}.
			if (type == TASK_TYPE_DOWNLOAD_INT) {
				pathColumn = "server_path";
				pathValue = path;
			} else {
				pathColumn = "local_url";
				pathValue = path;
			}
			String selections = pathColumn + EQUAL_WEN_STR + AND
					+ "type" + EQUAL_WEN_STR;
			String[] selectionArgs = new String[] { pathValue, String.valueOf(type) };
			cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, selections,
					selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				bRet = true;
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return bRet;
	}

	/**
	 * Same as the three-argument isTaskExist plus a task_status match. For example, type 0, path
	 * "/p/f" and status 2 bind {"/p/f", "0", "2"}.
	 */
	public boolean isTaskExist(Context context, String path, int type, int status) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db || null == path) {
			return false;
		}
		boolean bRet = false;
		Cursor cursor = null;
		try {
			String pathColumn, pathValue;
			if (type == TASK_TYPE_DOWNLOAD_INT) {
				pathColumn = "server_path";
				pathValue = path;
			} else {
				pathColumn = "local_url";
				pathValue = path;
			}
			String selections = pathColumn + EQUAL_WEN_STR + AND
					+ "type" + EQUAL_WEN_STR + AND
					+ "task_status" + EQUAL_WEN_STR;
			String[] selectionArgs = new String[] {
				pathValue,
				String.valueOf(type),
				String.valueOf(status) };
			cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, selections,
					selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				bRet = true;
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return bRet;
	}

	/**
	 * Fills a TaskInfoBean from the first upload task (type 1) with this local_url. No match, a
	 * null url or an error leaves the bean unfilled.
	 */
	public TaskInfoBean getUploadTask(Context context, String localUrl) {
		TaskInfoBean taskInfo = new TaskInfoBean();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db || null == localUrl) {
			return taskInfo;
		}
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] {
				localUrl,
				TASK_TYPE_UPLOAD_STRING };
			cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, "local_url"
					+ EQUAL_WEN_STR + AND
					+ "type" + EQUAL_WEN_STR, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				taskInfo.cursor2Bean(cursor);
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return taskInfo;
	}

	/**
	 * Returns every upload task (type 1), each row read into its own TaskInfoBean, in the order
	 * SQLite returns them.
	 */
	public ArrayList<TaskInfoBean> getUploadTasks(Context context) {
		ArrayList<TaskInfoBean> taskInfos = new ArrayList<TaskInfoBean>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return taskInfos;
		}
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { TASK_TYPE_UPLOAD_STRING };
			cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, "type"
					+ EQUAL_WEN_STR, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					TaskInfoBean taskInfo = new TaskInfoBean();
					taskInfos.add(taskInfo.cursor2Bean(cursor));
				}
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return taskInfos;
	}

	/**
	 * Upserts one tbl_type_file row keyed by server_path, using toContentValues2, which is how
	 * this class writes every row of that table. Returns the updated count or the new row id, and
	 * -1 on failure or null input.
	 */
	public synchronized long insertTypeFiles(Context context, CommonFileInfoBean fpBean) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != fpBean) {
			String[] selectionArgs = new String[] { fpBean.getServerPath() };
			Cursor cursor = null;
			try {
				cursor = db.query("tbl_type_file", Colums.TypeFiles.COLUMS, "server_path"
						+ EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					iRet = db.update("tbl_type_file", fpBean.toContentValues2(), "server_path"
							+ EQUAL_WEN_STR, selectionArgs);
				} else {
					try {
						iRet = db.insert("tbl_type_file", null, fpBean.toContentValues2());
					} catch (Exception e) {
						Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
						e.printStackTrace();
						iRet = -1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Builds the lookup that updateTypeBatchFiles compares against: for rows of one file_type,
	 * file_md5@server_ctime maps to server_mtime as text. Because that method stores the fid in
	 * file_md5, the key is in effect fid@ctime.
	 */
	public synchronized HashMap<String, String> getCachedFileTypes(Context context, int fileType) {
		HashMap<String, String> serverPaths = new HashMap<String, String>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null != db) {
			Cursor cursor = null;
			try {
				String[] selectionArgs = new String[] { fileType + "" };
				cursor = db.query("tbl_type_file", Colums.TypeFiles.COLUMS, "file_type"
						+ EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						String md5 = cursor.getString(cursor.getColumnIndex("file_md5"));
						long serverCTime = cursor.getLong(cursor.getColumnIndex("server_ctime"));
						long serverMTime = cursor.getLong(cursor.getColumnIndex("server_mtime"));
						// Example: file_md5 "42", ctime 1000 and mtime 1500 give "42@1000" ->
						// "1500".
						String key = md5 + "@" + serverCTime;
						serverPaths.put(key, serverMTime + "");
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return serverPaths;
	}

	/**
	 * Syncs one type's server list into tbl_type_file inside one transaction. Unchanged beans are
	 * skipped, beans already present are updated by server_path, and the rest are inserted. Every
	 * written bean first has its fid copied into file_md5 as text; getCachedFileTypes keys on that
	 * value, and getTypeFilesOnPath recovers the id from it. Returns the count from the last
	 * update, or -1 if none ran. Rows for files missing from the list are not removed here.
	 */
	public synchronized long updateTypeBatchFiles(Context context, int fileType,
			List<CommonFileInfoBean> fpBeans) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return -1;
		}
		long iRet = -1;
		db.beginTransaction();
		HashMap<String, String> cachedDatas = getCachedFileTypes(context, fileType);
		List<CommonFileInfoBean> newNetWorkFiles = new ArrayList<CommonFileInfoBean>();
		List<CommonFileInfoBean> oldNetWorkFiles = new ArrayList<CommonFileInfoBean>();
		for (CommonFileInfoBean fpBean : fpBeans) {
			long iFileId = fpBean.getFileId();
			long serverCTime = fpBean.getServerCTime();
			long serverMTime = fpBean.getServerMTime();
			// Example: fid 42 and ctime 1000 give "42@1000". A cached value of "1500" that equals
			// the bean's server mtime of 1500 means no write.
			String key = iFileId + "@" + serverCTime;
			if (cachedDatas.containsKey(key)) {
				if (cachedDatas.get(key).equals(serverMTime + "")) {

				} else {
					fpBean.setFileMd5(fpBean.getFileId() + "");
					oldNetWorkFiles.add(fpBean);
				}
			} else {
				// A key miss can still be a row at the same server_path whose ctime or stored id
				// differs, so the path decides between update and insert.
				long fid = isTypeFileExist(context, fpBean.getServerPath());
				if (fid > 0) {
					fpBean.setFileMd5(fpBean.getFileId() + "");
					oldNetWorkFiles.add(fpBean);
				} else {
					fpBean.setFileMd5(fpBean.getFileId() + "");
					newNetWorkFiles.add(fpBean);
				}
			}
		}
		for (CommonFileInfoBean fpBean : newNetWorkFiles) {
			try {
				db.insert("tbl_type_file", null, fpBean.toContentValues2());
			} catch (Exception e) {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
				e.printStackTrace();
			}
		}
		for (CommonFileInfoBean fpBean : oldNetWorkFiles) {
			String[] selectionArgs = new String[] { fpBean.getServerPath() };
			try {
				iRet = db.update("tbl_type_file", fpBean.toContentValues2(), "server_path"
						+ EQUAL_WEN_STR, selectionArgs);
			} catch (Exception e) {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
				e.printStackTrace();
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return iRet;
	}

	/**
	 * Replaces every tbl_type_file row of one file_type with the given beans, in one transaction.
	 * A null or empty list still deletes the type's rows and logs the empty fetch, which leaves
	 * that type with no rows. Returns 0, or -1 without a database.
	 */
	public synchronized int insertTypeFiles(Context context, int fileType, List<CommonFileInfoBean> fpBeans) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return -1;
		}
		db.beginTransaction();
		if (fpBeans == null || fpBeans.size() <= 0) {
			String[] selectionArgs2 = new String[] { String.valueOf(fileType) };
			db.delete("tbl_type_file", "file_type"
					+ EQUAL_WEN_STR, selectionArgs2);
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), "type files from net failed");
		} else {
			String[] selectionArgs2 = new String[] { String.valueOf(fileType) };
			int delRow = db.delete("tbl_type_file", "file_type"
					+ EQUAL_WEN_STR, selectionArgs2);
			// delete returns a row count, which is 0 when the type had no rows, so the inserts
			// follow any delete that did not throw.
			if (delRow >= 0) {
				for (CommonFileInfoBean fpBean : fpBeans) {
					try {
						db.insert("tbl_type_file", null, fpBean.toContentValues2());
					} catch (Exception e) {
						Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
						e.printStackTrace();
					}
				}
			} else {
				Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), "delete type file "
						+ fileType + " failed!");
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return 0;
	}

	/**
	 * Deletes the tbl_type_file row with this server_path after a probe query confirms it exists.
	 * Returns the deleted count, or -1 when the row is absent, the path is null or an error
	 * occurs.
	 */
	public synchronized long deleteTypeFile(Context context, String serverPath) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != serverPath) {
			String[] selectionArgs = new String[] { serverPath };
			Cursor cursor = null;
			try {
				cursor = db.query("tbl_type_file", Colums.TypeFiles.COLUMS, "server_path"
						+ EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					iRet = db.delete("tbl_type_file", "server_path" + EQUAL_WEN_STR,
							selectionArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Deletes each listed path from tbl_type_file in one transaction, probing first as
	 * deleteTypeFile does. Returns the count from the last path that was found, or -1 if none were
	 * found.
	 */
	public synchronized long deleteTypeFiles(Context context, List<String> serverPaths) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = -1;
		if (null != db && null != serverPaths) {
			db.beginTransaction();
			for (String serverPath : serverPaths) {
				String[] selectionArgs = new String[] { serverPath };
				Cursor cursor = null;
				try {
					cursor = db.query("tbl_type_file", Colums.TypeFiles.COLUMS, "server_path"
							+ EQUAL_WEN_STR, selectionArgs, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						iRet = db.delete("tbl_type_file", "server_path" + EQUAL_WEN_STR,
								selectionArgs);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != cursor) {
						try {
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return iRet;
	}

	/**
	 * Returns the fid of the first listing row with this server_path. It returns 0 when there is
	 * no such row, the database is missing or the query fails, so 0 means not found.
	 */
	public long getFileIdByPath(Context context, String serverPath) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		long iRet = 0;
		if (null != db) {
			Cursor cursor = null;
			try {
				String[] selectionArgs = new String[] { serverPath };
				cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "server_path"
						+ EQUAL_WEN_STR, selectionArgs, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					iRet = cursor.getLong(cursor.getColumnIndex("fid"));
				} else {
					iRet = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * Reads tbl_file_list rows of one file_type whose parent_path starts with rootPath, so files
	 * in deeper subfolders are included. No order is requested.
	 */
	public List<CommonFileInfoBean> getTypeFilesOnPathFromList(Context context, int fileType, String rootPath) {
		List<CommonFileInfoBean> fpBeans = new ArrayList<CommonFileInfoBean>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null != db) {
			Cursor cursor = null;
			try {
				// Example: type 1 and "/photos" bind {"1", "/photos%"}, which matches the parents
				// "/photos" and "/photos/trip".
				String[] selectionArgs = new String[] { fileType + "", rootPath + SIGN };
				cursor = db.query("tbl_file_list", Colums.CachedFiles.COLUMS, "file_type"
						+ EQUAL_WEN_STR + AND + "parent_path" + LIKE,
						selectionArgs, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						CommonFileInfoBean fpBean = new CommonFileInfoBean();
						fpBean.cursor2Bean(cursor);
						fpBeans.add(fpBean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return fpBeans;
	}

	/**
	 * Same prefix match as getTypeFilesOnPathFromList, but against tbl_type_file, newest first,
	 * and read through cursor2Bean2. Each bean's fid is restored from file_md5, where
	 * updateTypeBatchFiles stored it.
	 */
	public List<CommonFileInfoBean> getTypeFilesOnPath(Context context, int fileType, String rootPath) {
		List<CommonFileInfoBean> fpBeans = new ArrayList<CommonFileInfoBean>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null != db) {
			Cursor cursor = null;
			try {
				String[] selectionArgs = new String[] { fileType + "", rootPath + SIGN };
				cursor = db.query("tbl_type_file", Colums.TypeFiles.COLUMS, "file_type"
						+ EQUAL_WEN_STR + AND + "parent_path" + LIKE,
					selectionArgs, null, null, "server_mtime desc , file_name asc");
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						CommonFileInfoBean fpBean = new CommonFileInfoBean();
						fpBean.cursor2Bean2(cursor);
						// Example: a file_md5 of "42" sets fid 42. A value that is not a number is
						// logged, and the bean keeps the fid that cursor2Bean2 gave it.
						if (!TextUtils.isEmpty(fpBean.getFileMd5())) {
							try {
								long fid = Long.parseLong(fpBean.getFileMd5());
								fpBean.setFileId(fid);
							} catch (Exception e) {
								Log.error("NetDiskDataManager", "the fileMd5 error");
							}
						}
						fpBeans.add(fpBean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return fpBeans;
	}

	/**
	 * Returns all tbl_type_file rows of one type, newest first. Unlike getTypeFilesOnPath, the fid
	 * is not rebuilt from file_md5.
	 */
	public List<CommonFileInfoBean> getTypeFiles(Context context, int fileType) {
		List<CommonFileInfoBean> fpBeans = new ArrayList<CommonFileInfoBean>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null != db) {
			Cursor cursor = null;
			try {
				String[] selectionArgs = new String[] { fileType + "" };
				cursor = db.query("tbl_type_file", Colums.TypeFiles.COLUMS, "file_type"
						+ EQUAL_WEN_STR, selectionArgs, null, null, "server_mtime desc , file_name asc");
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						CommonFileInfoBean fpBean = new CommonFileInfoBean();
						fpBean.cursor2Bean2(cursor);
						fpBeans.add(fpBean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return fpBeans;
	}

	/**
	 * True when any task row of either type has a task_status other than 3. An empty table, a
	 * missing database or an error gives false. Rows whose task_status is NULL are not counted,
	 * because an SQL comparison with NULL is never true.
	 */
	public boolean hasRunningTasks(Context context) {
		boolean bRet = false;
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null != db) {
			Cursor cursor = null;
			try {
				String[] selectionArgs = new String[] { "3" };
				cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, "task_status"
						+ NOT_EQUAL_WEN_STR, selectionArgs, null,
					null, null);
				if (cursor != null && cursor.getCount() > 0) {
					bRet = true;
				} else {
					bRet = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				bRet = false;
			} finally {
				if (null != cursor) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bRet;
	}

	/**
	 * Sets task_status on the download task with this server_path. Returns the updated row count;
	 * 0 when context is null or the update throws; -1 when no database opens.
	 */
	public synchronized int updateDownloadTaskStatus(Context context, String serverPath, int status) {
		int result = 0;
		if (null != context) {
			if (null == db) {
				NetDiskCreateDb createDataBase = new NetDiskCreateDb();
				db = createDataBase.getDatabase(context);
			}
			if (null == db) {
				result = -1;
			} else {
				String[] selectionArgs = new String[] {
					serverPath,
					String.valueOf(TASK_TYPE_DOWNLOAD_INT) };
				try {
					ContentValues cv = new ContentValues();
					cv.put("task_status", status);
					result = db.update("tbl_task_info", cv, "server_path"
							+ EQUAL_WEN_STR
							+ AND + "type" + EQUAL_WEN_STR, selectionArgs);
				} catch (Exception e) {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Sets the date column of one task, matching server_path for type 0 and local_url for any
	 * other type, as isTaskExist does. Return codes are the same as updateDownloadTaskStatus.
	 */
	public synchronized int updateTaskDate(Context context, String url, int type, long date) {
		int result = 0;
		if (null != context) {
			if (null == db) {
				NetDiskCreateDb createDataBase = new NetDiskCreateDb();
				db = createDataBase.getDatabase(context);
			}
			if (null == db) {
				result = -1;
			} else {
				String pathColumn, pathValue;
				if (type == TASK_TYPE_DOWNLOAD_INT) {
					pathColumn = "server_path";
					pathValue = url;
				} else {
					pathColumn = "local_url";
					pathValue = url;
				}
				String selections = pathColumn + EQUAL_WEN_STR + AND
						+ "type" + EQUAL_WEN_STR;
				String[] selectionArgs = new String[] {
					pathValue,
					String.valueOf(type) };
				try {
					ContentValues cv = new ContentValues();
					cv.put("date", date);
					result = db.update("tbl_task_info", cv, selections, selectionArgs);
				} catch (Exception e) {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Stores the transferred offset and the total size of a download task as two raw numbers; no
	 * ratio is stored. Return codes are the same as updateDownloadTaskStatus.
	 */
	public synchronized int updateDownloadTaskProgressRate(Context context, String serverPath, long offseSize,
			long totalSize) {
		int result = 0;
		if (null != context) {
			if (null == db) {
				NetDiskCreateDb createDataBase = new NetDiskCreateDb();
				db = createDataBase.getDatabase(context);
			}
			if (null == db) {
				result = -1;
			} else {
				String[] selectionArgs = new String[] {
					serverPath,
					String.valueOf(TASK_TYPE_DOWNLOAD_INT) };
				try {
					ContentValues cv = new ContentValues();
					cv.put("offset_size", offseSize);
					cv.put("size", totalSize);
					result = db.update("tbl_task_info", cv, "server_path"
							+ EQUAL_WEN_STR
							+ AND + "type" + EQUAL_WEN_STR, selectionArgs);
				} catch (Exception e) {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Upload counterpart of updateDownloadTaskStatus, matched on local_url with type 1.
	 */
	public synchronized int updateUploadTaskStatus(Context context, String localUrl, int status) {
		int result = 0;
		if (null != context) {
			if (null == db) {
				NetDiskCreateDb createDataBase = new NetDiskCreateDb();
				db = createDataBase.getDatabase(context);
			}
			if (null == db) {
				result = -1;
			} else {
				String[] selectionArgs = new String[] {
					localUrl,
					String.valueOf(TASK_TYPE_UPLOAD_INT) };
				try {
					ContentValues cv = new ContentValues();
					cv.put("task_status", status);
					result = db.update("tbl_task_info", cv, "local_url"
							+ EQUAL_WEN_STR
							+ AND + "type" + EQUAL_WEN_STR, selectionArgs);
				} catch (Exception e) {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Points a download task, matched by server_path and type 0, at a new local_url. An empty
	 * serverPath returns -1 without writing.
	 */
	public synchronized int updateDownloadTaskPaths(Context context, String localUrl, String serverPath) {
		int result = 0;
		if (null != context) {
			if (null == db) {
				NetDiskCreateDb createDataBase = new NetDiskCreateDb();
				db = createDataBase.getDatabase(context);
			}
			if (null == db || TextUtils.isEmpty(serverPath)) {
				result = -1;
			} else {
				String[] selectionArgs = new String[] {
					serverPath,
					String.valueOf(TASK_TYPE_DOWNLOAD_INT) };
				try {
					ContentValues cv = new ContentValues();
					cv.put("local_url", localUrl);
					result = db.update("tbl_task_info", cv, "server_path"
							+ EQUAL_WEN_STR
							+ AND + "type" + EQUAL_WEN_STR, selectionArgs);
				} catch (Exception e) {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Sets server_path, plus a file_name derived by FileUtils.getFileName, on the upload task with
	 * this local_url. An empty localUrl returns -1. The listing methods derive names with
	 * getServerFileName instead.
	 */
	public synchronized int updateUploadTaskPaths(Context context, String localUrl, String serverPath) {
		int result = 0;
		if (null != context) {
			if (null == db) {
				NetDiskCreateDb createDataBase = new NetDiskCreateDb();
				db = createDataBase.getDatabase(context);
			}
			if (null == db || TextUtils.isEmpty(localUrl)) {
				result = -1;
			} else {
				String[] selectionArgs = new String[] {
					localUrl,
					String.valueOf(TASK_TYPE_UPLOAD_INT) };
				try {
					ContentValues cv = new ContentValues();
					cv.put("server_path", serverPath);
					cv.put("file_name", FileUtils.getFileName(serverPath));
					result = db.update("tbl_task_info", cv, "local_url"
							+ EQUAL_WEN_STR
							+ AND + "type" + EQUAL_WEN_STR, selectionArgs);
				} catch (Exception e) {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Upload counterpart of updateDownloadTaskProgressRate, matched on local_url with type 1.
	 */
	public synchronized int updateUploadTaskProgressRate(Context context, String localUrl, long offseSize,
			long totalSize) {
		int result = 0;
		if (null != context) {
			if (null == db) {
				NetDiskCreateDb createDataBase = new NetDiskCreateDb();
				db = createDataBase.getDatabase(context);
			}
			if (null == db) {
				result = -1;
			} else {
				String[] selectionArgs = new String[] {
					localUrl,
					String.valueOf(TASK_TYPE_UPLOAD_INT) };
				try {
					ContentValues cv = new ContentValues();
					cv.put("offset_size", offseSize);
					cv.put("size", totalSize);
					result = db.update("tbl_task_info", cv, "local_url"
							+ EQUAL_WEN_STR
							+ AND + "type" + EQUAL_WEN_STR, selectionArgs);
				} catch (Exception e) {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Deletes many tasks of one type in one transaction: type 0 matches server_path, and type 1
	 * matches local_url. Returns the count from the last delete, 0 when the list is empty or null,
	 * and -1 without a database.
	 */
	public synchronized int delTasks(Context context, int type, List<String> tasks) {
		int result = 0;
		if (null != context) {
			if (null == db) {
				NetDiskCreateDb createDataBase = new NetDiskCreateDb();
				db = createDataBase.getDatabase(context);
			}
			if (null == db) {
				result = -1;
			} else {
				db.beginTransaction();
				String selections;
				if (type == 0) {
					selections = "type = ? " + AND + "server_path = ? ";
				} else if (1 == type) {
					selections = "type = ? " + AND + "local_url = ? ";
				} else {
					selections = "";
				}
				if (null != tasks && tasks.size() > 0) {
					for (String filePath : tasks) {
						// The type comes first, following the clause order. For example, type 1
						// with "/sdcard/a.jpg" binds {"1", "/sdcard/a.jpg"}.
						String[] selectionArgs = new String[] {
							String.valueOf(type),
							String.valueOf(filePath) };
						try {
							result = db.delete("tbl_task_info", selections, selectionArgs);
						} catch (Exception e) {
							Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
							e.printStackTrace();
						}
					}
				} else {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), "type files from net failed");
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * Records whether a directory's listing has been cached, as is_cached 1 or 0 in
	 * tbl_dirs_cached. Returns 0 even when the write throws, and -1 only when no database opens.
	 */
	public synchronized int updateSpecifiedPathNotIsFirstLoaded(Context context, String serverPath,
			boolean isCached) {
		int result = 0;
		if (null != context) {
			if (null == db) {
				NetDiskCreateDb createDataBase = new NetDiskCreateDb();
				db = createDataBase.getDatabase(context);
			}
			if (null == db) {
				result = -1;
			} else {
				String[] selectionArgs = new String[] { serverPath };
				ContentValues cv = new ContentValues();
				cv.put("server_path", serverPath);
				cv.put("is_cached", isCached ? 1 : 0);
				try {
					// Deleting before inserting means this method leaves at most one row per
					// server_path, so getSpecifiedPathNotIsFirstLoaded reads a single current
					// value. These two statements are not in a transaction.
					db.delete("tbl_dirs_cached", "server_path" + EQUAL_WEN_STR, selectionArgs);
					db.insert("tbl_dirs_cached", null, cv);
				} catch (Exception e2) {
					try {
						Log.error("NetDisk_NetDiskDataManager", Thread.currentThread().getStackTrace()[2].getLineNumber()
								+ "db exception is " + e2.getMessage());
						e2.printStackTrace();
					} catch (Exception e) {
						Log.error("NetDisk_NetDiskDataManager", "log exception is " + e.getMessage());
					}
				}
			}
		}
		return result;
	}

	/**
	 * Removes the loaded flag for each path. There is no transaction, and the try wraps the whole
	 * loop, so an exception leaves the remaining paths untouched. Returns 0, or -1 without a
	 * database.
	 */
	public synchronized int deleteSpecifiedPathNotIsFirstLoaded(Context context, List<String> dataList) {
		int result = 0;
		if (null != context) {
			if (null == db) {
				NetDiskCreateDb createDataBase = new NetDiskCreateDb();
				db = createDataBase.getDatabase(context);
			}
			if (null == db) {
				result = -1;
			} else {
				try {
					for (String path : dataList) {
						String[] selectionArgs = new String[] { path };
						db.delete("tbl_dirs_cached", "server_path" + EQUAL_WEN_STR,
								selectionArgs);
					}
				} catch (Exception e) {
					Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Reads the loaded flag for a directory and returns true when its row holds is_cached 1. No
	 * row, an empty path, a missing database or an error gives false.
	 */
	public boolean getSpecifiedPathNotIsFirstLoaded(Context context, String serverPath) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db || TextUtils.isEmpty(serverPath)) {
			return false;
		}
		boolean bRet = false;
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { serverPath };
			cursor = db.query("tbl_dirs_cached", Colums.DirsCached.COLUMS,
					"server_path" + EQUAL_WEN_STR, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				int index = cursor.getColumnIndex("is_cached");
				// If several rows exist, the last one read decides. A value other than 0 or 1
				// leaves the previous result in place.
				while (cursor.moveToNext()) {
					int iValue = cursor.getInt(index);
					if (iValue == 0) {
						bRet = false;
					} else if (1 == iValue) {
						bRet = true;
					}
				}
			} else {
				bRet = false;
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return bRet;
	}

	/**
	 * Returns the download tasks whose task_status is one of the two TASK_PROCESSING values.
	 */
	public ArrayList<TaskInfoBean> getDownloadingTasks(Context context) {
		ArrayList<TaskInfoBean> taskInfos = new ArrayList<TaskInfoBean>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return taskInfos;
		}
		Cursor cursor = null;
		try {
			String selections = "(task_status in (?, ?))" + AND + "type" + EQUAL_WEN_STR;

			// Arguments follow the clause order: the status values first, then the type. For
			// downloads this gives {"0", "1", "0"}.
			String[] selectionArgs = new String[TASK_PROCESSING.length + 1];
			System.arraycopy(TASK_PROCESSING, 0, selectionArgs, 0, TASK_PROCESSING.length);
			selectionArgs[TASK_PROCESSING.length] = TASK_TYPE_DOWNLOAD_STRING;

			cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, selections, selectionArgs,
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					TaskInfoBean taskInfo = new TaskInfoBean();
					taskInfos.add(taskInfo.cursor2Bean(cursor));
				}
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return taskInfos;
	}

	/**
	 * Upload counterpart of getDownloadingTasks; the arguments become {"0", "1", "1"}.
	 */
	public ArrayList<TaskInfoBean> getUploadingTasks(Context context) {
		ArrayList<TaskInfoBean> taskInfos = new ArrayList<TaskInfoBean>();
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db) {
			return taskInfos;
		}
		Cursor cursor = null;
		try {
			String selections = "(task_status in (?, ?))" + AND + "type" + EQUAL_WEN_STR;

			String[] selectionArgs = new String[TASK_PROCESSING.length + 1];
			System.arraycopy(TASK_PROCESSING, 0, selectionArgs, 0, TASK_PROCESSING.length);
			selectionArgs[TASK_PROCESSING.length] = TASK_TYPE_UPLOAD_STRING;

			cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, selections, selectionArgs,
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					TaskInfoBean taskInfo = new TaskInfoBean();
					taskInfos.add(taskInfo.cursor2Bean(cursor));
				}
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return taskInfos;
	}

	/**
	 * Clears the seven tables through cleaAllData, then closes the handle. Afterwards db still
	 * refers to the closed database, so only the methods that test isOpen reopen it on a later
	 * call.
	 */
	public synchronized void clearDataBases(Context context) {

		try {
			cleaAllData(context);
			if (null != db && db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the data1 column of the first upload task with this local_url and parses it as a long.
	 * An empty path, no database, no match, a non-numeric value or an error gives -1. Example:
	 * data1 "42" returns 42.
	 */
	public long getUploadTaskFromId(Context context, String path) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db || TextUtils.isEmpty(path)) {
			return -1;
		}
		long fId = -1;
		Cursor cursor = null;
		try {

			String pathColumn, pathValue;
			pathColumn = "local_url";
			pathValue = path;

			String[] selectionArgs = new String[] {
				TASK_TYPE_UPLOAD_STRING,
				pathValue };

			cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, "type" + EQUAL_WEN_STR + AND
					+ pathColumn + EQUAL_WEN_STR, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				try {
					// The value is parsed in its own try, so a bad value only resets the result to
					// -1, and the cursor is still closed in finally.
					fId = Long.parseLong(cursor.getString(cursor.getColumnIndex("data1")));
				} catch (Exception e) {
					e.printStackTrace();
					fId = -1;
				}

			} else {
				fId = -1;
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return fId;
	}

	/**
	 * Download counterpart of getUploadTaskFromId, keyed on server_path with type 0, with the same
	 * -1 cases.
	 */
	public long getDownloadTaskFromId(Context context, String path) {
		if (null == db) {
			NetDiskCreateDb createDataBase = new NetDiskCreateDb();
			db = createDataBase.getDatabase(context);
		}
		if (null == db || TextUtils.isEmpty(path)) {
			return -1;
		}
		long fId = -1;
		Cursor cursor = null;
		try {

			String pathColumn, pathValue;
			pathColumn = "server_path";
			pathValue = path;

			String[] selectionArgs = new String[] {
				TASK_TYPE_DOWNLOAD_STRING,
				pathValue };

			cursor = db.query("tbl_task_info", Colums.TaskInfo.COLUMS, "type" + EQUAL_WEN_STR + AND
					+ pathColumn + EQUAL_WEN_STR, selectionArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				try {
					fId = Long.parseLong(cursor.getString(cursor.getColumnIndex("data1")));
				} catch (Exception e) {
					e.printStackTrace();
					fId = -1;
				}

			} else {
				fId = -1;
			}
		} catch (Exception e) {
			Logs.d(LOG_TAG_DB, Thread.currentThread().getStackTrace()[2].getLineNumber(), e.getMessage());
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return fId;
	}

	/**
	 * Lists files on external storage known to MediaStore that match a file type, newest
	 * modification first, and does not touch the cache database. Types 1 to 5 match a mime type
	 * containing image/, audio/, video/, text/ or application/. Type 3601 selects .apk paths
	 * outside /data/, 3602 document extensions and 3603 archive extensions. Every query also
	 * requires a size above 0.
	 */
	@SuppressLint("NewApi")
	public ArrayList<File> getAllFileByType(Context context, int fileType) {
		ArrayList<File> lists = new ArrayList<File>();
		Cursor cursor = null;

		StringBuilder where = new StringBuilder();
		// Any type below 3600 that is not listed leaves the builder empty. That turns the mime
		// pattern into '%%', which matches any row whose mime type is not NULL.
		switch (fileType) {
		case 1: {
			where.append("image/");
			break;
		}
		case 2: {
			where.append("audio/");
			break;
		}
		case 3: {
			where.append("video/");
			break;
		}
		case 4: {
			where.append("text/");
			break;
		}
		case 5: {
			where.append("application/");
			break;
		}
		case 3601: {
			where.append(MediaStore.Files.FileColumns.DATA
					+ " like '%.apk' and " + MediaStore.Files.FileColumns.DATA
					+ " not like '/data/%'");
			break;
		}
		case 3602: {
			where.append("(" + MediaStore.Files.FileColumns.DATA + " like '%.doc'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.docx'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.xls'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.xlsx'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.ppt'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.wps')");
			break;
		}
		case 3603: {
			where.append("(" + MediaStore.Files.FileColumns.DATA
					+ " like '%.zip'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.rar'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.7z'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.iso')");
			break;
		}
		default:
			break;
		}
		String[] projection = new String[] { MediaStore.Files.FileColumns.DATA };
		try {
			// Example: type 2 gives "mime_type like '%audio/%' and _size > 0 ". Type 3603 skips
			// this string and uses its path condition with the same size test.
			String mimeSelection = MediaStore.Files.FileColumns.MIME_TYPE + " like '%" + where.toString() + "%' and "
					+ MediaStore.Files.FileColumns.SIZE + " > 0 ";
			// types 3600..3610 hold a path condition, the others a mime type prefix
			String selection = fileType >= 3600 && fileType <= 3610
					? where.toString() + " and " + MediaStore.Files.FileColumns.SIZE + " > 0 " : mimeSelection;
			// Queries the "external" volume of MediaStore.Files, so this reads the device media
			// index, not tbl_file_list.
			cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
					projection, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc ");

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int indexPath = cursor
							.getColumnIndex(MediaStore.Files.FileColumns.DATA);
					do {
						String fileName = cursor.getString(indexPath);
						// Rows without a _data path are skipped. Files are not checked for
						// existence here, unlike in getFileCountByType.
						if (fileName != null) {
							lists.add(new File(fileName));
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			Log.error("NetDiskDataManager", "getAllFileByType error is ", e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					Log.error("NetDiskDataManager", "getAllFileByType error is ", e);
				}
			}
		}
		return lists;
	}

	/**
	 * Counts MediaStore files on external storage for types 3601 to 3603, using the same path
	 * conditions as getAllFileByType. Only paths that exist on disk are counted, and any other
	 * type returns 0 without a query.
	 */
	public int getFileCountByType(Context context, int fileType) {
		int count = 0;
		Cursor cursor = null;

		StringBuilder where = new StringBuilder();
		switch (fileType) {
		case 3601: {
			where.append(MediaStore.Files.FileColumns.DATA
					+ " like '%.apk' and " + MediaStore.Files.FileColumns.DATA
					+ " not like '/data/%'");
			break;
		}
		case 3602: {
			where.append("(" + MediaStore.Files.FileColumns.DATA + " like '%.doc'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.docx'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.xls'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.xlsx'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.ppt'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.wps')");
			break;
		}
		case 3603: {
			where.append("(" + MediaStore.Files.FileColumns.DATA
					+ " like '%.zip'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.rar'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.7z'");
			where.append(" or " + MediaStore.Files.FileColumns.DATA + " like '%.iso')");
			break;
		}
		default:
			return count;
		}
		String[] projection = new String[] { MediaStore.Files.FileColumns.DATA };
		try {
			String selection = where.toString() + " and " + MediaStore.Files.FileColumns.SIZE
					+ " > 0 ";
			cursor = context.getContentResolver().query(
					MediaStore.Files.getContentUri("external"), projection,
					selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int indexPath = cursor
							.getColumnIndex(MediaStore.Files.FileColumns.DATA);
					do {
						String fileName = cursor.getString(indexPath);
						// Each path must also exist on disk, so an index entry without a file is
						// not counted, and neither is an empty or null path.
						if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
							count++;
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			Log.error("NetDiskDataManager", "getAllFileByType error is ", e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					Log.error("NetDiskDataManager", "getAllFileByType error is ", e);
				}
			}
		}
		return count;
	}

	/**
	 * Deletes the rows with _id of 1 or more from all seven cache tables in one transaction,
	 * reopening a closed handle first. Each table's delete is caught on its own. Returns the count
	 * deleted from the last table, tbl_account_info; 0 when context is null; -1 without a
	 * database.
	 */
	public synchronized int cleaAllData(Context context) {
		int result = 0;
		if (null != context) {
			if (null == db) {
				NetDiskCreateDb createDataBase = new NetDiskCreateDb();
				db = createDataBase.getDatabase(context);
			}
			if (null == db) {
				result = -1;
			} else {
				// clearDataBases closes db after calling this method, so a second clear finds a
				// closed handle. Reopening it here keeps beginTransaction from running on a closed
				// database.
				if (!db.isOpen()) {
					Log.info(LOG_TAG_DB, "cleaAllData the db is close");
					NetDiskCreateDb createDataBase = new NetDiskCreateDb();
					db = createDataBase.getDatabaseEx(context);
				}
				db.beginTransaction();
				String[] tables = new String[] {
					"tbl_file_list", // 网盘文件列表缓存
					"tbl_local_files",
					"tbl_search_history", // 搜索历史
					"tbl_task_info", // 传输任务
					"tbl_dirs_cached", // 是否首次加载
					"tbl_type_file", // 各类文件分类
					"tbl_account_info" // 用户账户信息
					};
				// The same "_id >= 1" selection is used for every table. A table that throws is
				// logged, and the loop continues with the next one inside the same transaction.
				for (String table : tables) {
					String[] selectionArgs = new String[] { "1" };
					try {
						result = db.delete(table, "_id >= ? ", selectionArgs);
					} catch (Exception e) {
						Log.error("NetDiskDataManager", "cleaAllData data error ", e);
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return result;
	}
}
