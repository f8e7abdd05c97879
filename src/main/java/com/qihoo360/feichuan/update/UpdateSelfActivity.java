/*
 * Shows a screen describing a new app version, built from Intent extras (version name, file size,
 * localized change log). The update button queues the system DownloadManager to fetch the APK into
 * the app's external Download directory and stores the returned download id in DataCenter. Both
 * buttons finish with the same animation, and onPause also finishes the screen, so it closes
 * whenever it leaves the foreground.
 */
package com.qihoo360.feichuan.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

public class UpdateSelfActivity extends Activity {
	private static final String TAG = "UpdateSelfActivity";
	private RelativeLayout rl_Cancel = null;
	private RelativeLayout rl_Update = null;
	private TextView tv_VersionName = null;
	private TextView tv_FileSize = null;
	private TextView tv_UpdateContent = null;
	DownloadManager downloadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the framework throws if a window feature is requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_update_self);
		// Fetched once here and used later by the update click handler.
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		setDarkStatusIcon(true);
		// From API 19 the status and navigation bars become translucent so the layout draws behind
		// them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		tv_VersionName = (TextView) findViewById(R.id.tv_updateinfo_self_version_name);
		tv_FileSize = (TextView) findViewById(R.id.tv_updateinfo_self_file_size);
		tv_UpdateContent = (TextView) findViewById(R.id.tv_updateinfo_self_content);
		Intent intent = getIntent();
		String versionCode = intent.getStringExtra("versionCode");
		String versionName = intent.getStringExtra("versionName");
		// Defaults to 0 when the extra is missing, which displays as "0.0M".
		long fileSize = intent.getLongExtra("fileSize", 0);
		String updateLog = intent.getStringExtra("updateLog");
		String updateLogEng = intent.getStringExtra("updateLogEng");
		String updateLogTW = intent.getStringExtra("updateLogTW");
		String downUrl = intent.getStringExtra("downUrl");
		String appMd5 = intent.getStringExtra("appMd5");
		String appName = intent.getStringExtra("appName");
		String apkIconUrl = intent.getStringExtra("apkIconUrl");
		String strSize = "";
		// Sizes under 1 GiB (1073741824 bytes) are shown in MiB and larger ones in GiB, to one
		// decimal: 5242880 bytes gives "5.0M", 1610612736 gives "1.5G".
		if (fileSize < (1024 * 1024 * 1024)) {
			double m = fileSize / 1024f / 1024f;
			strSize = new DecimalFormat("0.0").format(m) + "M";
		} else {
			double g = fileSize / 1024f / 1024f / 1024f;
			strSize = new DecimalFormat("0.0").format(g) + "G";
		}
		tv_VersionName.setText(String.format(getString(R.string.dialog_newversion_soft_name_), versionName));
		tv_FileSize.setText(String.format(getString(R.string.dialog_newversion_soft_file_size), strSize));
		// A Chinese language shows updateLog, replaced by updateLogTW when the country is also TW;
		// every other language shows updateLogEng, even with a TW country.
		if (isZh()) {
			tv_UpdateContent.setText(String.format(getString(R.string.dialog_newversion_soft_desc), updateLog));
			if (isTw()) {
				tv_UpdateContent.setText(String.format(getString(R.string.dialog_newversion_soft_desc), updateLogTW));
			}
		} else {
			tv_UpdateContent.setText(String.format(getString(R.string.dialog_newversion_soft_desc), updateLogEng));
		}
		rl_Cancel = (RelativeLayout) findViewById(R.id.rl_updateinfo_self_cancel);
		rl_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Sets the exit animation right after finish so the close is animated.
				overridePendingTransition(R.anim.duang_in, R.anim.duang_out);
			}
		});
		final SoftItem updateItem = new SoftItem();
		updateItem.appdownurl = downUrl;
		updateItem.versionCode = versionCode;
		updateItem.versionName = versionName;
		updateItem.appMd5 = appMd5;
		updateItem.fileSize = fileSize;
		updateItem.pkgname = "com.qihoo360.feichuan";
		updateItem.title = appName;
		updateItem.flashIconUrl = apkIconUrl;
		if (TextUtils.isEmpty(updateItem.title)) {
			updateItem.title = getString(R.string.app_name);
		}
		rl_Update = (RelativeLayout) findViewById(R.id.rl_updateinfo_self_update);
		rl_Update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    String url = "http://files.example/Object.getFile/qkfile/T1NTMy5BOS5CTEFOSy5mZWljaHVhbi5hcGs=";
				// 指定下载地址
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				// 设置通知的显示类型，下载进行时显示通知
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
				// 设置通知栏的标题，如果不设置，默认使用文件名
				request.setTitle(getString(R.string.app_name));
				// 设置通知栏的描述
				request.setDescription(getString(R.string.app_update_download));
				// 漫游时不允许下载
				request.setAllowedOverRoaming(false);
				String  fileNamePatch = Environment.DIRECTORY_DOWNLOADS;
				File destFile = UpdateSelfActivity.this.getExternalFilesDir(
						Environment.DIRECTORY_DOWNLOADS + "/360feichuan.apk");
				// Deletes whatever exists at this path under the app's external files directory
				// before a new download is queued.
				if(destFile.exists()){
					destFile.delete();
				}
				// 下载到应用外部存储的 Download 目录
				request.setDestinationInExternalFilesDir(UpdateSelfActivity.this, fileNamePatch, "360feichuan.apk");
				// 加入下载队列
				DataCenter.getInstance().downSelfId = downloadManager.enqueue(request);
				// The download belongs to the system service, so it continues after this screen
				// closes; the stored id is the only handle kept.
				finish();
				overridePendingTransition(R.anim.duang_in, R.anim.duang_out);
			}
		});
	}

	/**
	 * True for language codes ending in "zh", so both zh_CN and zh_TW locales match.
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh")) {
			return true;
		} else
			return false;
	}

	/**
	 * Checks the country rather than the language, so en_TW also returns true; onCreate only calls
	 * it after isZh has matched.
	 */
	private boolean isTw() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getCountry();
		if (language.endsWith("TW")) {
			return true;
		} else
			return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 设置状态栏图标为深色（Android 6.0 及以上）
	 * 
	 * @param dark
	 *            是否把状态栏字体及图标颜色设置为深色
	 */
	public void setDarkStatusIcon(boolean dark) {
		// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; older versions keep their
		// default icon colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Android6.0设置状态栏字体为深色
			View decorView = getWindow().getDecorView();
			if (decorView != null) {
				// Reads the current flags first so that only the light-status-bar bit changes and
				// the rest are kept.
				int vis = decorView.getSystemUiVisibility();
				if (dark) {
					vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				} else {
					vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				}
				decorView.setSystemUiVisibility(vis);
			}
		}
	}
	@Override
	protected void onPause() {
		// Finishing on pause means pressing Home or opening another activity ends this screen, so
		// it is never resumed, and the next launch rebuilds it from its Intent.
		finish();
		super.onPause();
	}
}
