/*
 * Accepts report data from other processes through ContentProvider.update and forwards it to the
 * report dispatcher; the other provider operations do nothing and return null, "" or -1. The
 * ContentValues key dataName selects the branch: header, sessionArray and array parse JSON
 * strings, save the header through HeaderUtil and store the data through ReportManager's
 * dispatcher. update returns 1 on success or for unrecognized names, and -1 for package data or
 * any failure.
 */
package com.qihoo.sdk.report.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.util.LogUtil;
import com.qihoo.sdk.report.util.HeaderUtil;
import com.qihoo.sdk.report.dispatch.ReportDispatcher;
import com.qihoo.sdk.report.dispatch.ReportManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HostContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    /**
     * synchronized, so concurrent callers reach ReportManager and HeaderUtil one at a time through
     * this provider instance. A null values or null dataName throws NullPointerException inside
     * the outer try, which is caught and gives -1.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                                   String[] selectionArgs) {

        try {
            LogUtil.log("HostContentProvider", "匹配成功");
            String dataName = values.getAsString("dataName");
            String appkey = values.getAsString("appkey");
            // header
            if (dataName.equals("header")) {
                try {
                    // ReportManager.init runs before getDispatcher here and in the other branches.
                    // A missing type makes the unboxing of getAsLong throw, and a level that is
                    // not a DataUploadLevel constant name makes valueOf throw; both end in the
                    // catches and return -1.
                    long type = values.getAsLong("type");
                    String header = values.getAsString("header");
                    String level = values.getAsString("level");
                    JSONObject jsonObject = new JSONObject(header);
                    ReportManager.init(getContext());
                    ReportDispatcher dispatcher = ReportManager.getDispatcher();
                    // The same parsed header object is passed to HeaderUtil and then to the
                    // dispatcher.
                    HeaderUtil.saveHeader(appkey, jsonObject);
                    dispatcher.saveHeader(getContext(), appkey, jsonObject, type, DataUploadLevel.valueOf(level));
                    return 1;
                } catch (JSONException e) {
                    LogUtil.logError("HostContentProvider", "", e);
                } catch (OutOfMemoryError e) {
                    LogUtil.logError("HostContentProvider", "", e);
                } catch (InternalError e) {
                    LogUtil.logError("HostContentProvider", "", e);
                } catch (StackOverflowError e) {
                    LogUtil.logError("HostContentProvider", "", e);
                } catch (Exception e) {
                    LogUtil.logError("HostContentProvider", "", e);
                }

            } else if (dataName.equals("sessionArray")) {
                try {
                    String header = values.getAsString("header");
                    String level = values.getAsString("level");
                    String type = values.getAsString("type");
                    String item = values.getAsString("item");
                    String sessionId = values.getAsString("sessionId");
                    // The header is parsed and saved before item is parsed, so a malformed item
                    // still leaves the header stored while the call returns -1.
                    JSONObject headerJson = new JSONObject(header);
                    HeaderUtil.saveHeader(appkey, headerJson);
                    JSONObject detail = new JSONObject(item);
                    ReportManager.init(getContext());
                    ReportManager.getDispatcher().saveSessionData(getContext(), appkey, type, sessionId, detail, DataUploadLevel.valueOf(level));
                    // onDataAdded runs only after the dispatcher has accepted the data without
                    // throwing.
                    LogUtil.onDataAdded(getContext(), false);
                    return 1;
                } catch (JSONException e) {
                    LogUtil.logError("HostContentProvider", "", e);
                } catch (OutOfMemoryError e) {
                    LogUtil.logError("HostContentProvider", "", e);
                } catch (InternalError e) {
                    LogUtil.logError("HostContentProvider", "", e);
                } catch (StackOverflowError e) {
                    LogUtil.logError("HostContentProvider", "", e);
                } catch (Exception e) {
                    LogUtil.logError("HostContentProvider", "", e);
                }

            } else if (dataName.equals("array")) {
                try {
                    String header = values.getAsString("header");
                    String level = values.getAsString("level");
                    String dataType = values.getAsString("dataType");
                    String item = values.getAsString("item");
                    JSONObject headerJson = new JSONObject(header);
                    HeaderUtil.saveHeader(appkey, headerJson);
                    JSONObject detail = new JSONObject(item);
                    ReportManager.init(getContext());
                    ReportManager.getDispatcher().saveArrayData(getContext(), appkey, dataType, detail, DataUploadLevel.valueOf(level));
                    LogUtil.onDataAdded(getContext(), false);
                    return 1;
                } catch (JSONException e) {
                    LogUtil.logError("HostContentProvider", "", e);
                } catch (OutOfMemoryError e) {
                    LogUtil.logError("HostContentProvider", "", e);
                } catch (InternalError e) {
                    LogUtil.logError("HostContentProvider", "", e);
                } catch (StackOverflowError e) {
                    LogUtil.logError("HostContentProvider", "", e);
                } catch (Exception e) {
                    LogUtil.logError("HostContentProvider", "", e);
                }

            } else if (dataName.equals("package")) {
                // package data is not handled; falls through to -1
            } else {
                // Any other dataName is acknowledged with 1 without storing anything.
                return 1;
            }
        } catch (OutOfMemoryError e) {
            // The outer catches cover failures before a branch's own try, such as null values or a
            // null dataName.
            LogUtil.logError("HostContentProvider", "", e);
        } catch (InternalError e) {
            LogUtil.logError("HostContentProvider", "", e);
        } catch (StackOverflowError e) {
            LogUtil.logError("HostContentProvider", "", e);
        } catch (Exception e) {
            LogUtil.logError("HostContentProvider", "", e);
        }
        return -1;
    }
}
