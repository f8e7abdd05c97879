/*
 * Downloads package files over OkHttp on a fixed-size priority thread pool, writing each one to a
 * file in a download directory and resuming from any partial file. download() records the package
 * name in pkgDownloading and submits a Download task. The pool calls run(), which checks the
 * registries and then calls doExecute. doExecute registers the task in downThreads and its current
 * Call in downCalls, both keyed by package name, and makes up to four attempts, reporting through
 * ObservableListener. pkgDownloading is guarded by the manager's monitor, and the static
 * isCancelAll flag and each task's cancelFlag are polled between reads to stop work.
 */
package com.os360.dotstub.download;

import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.Utils;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.httputils.HttpHelper;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.utils.MD5Util;
import com.os360.dotstub.utils.StorageUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private final static String TAG = "DownloadManager";
    /**
     * Holds the single published manager; getInstance fills it lazily with compareAndSet instead
     * of a lock.
     */
    private static final AtomicReference<DownloadManager> INSTANCE = new AtomicReference<DownloadManager>();
    /**
     * Static and read by every Download at the start of each attempt and after each buffer write,
     * so setting it stops all running tasks at their next check; this class only reads it.
     */
    public static boolean isCancelAll = false;// 取消所有下载任务
    /**
     * 同时进行的下载数，低内存设备为1
     */
    public static int fixedActiveTaskCount = 2;
    /**
     * 正在下载包名，用于减少下载线程的开启
     */
    List<String> pkgDownloading = new ArrayList<>();
    /**
     * Set by download() when a high-priority request forces a cancellation; after the next
     * successful completion it is cleared and DotStub's download builder is asked to run
     * executeAll.
     */
    boolean isPriorityCancelFlag;
    /**
     * Holds the Call of the current attempt for each package name; its presence makes download()
     * and doExecute treat the package as already downloading.
     */
    volatile ConcurrentHashMap<String, Call> downCalls;
    /**
     * Maps a package name to the Download task working on it, so cancelSafely can find the task
     * and set its flag.
     */
    volatile ConcurrentHashMap<String, Download> downThreads;
    OkHttpClient mClient;
    /**
     * When null, every path lookup falls back to Utils.FILE_PATH.
     */
    String downDirPath;
    /**
     * Stays null if the DotActorQDAS constructor throws, because the constructor only logs that
     * exception.
     */
    DotActorQDAS qdas;
    private ExecutorService pool;

    /**
     * Ignores null or empty input, so the previous directory is kept.
     */
    public void setDownDirPath(String downDirPath) {
        if (downDirPath == null || downDirPath.length() == 0) {
            return;
        }
        this.downDirPath = downDirPath;
    }

    public String getDownDirPath() {
        return downDirPath;
    }

    /**
     * If two threads race, both may build a manager, but only the compareAndSet winner is
     * published; the loser loops, reads the winner and returns it.
     */
    public static DownloadManager getInstance() {
        for (; ; ) {
            DownloadManager instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new DownloadManager();
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    private DownloadManager() {
        downCalls = new ConcurrentHashMap<>();
        downThreads = new ConcurrentHashMap<>();
        mClient = HttpHelper.getOkHttpClientInstance();
        // The static count is lowered before the pool is sized, so a low-RAM device runs one
        // download at a time.
        if (Utils.getIsLowRamDev()) {
            fixedActiveTaskCount = 1;
        }
        // Core and maximum size are equal and the queue is unbounded, so at most
        // fixedActiveTaskCount tasks run at once and the rest wait in the queue, ordered by
        // Download.compareTo.
        pool = new ThreadPoolExecutor(fixedActiveTaskCount,
                fixedActiveTaskCount, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
        downDirPath = Environment.getExternalStorageDirectory().getPath() + DotStub.Config.DOWN_PATH;
        Log.i(TAG, "downDirPath:" + downDirPath);
        try {
            qdas = new DotActorQDAS(DotStub.subAppContext, null);
        } catch (Exception e) {
            Log.e(TAG, "[DownloadManager][Exception]" + e);
        }
    }

    /**
     * Rejects a package already present in pkgDownloading, downCalls or downThreads by sending a
     * dot event and returning without calling the listener. Otherwise it registers the name and
     * submits a task. It is synchronized with the pkgDownloading checks in run() and cancelSafely.
     */
    public synchronized void download(DownloadInfo downInfo, ObservableListener l, int priority) {
        try {
            if (pkgDownloading.contains(downInfo.getPackageName())) {
                Log.e(TAG, "[download][exist]" + downInfo.getPackageName());
                DotActor360OS dotActor360OS = new DotActor360OS(DotStub.subAppContext);
                dotActor360OS.dot(913);
                return;
            }

            if (downCalls != null && downCalls.containsKey(downInfo.getPackageName())) {
                DotActor360OS dotActor360OS = new DotActor360OS(DotStub.subAppContext);
                dotActor360OS.dot(913);
                Log.e(TAG, "[downCalls][exist]" + downInfo.getPackageName());
                return;
            }

            if (downThreads != null && downThreads.containsKey(downInfo.getPackageName())) {
                DotActor360OS dotActor360OS = new DotActor360OS(DotStub.subAppContext);
                dotActor360OS.dot(913);
                Log.e(TAG, "[downThreads][exist]" + downInfo.getPackageName());
                return;
            }

            // Must come before execute, because run() quits unless the name is already in
            // pkgDownloading.
            pkgDownloading.add(downInfo.getPackageName());

            // setPriority is Thread.setPriority, which throws for values outside 1 to 10; the
            // outer catch then removes the package again.
            Download download = new Download(downInfo, l);
            download.setPriority(priority);
            pool.execute(download);
            // 优先级大于1且下载数超过上限时，取消最早的下载
            if (priority > 1) {
                try {
                    // Example: with two slots, a third request of priority 3 makes the size 3, so
                    // the oldest entry in insertion order, index 0, is cancelled.
                    if (pkgDownloading.size() > fixedActiveTaskCount) {
                        Log.e(TAG, "[priority:" + priority + "][downThreads size:" + pkgDownloading.size() + "][cancel]" + downInfo.getPackageName());
                        isPriorityCancelFlag = true;
                        cancelSafely(pkgDownloading.get(0));
                    }
                } catch (Throwable e) {
                    Log.e(TAG, e.getMessage());
                    // Removing the name keeps a failed submission from blocking later requests for
                    // the same package.
                    pkgDownloading.remove(downInfo.getPackageName());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            pkgDownloading.remove(downInfo.getPackageName());
        }
    }

    /**
     * Fills the total size from a network probe, so the result holds -1 whenever getContentLength
     * can't get a usable size.
     */
    private DownloadInfo createDownInfo(String pkgName, String url, ObservableListener l) {
        DownloadInfo downloadInfo = new DownloadInfo(pkgName, url);
        long contentLength = getContentLength(url);
        downloadInfo.setTotal(contentLength);

        return downloadInfo;
    }

    /**
     * 彻底删除该包已下载的文件（文件名为 包名[版本号].apk）
     */
    public void deletePackage(String packageName) {
        // A name matches when it starts with the package name, ends in ".apk" and has only digits
        // and dots between them, possibly nothing. For package "com.a", "com.a1.2.apk" and
        // "com.a.apk" match but "com.ab.apk" does not. The length check keeps substring from
        // throwing when prefix and suffix overlap, as with package "x.ap" and file "x.apk".
        File dir = new File(downDirPath == null ? Utils.FILE_PATH : downDirPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (name.startsWith(packageName) && name.endsWith(".apk")
                    && name.length() >= packageName.length() + 4
                    && name.substring(packageName.length(), name.length() - 4).matches("[0-9.]*")) {
                f.delete();
            }
        }
    }

    /**
     * 是否有下载任务正在进行
     */
    public synchronized boolean isDownloading() {
        return !pkgDownloading.isEmpty();
    }

    /**
     * Sets progress to the resume offset taken from the file on disk. Example: total 1000 with a
     * 400-byte file gives 400. A 1000-byte file, or any file when the total is -1, is deleted and
     * recreated empty, so the download starts again from 0. A failed createNewFile is ignored.
     */
    final DownloadInfo getRealFileName(DownloadInfo downloadInfo) {
        long contentLength = downloadInfo.getTotal();
        File file;
        file = new File(downDirPath == null ? Utils.FILE_PATH : downDirPath, downloadInfo.getFileName());
        File parentFile = new File(file.getParent());
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        long downloadLength = 0;
        if (file.exists()) {
            downloadLength = file.length();
        }
        if (downloadLength >= contentLength) {
            file.delete();
            downloadLength = 0;
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }
        downloadInfo.setProgress(downloadLength);
        return downloadInfo;
    }

    /**
     * 取消下载
     */
    public synchronized void cancel(String pname, String url) {
        Call call = downCalls.get(url);
        if (call != null) {
            call.cancel();
            Log.i(TAG, "cancel Tag" + pname + " isCancel " + call.isCanceled());
            if (call.isCanceled()) {
                downCalls.remove(url);
                Download download = downThreads.get(url);
                if (download != null && download.l != null) {
                    download.l.onCancel(url);
                }
                downThreads.remove(url);
                if (pkgDownloading.contains(url)) {
                    pkgDownloading.remove(url);
                }
            }
        }
    }

    /**
     * Only sets the task's cancel flag, so a running task stops after its current read returns;
     * the Call itself is not cancelled. Removing the name from pkgDownloading also makes a task
     * that is still queued quit in run() before it downloads anything.
     */
    public synchronized void cancelSafely(String url) {
        if (downThreads.containsKey(url)) {
            Download download = downThreads.get(url);
            download.cancel();
            download.l.onCancel(url);
            downThreads.remove(url);
        }
        if (pkgDownloading.contains(url)) {
            pkgDownloading.remove(url);
        }
        if (downCalls.containsKey(url)) {
            downCalls.remove(url);
        }
    }

    /**
     * Runs a full synchronous GET, not HEAD, and closes the response. It returns -1 for a failed
     * status, a text/html body, a zero length or an IOException. OkHttp's own -1 for an unknown
     * length passes through unchanged. It blocks the calling thread, and doExecute calls it once
     * per attempt.
     */
    final long getContentLength(String downloadUrl) {
        Request request = new Request.Builder().url(downloadUrl).build();
        Response response;
        try {
            response = mClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                // String.valueOf turns a missing content type into "null", so startsWith does not
                // throw.
                String s = String.valueOf(response.body().contentType());
                if (s.startsWith("text/html")) {
                    response.close();
                    return -1;
                }
                long contentLength = response.body().contentLength();
                response.close();
                Log.e(TAG, "[response]" + response);
                return contentLength != 0 ? contentLength : -1;
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Skips nulls and logs each IOException, so one failing close does not stop the remaining
     * ones.
     */
    public void closeAll(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable cb : closeables) {
            try {
                if (null == cb) continue;
                cb.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every callback is invoked on the pool worker thread that runs the Download.
     */
    public interface ObservableListener {
        void execute(final String action);

        void onStart(final String action);

        void onStartAndCreateLoaclFile(final String action, String file);

        void onProgress(long total, long progress, String fileName, long speed);

        void onComplete(String action, long total);

        void onFailed(String err, final String url, String pkgName);

        void sapceNotUseful(String pkgName, long needSize, long spaceUsefulSize);

        void onCancel(String pkgName);

        void isExistTask();

        void requestServerFileSize(long size, String pkgName);
    }

    /**
     * Extends Thread but is run by the pool as a Runnable. Its thread priority is used only as the
     * sort key for the pool's priority queue.
     */
    class Download extends Thread implements Comparable<Download> {
        /**
         * The loop runs i from 0 to 3, so a package gets four attempts before onFailed.
         */
        private static final int MAX_FAILED_RETRY = 3;
        /**
         * After an MD5 mismatch the file is downloaded again at most twice; each retry resets the
         * attempt counter.
         */
        private static final int MD5CHECKED_TIMES_MAX = 2;
        ObservableListener l;
        private String pkgName;
        private String url;
        private DownloadInfo downloadInfo;
        /**
         * Volatile so that cancel(), called from another thread, is seen by the read loop.
         */
        private volatile boolean cancelFlag = false;
        private int md5CheckedTimes = 0;

        public Download(final DownloadInfo downloadInfo, final ObservableListener l) {
            super();
            setName(downloadInfo.getPackageName());
            this.l = l;
            this.pkgName = downloadInfo.getPackageName();
            this.url = downloadInfo.getUrl();
            this.downloadInfo = downloadInfo;
        }

        public void cancel() {
            cancelFlag = true;
        }


        public String getThreadName() {
            return getName();
        }

        public void setListenerAndDotAction(ObservableListener l) {
            this.l = l;
        }

        /**
         * Each attempt computes the resume offset, checks the server size and free space, then
         * streams the body into the file in append mode. The finally block decides between
         * success, MD5 retry, retry and failure. Every exit path removes the package from
         * downCalls and downThreads, either here or in run().
         */
        public void doExecute() throws IOException {

            DownloadManager.this.downThreads.put(pkgName, this);
            // A Call already registered means another task owns this package, so this one reports
            // isExistTask and unregisters itself.
            if (DownloadManager.this.downCalls.containsKey(pkgName)) {
                Log.e(TAG, "[containsKey]" + "" + "url : " + url);
                DownloadManager.this.downThreads.get(pkgName).setListenerAndDotAction(l);
                l.isExistTask();
                DownloadManager.this.downThreads.remove(pkgName);
                return;
            }
            l.execute(pkgName);
            File file;

            int i = 0;
            for (; i <= MAX_FAILED_RETRY; i++) {
                if (DownloadManager.isCancelAll || cancelFlag) {
                    DownloadManager.this.downCalls.remove(pkgName);
                    DownloadManager.this.downThreads.remove(pkgName);
                    return;
                }
                // On later attempts a missing Call means something outside this loop, such as
                // cancelSafely, removed it, so the task stops without calling onFailed.
                if (i > 0 && !DownloadManager.this.downCalls.containsKey(pkgName)) {
                    Log.e(TAG, "[DownloadManagerHelper]" + "url : " + url + " is downing... ");
                    DownloadManager.this.downThreads.get(pkgName).setListenerAndDotAction(l);
                    l.isExistTask();
                    return;
                }
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                Call call;
                boolean failedReported = false;
                // After a bad status or a short read the file has been deleted, so that retry
                // starts from 0. After an exception the partial file is kept and the retry resumes
                // from its length.
                downloadInfo = DownloadManager.this.getRealFileName(downloadInfo);
                String downloadUrl = downloadInfo.getUrl();
                long downloadLength = downloadInfo.getProgress();
                long contentLength = downloadInfo.getTotal();
                long onLineLength = DownloadManager.this.getContentLength(downloadUrl);
                // The stored total is kept when the probe fails or agrees. Otherwise the server
                // size wins. Example: stored 5000, server 5200 sets the total to 5200 and calls
                // requestServerFileSize(5200).
                if (onLineLength == contentLength || onLineLength <= 0) {
                    downloadInfo.setTotal(contentLength);
                } else {
                    contentLength = onLineLength;
                    downloadInfo.setTotal(contentLength);
                    l.requestServerFileSize(contentLength, pkgName);
                }
                boolean bResume = true;
                Request request;
                // A partial file is resumed with a Range request from its length; HTTP header
                // names are case-insensitive, so "RANGE" works as Range.
                if (downloadLength <= 0) {
                    bResume = false;
                    Log.e(TAG, "start down  doExecute downloadLength<0 ");
                    request = new Request.Builder().url(downloadUrl)
                            .build();
                } else {
                    Log.e(TAG, "start down doExecute downloadLength > 0  downloadLength : " + downloadLength);
                    request = new Request.Builder().addHeader("RANGE", "bytes=" + downloadLength + "-")
                            .url(downloadUrl).build();
                }
                call = DownloadManager.this.mClient.newCall(request);
                // Registered before the request runs, so cancel() can find the Call and duplicate
                // requests are refused while it is in flight.
                DownloadManager.this.downCalls.put(pkgName, call);
                File parentFile = new File(DownloadManager.this.downDirPath == null ? Utils.FILE_PATH : DownloadManager.this.downDirPath);
                file = new File(parentFile, downloadInfo.getFileName());

                long needSpaceSize = downloadInfo.getTotal();
                Log.e(TAG, "down path downloadInfo.getTotal() " + downloadInfo.getTotal());
                // The required space is the total plus a fixed margin, or just the margin when the
                // total is unknown (0 or -1).
                if (needSpaceSize > 0) {
                    needSpaceSize = downloadInfo.getTotal() + StorageUtils.LIMITE_NEED_SPACE_SIZE;
                } else {
                    needSpaceSize = StorageUtils.LIMITE_NEED_SPACE_SIZE;
                }
                long spaceUsefulSize = StorageUtils.getAvailSize(parentFile);
                // Lack of space ends the task at once with sapceNotUseful, with no retry and no
                // onFailed.
                if (spaceUsefulSize < needSpaceSize) {
                    Log.e(TAG, "down path in not enough, return " + pkgName + " spaceUsefulSize: " + spaceUsefulSize);
                    l.sapceNotUseful(pkgName, downloadInfo.getTotal(), spaceUsefulSize);
                    DownloadManager.this.downCalls.remove(pkgName);
                    DownloadManager.this.downThreads.remove(pkgName);
                    return;
                }
                Log.e(TAG, "down path enough spaceUsefulSize: " + spaceUsefulSize);

                try {
                    Response response = call.execute();

                    // onStart fires only on the first attempt of a download that starts from zero.
                    if (!bResume && i == 0) l.onStart(pkgName);

                    // 根据response来校验下包的大小和服务器返回的大小是否匹配。
                    String type = String.valueOf(response.body().contentType());
                    long responseSize = response.body().contentLength();
                    // Example: total 1000 with 400 bytes on disk expects a 600-byte body. A
                    // mismatch is only reported through qdas and the download goes on.
                    long needSize = contentLength - downloadLength;
                    if (needSize != responseSize) {
                        int respCode = response.code();
                        String dotMsg = pkgName + "-needSize" + needSize + "-rspSize" + responseSize +
                                "-rspCode" + respCode + "-size" + contentLength + "-" + downloadInfo.getChannel();
                        DownloadManager.this.qdas.dotResponseSizeCheck(dotMsg);
                        DownloadManager.this.qdas.dotErrorMsg("[RspSizeCheck]" + dotMsg + downloadUrl, "error");
                    }
                    Log.e(TAG, "[response][contentLength]" + (needSize == responseSize ? "OK" : "FALSE") + "[" + pkgName + "]" + "[NeedSize]" + needSize + "[responseSize]" + responseSize);
                    try {
                        DownloadManager.this.qdas.dotContentType(type);
                        Log.e(TAG, "[response][contentType]" + type);
                    } catch (Exception e) {
                        Log.e(TAG, "[response.code() type]" + type);
                    }
                    // An HTML body ends the task with return. The finally block still runs first,
                    // and on the last attempt it reports onFailed.
                    if (type.startsWith("text/html")) {
                        Log.e(TAG, "[response.code() text/html]" + pkgName);
                        response.close();
                        return;
                    }

                    // Any non-2xx status deletes the partial file and moves to the next attempt;
                    // only the last attempt reports the status code.
                    if (response.code() < 200
                            || response.code() >= 300) {
                        Log.e(TAG, "[response.code() != (200-300)]" + pkgName + "  response.code()" + response.code() + " detailMsg " + downloadLength + "  ctLength " + contentLength);
                        file.delete();
                        if (MAX_FAILED_RETRY == i) {
                            l.onFailed("" + response.code(), downloadUrl, pkgName);
                            failedReported = true;
                            DownloadManager.this.downThreads.remove(pkgName);
                        }
                        response.close();
                        continue;
                    }

                    inputStream = response.body().byteStream();
                    // Append mode puts the resumed bytes after the ones already on disk.
                    fileOutputStream = new FileOutputStream(file, true);
                    l.onStartAndCreateLoaclFile(pkgName, file.getPath());
                    byte[] buffer = new byte[1 << 16];
                    int len;
                    long startTime = SystemClock.elapsedRealtime();
                    // 上次计算速度时的已下载长度
                    long lastLength = downloadLength;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        downloadLength += len;
                        downloadInfo.setProgress(downloadLength);
                        long endTime = SystemClock.elapsedRealtime();
                        long interval = endTime - startTime;
                        // Speed is computed about once a second as bytes since the last report,
                        // divided by milliseconds and then multiplied by 1000. Example: 300000
                        // bytes over 1500 ms gives 200 × 1000 = 200000 bytes per second.
                        if (interval > 1000) {
                            long speed = (downloadLength - lastLength);
                            speed = speed / interval;
                            speed *= 1000;
                            startTime = SystemClock.elapsedRealtime();
                            if (!DownloadManager.isCancelAll && !cancelFlag)
                                l.onProgress(downloadInfo.getTotal(), downloadInfo.getProgress(), file.getName(), speed);
                            lastLength = downloadLength;
                        }
                        // Checked after every buffer, so a cancel takes effect within one 64 KiB
                        // read.
                        if (DownloadManager.isCancelAll || cancelFlag) {
                            DownloadManager.this.downCalls.remove(pkgName);
                            DownloadManager.this.downThreads.remove(pkgName);
                            return;
                        }
                    }
                    Log.e(TAG, "[read buffer done]" + downloadLength + " [pkgName]" + pkgName);
                    fileOutputStream.flush();
                    // The stream ended before the expected total, so the file is discarded. Before
                    // the last attempt the loop goes on and the finally block decides the next
                    // step.
                    if (!DownloadManager.isCancelAll && !cancelFlag && downloadLength != contentLength) {
                        file.delete();
                        if (MAX_FAILED_RETRY == i) {
                            DownloadManager.this.downCalls.remove(pkgName);
                            DownloadManager.this.downThreads.remove(pkgName);
                            l.onFailed("-7001", downloadUrl, pkgName);
                            failedReported = true;
                            return;
                        }
                    }
                } catch (SocketException e) {
                    Log.e(TAG, "[execute][SocketException]" + e);
                } catch (SocketTimeoutException e) {
                    Log.e(TAG, "[execute][SocketTimeoutException]" + e);
                } catch (Exception e) {
                    Log.e(TAG, "[execute][exception]" + e);
                } finally {
                    // 下载结束后判断下载的文件大小和服务器返回的实际大小是否一致
                    DownloadManager.this.closeAll(inputStream, fileOutputStream);
                    // Success needs both the byte count of the stream and the length on disk to
                    // equal the total, so a file that was changed or truncated on disk fails the
                    // check.
                    long realLength = file.length();

                    if (downloadLength == contentLength && realLength == contentLength) {
                        // 校验MD5值
                        if (DotStub.Config.CHANNEL == 30001) {
                            String infoMD5 = downloadInfo.getMd5();
                            if (!TextUtils.isEmpty(infoMD5)) {
                                boolean md5checkFlag = MD5Util.checkFileMd5Value(file, infoMD5);
                                if (!md5checkFlag) {
                                    if (md5CheckedTimes < MD5CHECKED_TIMES_MAX) {
                                        file.delete();
                                        // The loop increment makes the next attempt index 1 rather
                                        // than 0, so the downCalls check still applies and the MD5
                                        // retry gets the full three further attempts.
                                        i = 0;
                                        md5CheckedTimes++;
                                        Log.e(TAG, "[MD5CHECK][FALSE][DELETE FILE][RETRY TIMES:]" + md5CheckedTimes);
                                        continue;
                                    } else {
                                        Log.e(TAG, "[downfinish][md5 err][infoMD5]" + infoMD5);
                                        file.delete();
                                        DownloadManager.this.downCalls.remove(pkgName);
                                        DownloadManager.this.downThreads.remove(pkgName);
                                        l.onFailed("-7001", downloadUrl, pkgName);
                                        return;
                                    }
                                } else {
                                    Log.e(TAG, "[MD5CHECK][OK]");
                                }
                            }
                        }
                        Log.e(TAG, "[downfinish]");
                        // A successful task unregisters itself. If a priority cancellation
                        // happened, the deferred downloads are restarted with executeAll.
                        l.onComplete(pkgName, downloadLength);
                        DownloadManager.this.downCalls.remove(pkgName);
                        DownloadManager.this.downThreads.remove(pkgName);
                        if (DownloadManager.this.isPriorityCancelFlag) {
                            Log.e(TAG, "[isPriorityCancelFlag]" + DownloadManager.this.isPriorityCancelFlag);
                            DownloadManager.this.isPriorityCancelFlag = false;
                            try {
                                DotStub.getInstance(DotStub.subAppContext).getDownloadMTBuilder().executeAll();
                            } catch (Throwable e) {
                                Log.e(TAG, "[err]" + e.getMessage());
                            }
                        }
                        return;
                    } else if (downloadLength == contentLength) {
                        Log.e(TAG, "[downfinish][length err]" + realLength);
                    }
                    // failedReported keeps the bad-status and short-read paths, which already
                    // called onFailed, from reporting the same failure twice.
                    if (MAX_FAILED_RETRY == i) {
                        DownloadManager.this.downThreads.remove(pkgName);
                        DownloadManager.this.downCalls.remove(pkgName);
                        if (!failedReported) {
                            l.onFailed("-7001", downloadUrl, pkgName);
                        }
                        return;
                    }
                }
            }
        }

        @Override
        public void run() {
            super.run();
            try {
                if (DownloadManager.this.downThreads.containsKey(pkgName)) {
                    Log.e(TAG, "[downThreads][contains]" + pkgName);
                    return;
                }
                boolean queued;
                synchronized (DownloadManager.this) {
                    queued = DownloadManager.this.pkgDownloading.contains(pkgName);
                }
                if (!queued) {
                    Log.e(TAG, "[pkgDownloading][not contains]" + pkgName);
                    return;
                }
                Log.e(TAG, "start down thread" + Thread.currentThread().getName());
                doExecute();
            } catch (Exception e) {
                Log.e(TAG, "start down thread Exception" + Thread.currentThread().getName());
                Log.e(TAG, "start down thread Exception" + e.getMessage());
            }
            DownloadManager.this.downCalls.remove(pkgName);
            DownloadManager.this.downThreads.remove(pkgName);
            synchronized (DownloadManager.this) {
                if (DownloadManager.this.pkgDownloading.contains(pkgName)) {
                    DownloadManager.this.pkgDownloading.remove(pkgName);
                    Log.e(TAG, "[pkgDownloading][contains]" + pkgName);
                }
            }
        }

        @Override
        public int compareTo(@NonNull Download another) {
            if (this.getPriority() < another.getPriority()) {
                return 1;
            } else if (this.getPriority() > another.getPriority()) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
