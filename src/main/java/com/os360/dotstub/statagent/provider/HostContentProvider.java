/*
 * Accepts statistics through the update call of a content provider; the other provider methods
 * return null, -1 or an empty string. The dataName entry in the ContentValues selects the
 * handling: header, sessionArray and array payloads go to the upload manager, and the caller's
 * header is saved under its appkey along the way. update runs under a lock on the provider
 * instance, so concurrent callers are served one at a time. Failures are logged and reported as
 * -1; "package" also gives -1, and any other unrecognized name gives 1.
 */
package com.os360.dotstub.statagent.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.os360.dotstub.statagent.QHStatAgent.DataUploadLevel;
import com.os360.dotstub.statagent.common.LogHelper;
import com.os360.dotstub.statagent.common.HeaderHelper;
import com.os360.dotstub.statagent.upload.UploadManagerProvider;
import com.os360.dotstub.statagent.upload.UploadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大数据上传服务
 */
public class HostContentProvider extends ContentProvider {

	
	@Override
	public boolean onCreate() {
		// Does no setup here; update initializes the upload manager itself on each call.
		return false;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return -1;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Serializes updates on this instance, so the init, header save and upload for one call
		// finish before the next call starts.
		synchronized (this) {

			try {
				
				int result = -1; 	//-1 (error)  1 (ok)
								
				//匹配成功 处理消息
				LogHelper.log("HostContentProvider","匹配成功");
				
				
				String T = values.getAsString("dataName");
				String appkey = values.getAsString("appkey");
				// A null dataName or values map throws before any branch runs, and the outer
				// handler turns that into -1.
				if (T.equals("header")) {
		
					try {
						// getAsLong returns a Long that is unboxed here, so a missing type throws
						// and gives -1. level must exactly match a DataUploadLevel constant name,
						// or valueOf throws and also gives -1.
						long type = values.getAsLong("type");
						String header = values.getAsString("header");
						String level = values.getAsString("level");
						JSONObject jsoHeader = new JSONObject(header);
						// init runs before getUploadManager on every call, and the header is saved
						// under the appkey before it is uploaded.
						UploadManagerProvider.init(getContext());
				        UploadManager mUploadManager = UploadManagerProvider.getUploadManager();
						HeaderHelper.saveHeader(appkey, jsoHeader);
				        mUploadManager.uploadHeader(getContext(), appkey, jsoHeader,
								type, DataUploadLevel.valueOf(level));
						result = 1;
					} catch (JSONException localJSONException) {
						LogHelper.logError("HostContentProvider", "", localJSONException);
						result = -1;
					} catch(OutOfMemoryError er) {
						//内存不足
						LogHelper.logError("HostContentProvider", "", er);
						result = -1;
					} catch(InternalError er) {
						LogHelper.logError("HostContentProvider", "", er);
						result = -1;
					} catch(StackOverflowError er) {
						LogHelper.logError("HostContentProvider", "", er);
						result = -1;
					} catch(Exception er) {
						LogHelper.logError("HostContentProvider", "", er);
						result = -1;
					}
				
				} else if (T.equals("sessionArray")) {
	
					try {
						// Needs header, level, type, item and sessionId, and item must parse as a
						// JSON object. The header is saved before item is parsed, so a malformed
						// item still updates the stored header even though the call returns -1.
						String header = values.getAsString("header");
						String level = values.getAsString("level");
						String type = values.getAsString("type");
						String item = values.getAsString("item");
						String sessionID = values.getAsString("sessionId");
						JSONObject jsoHeader = new JSONObject(header);
						HeaderHelper.saveHeader(appkey, jsoHeader);
						JSONObject jsoItem = new JSONObject(item);
						UploadManagerProvider.init(getContext());
				        UploadManager mUploadManager = UploadManagerProvider.getUploadManager();
						mUploadManager.uploadSessionData(getContext(), appkey, type,
								sessionID, jsoItem, DataUploadLevel.valueOf(level));
						// Signals newly added data only after the upload call succeeds; the header
						// branch makes no such call.
						LogHelper.onDataAdded(getContext(), false);
						result = 1;
					} catch (JSONException localJSONException) {
						LogHelper.logError("HostContentProvider", "", localJSONException);
						result = -1;
					} catch(OutOfMemoryError er) {
						//内存不足
						LogHelper.logError("HostContentProvider", "", er);
						result = -1;
					} catch(InternalError er) {
						LogHelper.logError("HostContentProvider", "", er);
						result = -1;
					} catch(StackOverflowError er) {
						LogHelper.logError("HostContentProvider", "", er);
						result = -1;
					} catch(Exception er) {
						LogHelper.logError("HostContentProvider", "", er);
						result = -1;
					}
				
				} else if (T.equals("array")) {
	
					try {
						String header = values.getAsString("header");
						String level = values.getAsString("level");
						// Follows the same flow as sessionArray but is keyed by dataType and has
						// no session id; the payload still arrives under the item key.
						String dataType = values.getAsString("dataType");
						String data = values.getAsString("item");
						JSONObject jsoHeader = new JSONObject(header);
						HeaderHelper.saveHeader(appkey, jsoHeader);
						JSONObject jsoData = new JSONObject(data);
						UploadManagerProvider.init(getContext());
				        UploadManager mUploadManager = UploadManagerProvider.getUploadManager();
						mUploadManager.uploadArrayData(getContext(), appkey, dataType,
								jsoData, DataUploadLevel.valueOf(level));
						LogHelper.onDataAdded(getContext(), false);
						result = 1;
					} catch (JSONException localJSONException) {
						LogHelper.logError("HostContentProvider", "", localJSONException);
						result = -1;
					} catch(OutOfMemoryError er) {
						//内存不足
						LogHelper.logError("HostContentProvider", "", er);
						result = -1;
					} catch (InternalError er) {
						LogHelper.logError("HostContentProvider", "", er);
						result = -1;
					} catch(StackOverflowError er) {
						LogHelper.logError("HostContentProvider", "", er);
						result = -1;
					} catch(Exception er) {
						LogHelper.logError("HostContentProvider", "", er);
						result = -1;
					}
				} else if (T.equals("package")) {
					// "package" is refused with -1, while any unrecognized name falls to the else
					// branch and reports success without doing anything.
					result = -1;
				} else {
					result = 1;
				}

				// Branch handlers already set -1 for their own failures; the outer handlers below
				// cover errors raised before a branch runs.
				return result;
			} catch (OutOfMemoryError localOutOfMemoryError) {
				//内存不足
				LogHelper.logError("HostContentProvider", "", localOutOfMemoryError);
				return -1;
			} catch(InternalError er) {
				LogHelper.logError("HostContentProvider", "", er);
				return -1;
			} catch(StackOverflowError er) {
				LogHelper.logError("HostContentProvider", "", er);
				return -1;
			} catch(Exception er) {
				LogHelper.logError("HostContentProvider", "", er);
				return -1;
			}
		}
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Returns no cursor, so reads through this provider yield nothing.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return "";
	}

}
