/*
 * Downloads one URL into a local file on whatever thread runs it, and reports back through an
 * HttpClientCallback on the thread that constructed it. The constructor creates the target
 * directories and opens localFilePath plus "_temp" for appending. run builds an HttpEngineLite,
 * copies the type, MD5, thumbnail and count-range settings onto it, and passes the stream and
 * mRange to its get. Engine events become Messages for mHandler, which invokes the callback. On
 * completion the temp file is renamed to the final name. onStop, onOk and onError remove the
 * request's id from NanoHTTPClient's request map.
 */
package com.qihoo360.xysdk.httpd.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.xysdk.httpd.callback.HttpClientCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//请求任务
public class HttpClientRequest extends HttpClientUtil {
    private static final String TAG = "HttpClientRequest";

    private static final int ON_DOWNLOAD_OK = 2001;
    private static final int ON_DOWNLOAD_START = 2002;
    private static final int ON_DOWNLOAD_PROGRESS = 2003;
    private static final int ON_DOWNLOAD_STOP = 2004;
    private static final int ON_DOWNLOAD_ERROR = 2005;
    private static final int ON_DOWNLOAD_COUNT_PROGRESS = 2006;
    private static final int ON_DOWNLOAD_COUNT_OK = 2007;

    /**
     * This is the final destination; data reaches it only when onOk renames the temp file onto it.
     */
    File currentFile = null;

    File currentFileTemp = null;

    String currentIp = "";

    // 该请求对应的目录路径
    private String currentFilePath = "";

    // 该请求对应的文件类型
    String currentFileType = "";

    // 下载文件的md5
    String currentFileMd5 = "";

    // 当下载文件夹时，表示该任务的分页。
    private int currentCountRange = 0;

    // 是否下载缩略图
    public boolean currentFileIsThumbnail = false;
    /**
     * Must be set before run delivers messages, because the handler calls it without a null check.
     */
    HttpClientCallback httpClientCallBack;

    private HttpEngineLite httpEngineLite;

    /**
     * The Handler is bound to the constructing thread's Looper, so the request must be created on
     * a thread that has one. Every callback then runs there, not on the download thread.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case ON_DOWNLOAD_OK:
                    onDownLoadOK();
                    break;
                case ON_DOWNLOAD_PROGRESS: {
                    HttpProgress progress = (HttpProgress) msg.obj;
                    // Only the file's name, not its path, is reported as the file name.
                    httpClientCallBack.onDownLoadProgress(currentIp, currentFile.getName(), currentFileMd5, progress.totalSize, progress.currentSize, progress.speed);
                    break;
                }
                case ON_DOWNLOAD_COUNT_PROGRESS: {
                    HttpCountProgress progress = (HttpCountProgress) msg.obj;
                    httpClientCallBack.onDownLoadCountProgress(currentIp, progress.fileName, currentFileMd5, progress.currentCount, progress.fileMd5, currentFileType, progress.filePath);
                    break;
                }
                case ON_DOWNLOAD_COUNT_OK:
                    onDownLoadOK();
                    break;
                case ON_DOWNLOAD_ERROR:
                    // The error code travels boxed in msg.obj and is unboxed by the cast.
                    httpClientCallBack.onDownLoadError(currentIp, currentFile.getName(), currentFileMd5, (int) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    private static long sLastRequestId = 0;

    /**
     * Construction time in milliseconds, moved forward when needed so every request gets a distinct
     * value. This is the key the request removes from NanoHTTPClient's request map when it stops,
     * finishes or fails.
     */
    long httpRequestId = nextRequestId();

    /**
     * Example: two requests built at time 1000 get ids 1000 and 1001; a third built at 1001 gets
     * 1002, because the last id plus one is larger. synchronized stops concurrent constructors
     * from reading the same last id.
     */
    private static synchronized long nextRequestId() {
        long id = Math.max(System.currentTimeMillis(), sLastRequestId + 1);
        sLastRequestId = id;
        return id;
    }

