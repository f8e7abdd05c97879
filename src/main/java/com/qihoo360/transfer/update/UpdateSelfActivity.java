/*
 * Screen offering a self-update of the app. It reads the version, size, localized release notes
 * and download details from the starting Intent and shows them. Its close button uses
 * CloseClickListener. Its update button uses DownloadClickListener with a SoftItem built for the
 * app's own package, and that listener calls recordDownloadTask to save the download into
 * DownloadTaskDb.
 */
package com.qihoo360.transfer.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class UpdateSelfActivity extends Activity
{
    private RelativeLayout closeButton = null;
    private RelativeLayout updateButton = null;
    private TextView versionText = null;
    private TextView sizeText = null;
    private TextView logText = null;
    
    /**
     * Stores a new download record for the item, starting with state 0 and 0 bytes downloaded.
     * addOrUpdateTask lets a repeated click overwrite the earlier record.
     */
    static void recordDownloadTask(UpdateSelfActivity activity, SoftItem softItem)
    {
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        taskInfo.setUrl(softItem.downloadUrl);
        taskInfo.setFileType("1");

        taskInfo.setIconUrl(softItem.iconUrl);
        taskInfo.setFileVersion(softItem.versionCode);
        taskInfo.setShowName(softItem.appName);

        taskInfo.setSourceType("5");
        taskInfo.setOtherName(softItem.packageName);
        taskInfo.setFileSize(softItem.fileSize);

        taskInfo.setDownloadState(0);
        taskInfo.setDownloadSize(0L);

        DownloadTaskDb.getInstance(activity).addOrUpdateTask(taskInfo);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_update);
        
        // From Android M the status bar uses dark icons. From KitKat both system bars become
        // translucent over the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            View decorView = this.getWindow().getDecorView();
            if (decorView != null)
            {
                int vis = decorView.getSystemUiVisibility();
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(vis);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            
        }
        
        versionText = (TextView) findViewById(R.id.text_version);
        sizeText = (TextView) findViewById(R.id.text_size);
        logText = (TextView) findViewById(R.id.text_log);
        
        Intent intent = getIntent();
        // The version label shows the "versionName" extra, while the "versionCode" extra only goes
        // into the SoftItem.
        String version = intent.getStringExtra("versionCode");
        String appName = intent.getStringExtra("versionName");
        // A missing size defaults to 0, which is shown as "0.0M".
        long fileLength = intent.getLongExtra("fileSize", 0);
        String updateLog = intent.getStringExtra("updateLog");
        String updateLogEng = intent.getStringExtra("updateLogEng");
        String updateLogTW = intent.getStringExtra("updateLogTW");
        String downUrl = intent.getStringExtra("downUrl");
        String appMd5 = intent.getStringExtra("appMd5");
        String appDisplay = intent.getStringExtra("appName");
        String iconUrl = intent.getStringExtra("apkIconUrl");
        
        String fileSize;
        
        // Sizes below 1 GiB (1,073,741,824 bytes) are shown in megabytes, otherwise in gigabytes,
        // each with one decimal. For example, 15,728,640 bytes gives "15.0M" and 2,147,483,648
        // bytes gives "2.0G".
        if (fileLength < 1024 * 1024 * 1024)
        {
            fileSize = new DecimalFormat("0.0").format((float) fileLength / 1024 / 1024) + "M";
        }
        else
        {
            fileSize = new DecimalFormat("0.0").format((float) fileLength / 1024 / 1024 / 1024) + "G";
        }
        versionText.setText(String.format(getString(R.string.update_version), appName));
        sizeText.setText(String.format(getString(R.string.update_size), fileSize));        
        // Chinese locales get the default notes, but a country ending in TW replaces them with
        // updateLogTW. Every other language gets the English notes.
        if (getResources().getConfiguration().locale.getLanguage().endsWith("zh"))
        {
            logText.setText(String.format(getString(R.string.update_log), updateLog));
            if (getResources().getConfiguration().locale.getCountry().endsWith("TW"))
            {
                logText.setText(String.format(getString(R.string.update_log), updateLogTW));
            }
        }
        else
        {
            logText.setText(String.format(getString(R.string.update_log), updateLogEng));
        }        
        
        closeButton = (RelativeLayout) findViewById(R.id.button_close);
        closeButton.setOnClickListener(new CloseClickListener(this));
        
        SoftItem item = new SoftItem();
        item.downloadUrl = downUrl;
        item.versionCode = version;
        item.versionName = appName;
        item.md5 = appMd5;
        item.fileSize = fileLength;
        // The package name is fixed to this app, so DownloadClickListener looks up and installs
        // the app itself.
        item.packageName = "com.qihoo360.transfer";
        item.appName = appDisplay;
        item.iconUrl = iconUrl;
        
        // A missing or empty display name falls back to the app's own name resource.
        if (TextUtils.isEmpty(item.appName))
        {
          item.appName = getString(R.string.app_name);
        }
        
        updateButton = (RelativeLayout) findViewById(R.id.button_update);
        updateButton.setOnClickListener(new DownloadClickListener(this, item));
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
    }
}
