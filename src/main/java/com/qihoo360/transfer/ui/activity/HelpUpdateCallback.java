/*
 * Handles the update-check reply as a JSON string. It walks a chain of required keys, compares the
 * server's version code with the installed one, and takes one of three paths. A silent update
 * either installs an already finished, checksum-verified package, or resumes or starts a download
 * through the app-store SDK and records it in the local download table. A visible update opens the
 * self-update screen with every field as an extra. Otherwise a toast reports that the installed
 * version is current. A missing key is only logged, and any exception ends in an error toast.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.update.UpdateCallback;
import com.qihoo360.transfer.update.UpdateSelfActivity;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.qihoo360.transfer.ui.view.SoftItem;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * The update click listener creates a new instance for each check. The held activity supplies the
 * context, strings, toasts and launches.
 */
final class HelpUpdateCallback implements UpdateCallback {
	final HelpActivity activity;
	HelpUpdateCallback(HelpActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the hex MD5 of a file's bytes, reading 8 KiB at a time so a large package never has
	 * to fit in memory. It returns null on any failure, and a null result never equals the
	 * expected checksum.
	 */
	private static String md5Of(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking to 0..255 keeps each byte at exactly two lowercase hex digits, so the
				// 16-byte digest becomes 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		} finally {
			// The stream is closed in finally, so it is released on both the normal path and the
			// null-return path.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
    @Override
    public final void onResult(String result) {
        try {
            JSONObject json = null;
            Log.e("UpdateResult",result);
            json = new JSONObject(result);
            // A reply with fewer than three keys is ignored, with no toast and no log.
            if (json.length() > 2) {
                // Each further key is checked inside the previous key's check. The first missing
                // key therefore logs its own name in the matching else branch, and the flow stops
                // there.
                if(json.has("update")) {
                    boolean update = json.getBoolean("update");
                    // A local test file forces the update flow even when the server reports no update
                    if(new File("/data/data/com.qihoo360.transfer/files/updateTest.xml").exists() || update) {
                        String url = null;
                        // These are placeholder values. Each one is overwritten from the reply
                        // before use, except appName, which may stay empty.
                        int versionCode = 10000;
                        String versionName = "";
                        long fileSize = -1;
                        String updateLog = "";
                        String updateLogEng = "";
                        String updateLogTW = "";
                        boolean silence = false;
                        String md5 = "";
                        String appName = "";
                        String apkIconUrl = "";
                        if(json.has("apkUrl")) {
                            url = json.getString("apkUrl");
                            if(json.has("versionCode")) {
                                versionCode = json.getInt("versionCode");
                                if(json.has("versionName")) {
                                    versionName = json.getString("versionName");
                                    if(json.has("appSize")) {
                                        fileSize = json.getLong("appSize");
                                        if(json.has("updateLog")) {
                                            updateLog = json.getString("updateLog");
                                            // These two logs are read without a has() check, so if
                                            // either is missing a JSONException is thrown and the
                                            // error toast is shown.
                                            updateLogEng = json.getString("updateLogEng");
                                            updateLogTW = json.getString("updateLogTW");
                                            if(json.has("silenceUpdate")) {
                                                silence = json.getBoolean("silenceUpdate");
                                                if(json.has("appName")) {
                                                    // appName is the only optional key here: without it
                                                    // the flow still continues.
                                                    appName = json.getString("appName");
                                                } else {
                                                	Log.e("UpdateResult","[json][Not Have][apkName]");
                                                }
                                                if(json.has("apkIconUrl")) {
                                                    apkIconUrl = json.getString("apkIconUrl");
                                                    
                                        			// The installed version code decides between a
                                        			// silent download, the visible prompt, or the
                                        			// up-to-date toast.
                                        			int MyVersionCode = AppUtils.getAppVersionInfo(activity).versionCode;
                                        			Log.e("UpdateResult","[MyVersionCode]" + MyVersionCode);
                                        			// md5 is also read without a has() check, so a reply
                                        			// that lacks it ends in the error toast.
                                        			md5 = json.getString("md5");
                                        			
                                        			// Example: installed 120 and server 125. With
                                        			// silenceUpdate true the flow takes this download
                                        			// path; with false it opens the self-update screen.
                                        			// With installed 125, both cases end in the
                                        			// up-to-date toast.
                                        			if(silence && MyVersionCode < versionCode) {
                                        		         // 保存到下载列表
                                        	            	SoftItem item = new SoftItem();
                                        	            	item.downloadUrl = url;
                                        	            	item.versionCode = String.valueOf(versionCode);
                                        	            	item.versionName = versionName;
                                        	            	item.appMd5 = md5;
                                        	            	item.fileSize = fileSize ;
                                        	            	// This literal package name is the key for the
                                        	            	// download lookup, the new download and the
                                        	            	// pending-install entry.
                                        	            	item.packageName = "com.qihoo360.transfer";
                                        	            	item.appName = appName ;
                                        	            	item.iconUrl = apkIconUrl ;
                                        	            	// Falls back to the app_name string resource when
                                        	            	// the reply had no appName.
                                        	            	if (TextUtils.isEmpty(item.appName)) {
                                        	            	    item.appName = activity.getString(R.string.app_name);
                                        	            	}
                                        	                // 处理跳转去下载
                                        	            	DownloadItem item2 = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(item.packageName);
                                        	            	// A record for a different version code is not
                                        	            	// reused; the else branch below starts a fresh
                                        	            	// download instead.
                                        	            	if (item2 != null && item.versionCode.equals(item2.versionCode)) {
                                        	            		// Only status 200 goes on to the install checks; any
                                        	            		// other status on a same-version record drops to
                                        	            		// resume.
                                        	            		if (item2.status == 200) {
                                        	            			if (item.versionCode.equals(item2.versionCode) && item2.finishedSize == item.fileSize) {
                                        	            				File file = new File(item2.localPath);
                                        	            				// Installs only if the file exists, its length
                                        	            				// equals the recorded finished size, and its MD5
                                        	            				// matches the server's, ignoring case. A partial or
                                        	            				// corrupt file drops through to resume.
                                        	            				if(file.exists() && file.length() == item2.finishedSize && item.appMd5.equalsIgnoreCase(md5Of(file))) {
                                        				
                                        			            		     // On supported devices the file is queued with the
                                        			            		     // app's install task manager; otherwise the system
                                        			            		     // package installer is opened.
                                        			            		     if (DeviceCheck.isSupported()) {
                                        				    		        InstallTask installTask = new InstallTask();
                                        				    		        installTask.filePath = item2.localPath;
                                        				    		        installTask.pkgName = item.packageName;
                                        				    		        InstallTaskManager.getInstance().addInstallTask(installTask);
                                        				    		        // Marks this package as pending install, with the
                                        				    		        // package name as the key.
                                        				    		        TransferApplication.getInstance().pendingItems.put(item.packageName, 1);
                                        				    		        // Returns early, so reusing a finished file writes
                                        				    		        // no download-table row.
                                        				    		        return;
                                        			            		     }
                                        	                        		    // The APK MIME type routes the view intent to the
                                        	                        		    // package installer, and FLAG_ACTIVITY_NEW_TASK
                                        	                        		    // starts it as a task of its own.
                                        	                        		    activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(item2.localPath)), "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        	                        		    return;
                                        	            				}
                                        	            				Log.e("UpdateResult","[onClick][if][File]");
                                        	            			}
                                        	            			Log.e("UpdateResult","[onClick][if][versionCode]");
                                        	            		}
                                        	            		Log.e("UpdateResult","[onClick][if][resumeDownload]");
                                        	            		// Reached for a same-version record that is
                                        	            		// unfinished, has the wrong size, is missing on
                                        	            		// disk, or fails the checksum.
                                        	            		SDKManager.getInstance().downloadProxy.resumeDownload(item2);
                                        	            	} else {
                                        	            		Log.e("UpdateResult","[onClick][if][download]");
                                        	            		// There is no record, or the record is for another
                                        	            		// version, so a new download starts with the reply's
                                        	            		// URL, size and version.
                                        	            		SDKManager.getInstance().download(activity, false, item.packageName, null, item.packageName, item.downloadUrl, item.fileSize, null, item.versionCode, item.versionName, false);
                                        	                }
                                        	            	
                                        	            	// 下载列表查询增加静默数据
                                        					DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo() ;
                                        					// A row starting at state 0 with 0 bytes downloaded
                                        					// is written for both resumed and newly started
                                        					// downloads.
                                        					downloadTaskInfo.setUrl(item.downloadUrl) ;
                                        					downloadTaskInfo.setFileType("1") ;
                                        					downloadTaskInfo.setIconUrl(item.iconUrl) ;
                                        					downloadTaskInfo.setFileVersion(item.versionCode) ;
                                        					downloadTaskInfo.setShowName(item.appName) ;
                                        					downloadTaskInfo.setSourceType("5");
                                        					downloadTaskInfo.setOtherName(item.packageName);
                                        					downloadTaskInfo.setFileSize(item.fileSize);
                                        					downloadTaskInfo.setDownloadState(0);
                                        					downloadTaskInfo.setDownloadSize(0l);
                                        					DownloadTaskDb.getInstance(activity).addOrUpdateTask(downloadTaskInfo);
                                        	            	                
                                        			     } else if(MyVersionCode < versionCode) {
                                        				    // Visible update: every value parsed from the reply
                                        				    // is passed to the self-update screen as an extra.
                                        				    Intent intent = new Intent();
                                        					intent.setClass(activity, UpdateSelfActivity.class);
                                        					intent.putExtra("versionCode", versionCode);
                                        					intent.putExtra("versionName", versionName);
                                        					intent.putExtra("fileSize",fileSize);
                                        					intent.putExtra("updateLog", updateLog);
                                        					intent.putExtra("updateLogEng", updateLogEng);
                                        					intent.putExtra("updateLogTW", updateLogTW);
                                        					intent.putExtra("downUrl", url);
                                        					intent.putExtra("appMd5", md5);
                                        					intent.putExtra("appName", appName);
                                        					intent.putExtra("apkIconUrl", apkIconUrl);
                                        					activity.startActivity(intent);
                                        			    } else {
		                                                    // The server's version is not newer than the
		                                                    // installed one.
		                                                    Toast.makeText(activity.getApplicationContext(), "您的版本已经是最新的了！", Toast.LENGTH_SHORT).show();
		                                                }
                                                    } else {
                                                        Log.e("UpdateResult","[json][Not Have][apkIconUrl]");
                                                    }
                                                } else {
                                                    Log.e("UpdateResult","[json][Not Have][silenceUpdate]");
                                                }
                                            } else {
                                                Log.e("UpdateResult","[json][Not Have][updateLog]");
                                            }
                                        } else {
                                            Log.e("UpdateResult","[json][Not Have][appSize]");
                                        }
                                    } else {
                                        Log.e("UpdateResult","[json][Not Have][versionName]");
                                    }
                                } else {
                                    Log.e("UpdateResult","[json][Not Have][versionCode]");
                                }
                            } else {
                                Log.e("UpdateResult","[json][Not Have][apkUrl]");
                            }
                    } else {
                        // The update flag is false and no local test file exists.
                        Toast.makeText(activity.getApplicationContext(), "没有更新版本了！", Toast.LENGTH_SHORT).show();
                        Log.e("UpdateResult","[json][update][false]");
                    }
                } else {
                    Log.e("UpdateResult","[json][Not Have][update]");
                }
            }
        } catch (Exception e) {
            // Catches JSON errors from a malformed or incomplete reply as well as runtime failures
            // in the download and install steps, and shows one generic error toast.
            Toast.makeText(activity.getApplicationContext(), "更新检测异常，请稍后重试！", Toast.LENGTH_SHORT).show();
            Log.e("UpdateResult", "[Result][Exception]" + e);
        }
    }
}