    // localFilePath: 文件存储的本地路径
    // url: 待下载的文件的http服务器端路径
    public HttpClientRequest(String ip, String url, String localFilePath, String fileType, String filePath, String fileMd5, long range, int currentCountRange) {
        this.mUrl = url;
        this.currentIp = ip;
        currentFile = new File(localFilePath);
        // All bytes go to a sibling file such as "a.jpg_temp" until onOk renames it.
        currentFileTemp = new File(localFilePath + "_temp");
        this.currentFilePath = filePath;
        this.currentFileType = fileType;
        this.currentFileMd5 = fileMd5;
        this.currentCountRange = currentCountRange;

        // 创建存放目录
        File dir = currentFile.getParentFile();
        // Creates the local file's parent folders, and also filePath when one is given; a failed
        // mkdirs is only logged and construction continues.
        if (!dir.exists()) {
            // 创建错误
            if (!dir.mkdirs()) {
                Log.e(TAG, "创建文件失败,dir Path" + dir.getPath());
                dir.mkdirs();
            }
        }

        if (!TextUtils.isEmpty(currentFilePath)) {
            dir = new File(currentFilePath);
            if (!dir.exists()) {
                // 创建错误
                if (!dir.mkdirs()) {
                    Log.e(TAG, "创建文件失败,dir2 Path" + dir.getPath());
                    dir.mkdirs();
                }
            }
        }
        this.mRange = range;
        try {
            // Append mode keeps any bytes already in the temp file instead of truncating it. If
            // opening fails, the stream stays null and onOk skips the rename.
            mResponseOutputStream = new BufferedOutputStream(new FileOutputStream(currentFileTemp, true));
        } catch (FileNotFoundException e1) {
            Log.e(TAG, e1.getLocalizedMessage());
        }
    }

    public long getHttpRequestId() {
        return this.httpRequestId;
    }

    public void setHttpClientCallBack(HttpClientCallback httpClientCallBack) {
        this.httpClientCallBack = httpClientCallBack;
    }

    /**
     * Stop current job.
     */
    public void stopDownload() {
        // Usable only after run has started, since run is what creates httpEngineLite; before that
        // the field is null.
        httpEngineLite.stop();
    }

