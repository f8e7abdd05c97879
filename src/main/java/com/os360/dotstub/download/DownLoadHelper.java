package com.os360.dotstub.download;

import android.content.Context;

import com.os360.dotstub.callback.DownLoadCallbackListener;
import com.os360.dotstub.dotaction.DotAction;
import com.qihoo360.qikulog.Log;

/**
 *
 * 下载帮助类
 */
public class DownLoadHelper {


    private String[] pakageNames;
    private String url;
    private String packageName;
    /**
     * -1 means no download id has been recorded.
     */
    private long downID = -1;
    private DownLoadCallbackListener listener;
    private DotAction dotAction;
    private Context context;

    public DownLoadHelper(Context context) {
        this.context = context;
    }

    /**
     * 设置下载接口
     *
     * @param listener
     */
    public void setDownloadListener(DownLoadCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * 设置包名数组
     *
     * @param packageNames
     */
    public void setPakageNames(String[] packageNames) {
        this.pakageNames = packageNames;
    }

    /**
     * 设置包名
     *
     * @param packageName 包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置url
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 执行
     */
    public void excute() {

    }

    /**
     * 取消
     */
    public void cancel() {
        // The cancel is reported before the download is cancelled, when dotAction is set.
        // url and packageName must be set, because the task is looked up by both.
        if (dotAction != null) {
            dotAction.cancel(packageName);
        }
        DownloadManager.getInstance().cancel(url, packageName);
        Log.i(" DownLoadHelper: ", packageName + " id: " + downID + " down cancel ");
    }

}
