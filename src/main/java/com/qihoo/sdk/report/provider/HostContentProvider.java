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
    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues contentvalues, String s,
                                   String[] as) {

        try {
            LogUtil.a("HostContentProvider", "匹配成功");
            String dataName = contentvalues.getAsString("dataName");
            String appkey = contentvalues.getAsString("appkey");
            // header
            if (dataName.equals("header")) {
                try {
                    long type = contentvalues.getAsLong("type");
                    String header = contentvalues.getAsString("header");
                    String level = contentvalues.getAsString("level");
                    JSONObject jsonObject = new JSONObject(header);
                    ReportManager.e(getContext());
                    ReportDispatcher dispatcher = ReportManager.a();
                    HeaderUtil.a(appkey, jsonObject);
                    dispatcher.a(getContext(), appkey, jsonObject, type, DataUploadLevel.valueOf(level));
                    return 1;
                } catch (JSONException e) {
                    LogUtil.a("HostContentProvider", "", e);
                } catch (OutOfMemoryError e) {
                    LogUtil.a("HostContentProvider", "", e);
                } catch (InternalError e) {
                    LogUtil.a("HostContentProvider", "", e);
                } catch (StackOverflowError e) {
                    LogUtil.a("HostContentProvider", "", e);
                } catch (Exception e) {
                    LogUtil.a("HostContentProvider", "", e);
                }

            } else if (dataName.equals("sessionArray")) {
                try {
                    String header = contentvalues.getAsString("header");
                    String level = contentvalues.getAsString("level");
                    String type = contentvalues.getAsString("type");
                    String item = contentvalues.getAsString("item");
                    String sessionId = contentvalues.getAsString("sessionId");
                    JSONObject headerJson = new JSONObject(header);
                    HeaderUtil.a(appkey, headerJson);
                    JSONObject detail = new JSONObject(item);
                    ReportManager.e(getContext());
                    ReportManager.a().a(getContext(), appkey, type, sessionId, detail, DataUploadLevel.valueOf(level));
                    LogUtil.a(getContext(), false);
                    return 1;
                } catch (JSONException e) {
                    LogUtil.a("HostContentProvider", "", e);
                } catch (OutOfMemoryError e) {
                    LogUtil.a("HostContentProvider", "", e);
                } catch (InternalError e) {
                    LogUtil.a("HostContentProvider", "", e);
                } catch (StackOverflowError e) {
                    LogUtil.a("HostContentProvider", "", e);
                } catch (Exception e) {
                    LogUtil.a("HostContentProvider", "", e);
                }

            } else if (dataName.equals("array")) {
                try {
                    String header = contentvalues.getAsString("header");
                    String level = contentvalues.getAsString("level");
                    String dataType = contentvalues.getAsString("dataType");
                    String item = contentvalues.getAsString("item");
                    JSONObject headerJson = new JSONObject(header);
                    HeaderUtil.a(appkey, headerJson);
                    JSONObject detail = new JSONObject(item);
                    ReportManager.e(getContext());
                    ReportManager.a().a(getContext(), appkey, dataType, detail, DataUploadLevel.valueOf(level));
                    LogUtil.a(getContext(), false);
                    return 1;
                } catch (JSONException e) {
                    LogUtil.a("HostContentProvider", "", e);
                } catch (OutOfMemoryError e) {
                    LogUtil.a("HostContentProvider", "", e);
                } catch (InternalError e) {
                    LogUtil.a("HostContentProvider", "", e);
                } catch (StackOverflowError e) {
                    LogUtil.a("HostContentProvider", "", e);
                } catch (Exception e) {
                    LogUtil.a("HostContentProvider", "", e);
                }

            } else if (dataName.equals("package")) {
                // package data is not handled; falls through to -1
            } else {
                return 1;
            }
        } catch (OutOfMemoryError e) {
            LogUtil.a("HostContentProvider", "", e);
        } catch (InternalError e) {
            LogUtil.a("HostContentProvider", "", e);
        } catch (StackOverflowError e) {
            LogUtil.a("HostContentProvider", "", e);
        } catch (Exception e) {
            LogUtil.a("HostContentProvider", "", e);
        }
        return -1;
    }
}
