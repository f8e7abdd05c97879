package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.update.SoftItem;
import com.qihoo360.feichuan.update.UpdateRequest$IHandleUpdateResultListener;
import com.qihoo360.feichuan.update.UpdateSelfActivity;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.io.File;

import org.json.JSONObject;

class MainTabActivity$11 implements UpdateRequest$IHandleUpdateResultListener {
    final MainTabActivity activity;

    MainTabActivity$11(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onResult(String UpdateResultStr, String MdlStr) {
        try {
            Log.e("MainTabActivity", MdlStr);
            JSONObject object = new JSONObject(MdlStr);
            if (object != null && object.length() > 2) {
                if (object.has("update")) {
                    boolean hasNewVersion = object.getBoolean("update");
                    // A local test file forces the update check to proceed
                    File f = new File("/data/data/com.qihoo360.feichuan/files/updateTest.xml");
                    if (f.exists()) {
                        Log.i("MainTabActivity", "file=" + f.getAbsolutePath());
                    } else if (!hasNewVersion) {
                        DataCenter.getInstance().hasNewVersion = false;
                        Log.i("MainTabActivity", "[json][update][false]");
                        return;
                    }
                    if (object.has("apkUrl")) {
                        String downUrl = object.getString("apkUrl");
                        if (object.has("versionCode")) {
                            int versionCode = object.getInt("versionCode");
                            if (object.has("versionName")) {
                                String versionName = object.getString("versionName");
                                if (object.has("appSize")) {
                                    long fileSize = object.getLong("appSize");
                                    if (object.has("updateLog")) {
                                        String updateLog = object.getString("updateLog");
                                        String updateLogEng = object.getString("updateLogEng");
                                        String updateLogTW = object.getString("updateLogTW");
                                        String flashIconUrl;
                                        String appName;
                                        if (object.has("silenceUpdate")) {
                                            boolean silenceUpdate = object.getBoolean("silenceUpdate");
                                            if (object.has("appName")) {
                                                appName = object.getString("appName");
                                            } else {
                                                appName = "";
                                                Log.e("MainTabActivity", "[json][Not Have][apkName]");
                                            }
                                            if (object.has("apkIconUrl")) {
                                                flashIconUrl = object.getString("apkIconUrl");
                                                int mVersionCode = Utils.getAppVersionInfor(activity).versionCode;
                                                Log.i("MainTabActivity", "[MyVersionCode]" + mVersionCode);
                                                String appMd5 = object.getString("md5");
                                                if (silenceUpdate && mVersionCode < versionCode) {
                                                    SoftItem item = new SoftItem();
                                                    item.appdownurl = downUrl;
                                                    item.versionCode = "" + versionCode;
                                                    item.versionName = versionName;
                                                    item.appMd5 = appMd5;
                                                    item.fileSize = fileSize;
                                                    item.pkgname = TransferApplication.getInstance().getPackageName();
                                                    item.title = appName;
                                                    item.flashIconUrl = flashIconUrl;
                                                    if (TextUtils.isEmpty(item.title)) {
                                                        item.title = activity.getString(2131230771);
                                                    }
                                                } else if (mVersionCode < versionCode) {
                                                    DataCenter.getInstance().hasNewVersion = true;
                                                    Intent intent = new Intent();
                                                    intent.setClass(activity, UpdateSelfActivity.class);
                                                    intent.putExtra("versionCode", "" + versionCode);
                                                    intent.putExtra("versionName", versionName);
                                                    intent.putExtra("fileSize", fileSize);
                                                    intent.putExtra("updateLog", updateLog);
                                                    intent.putExtra("updateLogEng", updateLogEng);
                                                    intent.putExtra("updateLogTW", updateLogTW);
                                                    intent.putExtra("downUrl", downUrl);
                                                    intent.putExtra("appMd5", appMd5);
                                                    intent.putExtra("appName", appName);
                                                    intent.putExtra("apkIconUrl", flashIconUrl);
                                                    activity.startActivity(intent);
                                                }
                                            } else {
                                                Log.e("MainTabActivity", "[json][Not Have][apkIconUrl]");
                                            }
                                        } else {
                                            Log.e("MainTabActivity", "[json][Not Have][silenceUpdate]");
                                        }
                                    } else {
                                        Log.e("MainTabActivity", "[json][Not Have][updateLog]");
                                    }
                                } else {
                                    Log.e("MainTabActivity", "[json][Not Have][appSize]");
                                }
                            } else {
                                Log.e("MainTabActivity", "[json][Not Have][versionName]");
                            }
                        } else {
                            Log.e("MainTabActivity", "[json][Not Have][versionCode]");
                        }
                    } else {
                        Log.e("MainTabActivity", "[json][Not Have][apkUrl]");
                    }
                } else {
                    Log.e("MainTabActivity", "[json][Not Have][update]");
                }
            }
        } catch (Exception e) {
            Log.e("MainTabActivity", "[Result][Exception]" + e);
        }
    }
}