    @Override
    public void run() {
        // A fresh engine is made on each run, configured from fields set by the constructor and by
        // the caller beforehand.
        httpEngineLite = new HttpEngineLite(mUrl);
        httpEngineLite.currentFileType = currentFileType;
        httpEngineLite.currentFileMd5 = currentFileMd5;
        httpEngineLite.isThumbnail = currentFileIsThumbnail;
        httpEngineLite.currentCountRange = currentCountRange;

        // fileType must be non-null here. For the two album types the engine also gets the
        // directory path and the sub-file type IMAGE.
        if (currentFileType.equals("ALBUM") || currentFileType.equals("DIR_ALBUM")) {
            httpEngineLite.currentDirName = currentFilePath;
            httpEngineLite.currentSubFileType = "IMAGE";
        }
        httpEngineLite.setCallback(new HttpEngineLite.IHttpEngineLiteHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long fileTotalSize, long fileCurrentSize, long speed) {
                // Each engine event is posted to mHandler as a new Message rather than calling the
                // callback directly, so delivery moves to the handler's thread.
                Message msg = new Message();
                msg.what = ON_DOWNLOAD_PROGRESS;
                HttpProgress hp = new HttpProgress();
                hp.currentSize = fileCurrentSize;
                hp.totalSize = fileTotalSize;
                hp.speed = speed;

                msg.obj = hp;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onStop() {
                // A stop closes the stream and drops the request from the map but posts no
                // message, so the callback is not told; the temp file is left in place.
                closeResponseStream();
                if (NanoHTTPClient.getInstance().getRequestMap().containsKey(httpRequestId)) {
                    NanoHTTPClient.getInstance().getRequestMap().remove(httpRequestId);
                }
            }

            @Override
            public void onOk() {
                try {
                    if (mResponseOutputStream != null) {
                        mResponseOutputStream.flush();
                        mResponseOutputStream.close();
                        Log.d(TAG, "下载完成，替换临时文件");
                        // The rename follows flush and close so that the final file holds every
                        // buffered byte.
                        currentFileTemp.renameTo(currentFile);
                    }
                } catch (IOException ioe) {
                    Log.e(TAG, "HTTP流关闭异常 ", ioe);
                }

                // The success message is sent even when closing threw.
                mHandler.sendEmptyMessage(ON_DOWNLOAD_OK);

                if (NanoHTTPClient.getInstance().getRequestMap().containsKey(httpRequestId)) {
                    NanoHTTPClient.getInstance().getRequestMap().remove(httpRequestId);
                }
            }

            @Override
            public void onError(int errorCode) {
                closeResponseStream();
                Message msg = new Message();
                msg.what = ON_DOWNLOAD_ERROR;
                msg.obj = errorCode;
                mHandler.sendMessage(msg);

                if (NanoHTTPClient.getInstance().getRequestMap().containsKey(httpRequestId)) {
                    NanoHTTPClient.getInstance().getRequestMap().remove(httpRequestId);
                }
            }

            @Override
            public void onCountProgress(String fileMd5, String fileName, int fileCurrentCount, String subFilePath) {
                Message msg = new Message();
                msg.what = ON_DOWNLOAD_COUNT_PROGRESS;
                HttpCountProgress hp = new HttpCountProgress();
                hp.fileMd5 = fileMd5;
                hp.fileName = fileName;
                hp.filePath = subFilePath;
                hp.currentCount = fileCurrentCount;

                msg.obj = hp;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onCountOk() {
                try {
                    if (mResponseOutputStream != null) {
                        mResponseOutputStream.flush();
                        mResponseOutputStream.close();
                        Log.d(TAG, "文件夹类型下载完成，替换临时文件");
                        // For folder downloads the temp file is deleted rather than renamed;
                        // sub-files are reported one by one through onCountProgress with their own
                        // paths.
                        currentFileTemp.delete();
                    }
                } catch (IOException ioe) {
                    Log.e(TAG, "HTTP流关闭异常 ", ioe);
                }

                mHandler.sendEmptyMessage(ON_DOWNLOAD_COUNT_OK);
            }
        });
        // Hands the append stream and the range to the engine, which drives all the callbacks
        // above.
        httpEngineLite.get(mResponseOutputStream, mRange);
    }

    /**
     * Reports the final file's absolute path, not the "_temp" name.
     */
    final void onDownLoadOK() {
        httpClientCallBack.onDownLoadOK(currentIp, currentFile.getAbsolutePath(), currentFileMd5);
    }

    private void onDownLoadCountOK() {
        httpClientCallBack.onDownLoadCountOK(currentIp, currentFilePath, currentFileMd5);
    }

    private void closeResponseStream() {
        if (mResponseOutputStream != null) {
            try {
                mResponseOutputStream.close();
            } catch (IOException ioe) {
                Log.e(TAG, "HTTP流关闭异常 ", ioe);
            }
        }
    }

    /**
     * Value holder carried in msg.obj for ON_DOWNLOAD_PROGRESS, filled from the arguments of
     * onProgress.
     */
    public static class HttpProgress {
        public long totalSize;
        public long currentSize;
        public long speed;
    }

    /**
     * Value holder for ON_DOWNLOAD_COUNT_PROGRESS, describing the latest sub-file of a folder
     * download and the running count.
     */
    public static class HttpCountProgress {
        public String fileName;

        //当前文件的md5
        public String fileMd5;

        //当前文件的路径
        public String filePath;

        public int currentCount;
    }

}
