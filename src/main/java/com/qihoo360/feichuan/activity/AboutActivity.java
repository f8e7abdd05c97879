/*
 * About screen that shows the app version, opens the user agreement page and runs a manual
 * self-update check. The update badge starts from DataCenter's hasNewVersion flag. Tapping the
 * update row sends a request through UpdateRequest, and the JSON reply arrives in iHandlerResult.
 * That listener compares the server version code with the installed one. It then either reports
 * that the app is current or opens UpdateSelfActivity with the download details, updating the
 * shared flag and the badge to match.
 */
package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.update.SoftItem;
import com.qihoo360.feichuan.update.UpdateRequest;
import com.qihoo360.feichuan.update.UpdateRequest.IHandleUpdateResultListener;
import com.qihoo360.feichuan.update.UpdateSelfActivity;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.io.File;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
	
	/**
	 * Mark beside the update row, kept in step with DataCenter.hasNewVersion.
	 */
	ImageView about_update_mark;

	private RelativeLayout backButton = null;
	private TextView tv_app_version;
	private TextView tv_user_doc;

	static String TAG_Result = "UpdateSelf";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_360t);
		setStatusBarTransparent();
		setDarkStatusIcon(true);

		backButton = (RelativeLayout) findViewById(R.id.title_layout_back);
		about_update_mark  = (ImageView) findViewById(R.id.about_update_mark);
		TextView layoutConText = (TextView) findViewById(R.id.layout_content_text);
		layoutConText.setText(getResources().getString(R.string.feichuan_about));

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});

		// 检测升级
		RelativeLayout rl_update_self = (RelativeLayout) findViewById(R.id.rl_update_self);
		rl_update_self.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(AboutActivity.this, R.string.update_selft_check, Toast.LENGTH_SHORT).show();				
				// The reply is handed to iHandlerResult, which decides what to show next; the
				// toast only says the check has started.
				UpdateRequest.itDoInternet(iHandlerResult);
			}
		});

		// 版本号
		tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		tv_app_version.setText(getVersionName());

		// 用户协议
		
		tv_user_doc = (TextView)findViewById(R.id.tv_user_doc);
		tv_user_doc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUserXieyi();
			}
		});
		
		// Shows a result remembered from an earlier check, so the badge can appear before the user
		// checks again.
		if (DataCenter.getInstance().hasNewVersion) {
			about_update_mark.setVisibility(View.VISIBLE);
		} else {
			about_update_mark.setVisibility(View.GONE);
		}

	}

	// 获取当前应用的版本号
	public String getVersionName() {
		return Utils.getAppVersionInfor(getApplicationContext()).versionName;
	}

	final void gotoUserXieyi() {
		Intent intent = new Intent();
		intent.putExtra("from", "UserSafe");
		intent.setClass(AboutActivity.this, WebDocActivity.class);
		startActivity(intent);
	}

	// 检查升级的回调
	IHandleUpdateResultListener iHandlerResult = new IHandleUpdateResultListener() {
		@Override
		public void onResult(String code, String body) {
			try {
				Log.e(TAG_Result, body);
				JSONObject jsonObject = new JSONObject(body);
				// A reply with two or fewer keys is ignored, with no message to the user.
				if (jsonObject != null && jsonObject.length() > 2) {
					if (jsonObject.has("update")) {
						boolean update = jsonObject.getBoolean("update");
						// If this file exists in the app's private files directory, a reply with
						// update=false is not taken as up to date. It falls through to the version
						// comparison below instead.
						File fileTestComeData = new File("/data/data/com.qihoo360.feichuan/files/updateTest.xml");
						if(!fileTestComeData.exists() && !update){
							about_update_mark.setVisibility(View.GONE);
							// Clears the shared flag, so other screens stop showing an update
							// badge.
							DataCenter.getInstance().hasNewVersion = false;
							Toast.makeText(getApplicationContext(), getString(R.string.update_selft_latest), Toast.LENGTH_SHORT).show();				
							Log.i(TAG_Result, "[json][update][false]");
							return ;
						}
						
						if (jsonObject.has("apkUrl")) {
							String apkUrl = jsonObject.getString("apkUrl");
							if (jsonObject.has("versionCode")) {
								int versionCode = jsonObject
										.getInt("versionCode");
								if (jsonObject.has("versionName")) {
									String versionName = jsonObject
											.getString("versionName");
									if (jsonObject.has("appSize")) {
										long appSize = jsonObject
												.getLong("appSize");
										if (jsonObject.has("updateLog")) {
											String updateLog = jsonObject
													.getString("updateLog");

											// These two keys are read with getString without a has
											// check. A reply that lacks either one throws, and the
											// catch below shows the timeout toast.
											String updateLogEng = jsonObject
													.getString("updateLogEng");
											String updateLogTW = jsonObject
													.getString("updateLogTW");
											if (jsonObject
													.has("silenceUpdate")) {
												boolean showUpdateView = jsonObject
														.getBoolean("silenceUpdate");
												// 是否静默安装下载
												String appName = "";
												if (jsonObject
														.has("appName")) {
													appName = jsonObject
															.getString("appName");
												} else {
													Log.e(TAG_Result,
															"[json][Not Have][apkName]");
												}
												if (jsonObject
														.has("apkIconUrl")) {
													String apkIconUrl = jsonObject
															.getString("apkIconUrl");

													int myVersionCode = Utils.getAppVersionInfor(AboutActivity.this).versionCode;
													Log.i(TAG_Result, "[MyVersionCode]" + myVersionCode);
													// md5 is required as well; if it is absent, the
													// JSONException lands in the catch.
													String appMd5 = jsonObject.getString("md5");
													// With silenceUpdate true and a newer server
													// version, the details are packed into a SoftItem.
													// The title falls back to the app's own label when
													// the reply has no appName.
													if (showUpdateView && myVersionCode < versionCode) {
														SoftItem mSoftItem = new SoftItem();
														mSoftItem.appdownurl = apkUrl;
														mSoftItem.versionCode = ""+ versionCode;
														mSoftItem.versionName = versionName;
														mSoftItem.appMd5 = appMd5;
														mSoftItem.fileSize = appSize;
														mSoftItem.pkgname = TransferApplication.getInstance().getPackageName();
														mSoftItem.title = appName;
														mSoftItem.flashIconUrl = apkIconUrl;
														if (TextUtils.isEmpty(mSoftItem.title)) {
															mSoftItem.title = AboutActivity.this.getString(R.string.app_name);
														}
													} else {
														// Example: installed versionCode 10 and server
														// versionCode 12 sets the shared flag, shows the
														// badge and opens UpdateSelfActivity. A server value
														// of 10 or lower only shows the latest-version
														// toast.
														if (myVersionCode < versionCode) {
															DataCenter.getInstance().hasNewVersion = true;
															about_update_mark.setVisibility(View.VISIBLE);
															// 需要升级展示升级界面
															Intent i = new Intent();
															// Each extra is passed as read from the reply,
															// except that versionCode is sent as a string;
															// fileSize goes as a long.
															i.setClass(AboutActivity.this,UpdateSelfActivity.class);
															i.putExtra("versionCode", ""+ versionCode);
															i.putExtra("versionName", versionName);
															i.putExtra("fileSize", appSize);
															i.putExtra("updateLog",updateLog);
															i.putExtra("updateLogEng",updateLogEng);
															i.putExtra("updateLogTW",updateLogTW);
															i.putExtra("downUrl", apkUrl);
															i.putExtra("appMd5",appMd5);
															i.putExtra("appName",appName);
															i.putExtra("apkIconUrl",apkIconUrl);
															startActivity(i);
														}else{
															Toast.makeText(getApplicationContext(), getString(R.string.update_selft_latest), Toast.LENGTH_SHORT).show();				
														}
														
													}
												} else {
													Log.e(TAG_Result,"[json][Not Have][apkIconUrl]");
												}
											} else {
												Log.e(TAG_Result,"[json][Not Have][silenceUpdate]");
											}
										} else {
											Log.e(TAG_Result,"[json][Not Have][updateLog]");
										}
									} else {
										Log.e(TAG_Result,"[json][Not Have][appSize]");
									}

								} else {
									Log.e(TAG_Result,"[json][Not Have][versionName]");
								}
							} else {
								Log.e(TAG_Result,"[json][Not Have][versionCode]");
							}
						} else {
							Log.e(TAG_Result,"[json][Not Have][apkUrl]");
						}
					} else {
						Log.e(TAG_Result, "[json][Not Have][update]");
					}
				}
			} catch (Exception e) {
				// Any parse or missing-key error is reported to the user as a timeout, not as a
				// malformed reply.
				Toast.makeText(getApplicationContext(), getString(R.string.update_selft_timeout), Toast.LENGTH_SHORT).show();
				Log.e(TAG_Result, "[Result][Exception]" + e);
			}

		}
	};
	

}
