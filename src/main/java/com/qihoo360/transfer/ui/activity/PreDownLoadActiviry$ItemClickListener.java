package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

import java.io.File;

class PreDownLoadActiviry$ItemClickListener implements View.OnClickListener {

    private   String url;
    private  long downSize;
    private  long fileSize;
    private  String pkgName;
    // 用于记录当前按的是哪一个按钮
    private int possition;
    private  String filePath;

    final PreDownLoadActiviry activity;

    PreDownLoadActiviry$ItemClickListener(PreDownLoadActiviry activiry) {
        activity = activiry;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPkgName(String pkg) {
        this.pkgName = pkg;
    }
    // 传入下标
    public void setPossition(int i) {
        this.possition = i;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    public void setFileSize(long size) {
        this.fileSize = size;
    }

    public void setDownSize(long size) {
        this.downSize = size;
    }

    public String getFilePath(){
        return  this.filePath;
    }

    @Override
    public void onClick(View view) {
        if (activity.getResources().getString(R.string.s_stop).equals(((Button) view).getText().toString())) {// 正在下载的时候点击的是暂停按钮
            if (!TextUtils.isEmpty(pkgName)) {
                activity.multiTaskBuiler.cancel(pkgName);
            }
        } else if (activity.getResources().getString(R.string.s_download).equals(((Button) view).getText().toString())
                || activity.getResources().getString(R.string.s_continue).equals(((Button) view).getText().toString())) {//点击下载,先确定能否下载
            if(NetUtils.getNetworkStatus() == 0){
                Toast.makeText(activity,activity.getString(R.string.checking_network),Toast.LENGTH_SHORT).show();
                return;
            }
            boolean is_wifi_confirm = activity.getResources().getString(R.string.s_continue).equals(
                    ((Button) view).getText().toString());
            if (activity.downInfoList != null && activity.downInfoList.size() > possition) {
                activity.prepareAddDownFile(activity.downInfoList.get(possition), is_wifi_confirm);
            }

            // 已下载待安装
        } else if (activity.getResources().getString(R.string.s_install).equals(((Button) view).getText().toString())) {
            if (!TextUtils.isEmpty(filePath)){

                File fileLocation = new File(filePath);

                if(fileLocation.exists() && downSize >= fileSize)
                    activity.installAppByNomal(filePath, pkgName, 2, possition);
                else {
                    Toast.makeText(activity, activity.getString(R.string.file_install_err), Toast.LENGTH_SHORT).show();
                    Log.e("PreDownLoadActiviry","[File Not Found][downSize != fileSize]");
                }

            }else
            {
                Log.e("PreDownLoadActiviry","[filePath][isEmpty]");
            }


            // 已安装时按钮的点击事件是打开应用
        } else if (activity.getResources().getString(R.string.s_open).equals(((Button) view).getText().toString())) {
            try {
                Intent it = TransferApplication.getInstance().getPackageManager().getLaunchIntentForPackage(
                        pkgName);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                activity.startActivity(it);
            } catch (Exception e) {

                if (activity.getItInFreezon(pkgName))
                    Toast.makeText(activity, activity.getString(R.string.freezon), Toast.LENGTH_LONG).show();
                else {
                    Toast.makeText(activity, activity.getString(R.string.open_app_error), Toast.LENGTH_SHORT).show();
                    Log.e("PreDownLoadActiviry", "Open App error " + pkgName);
                }

            }
        }

    }

}
