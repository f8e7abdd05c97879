/*
 * Downloads an APK from a URL on a background thread and reports progress and the saved path to
 * registered callbacks. getInstance hands out one shared task, startDownload registers a callback
 * and executes the task, downloadApk picks a directory and file name and streams the body to disk
 * while publishing percentages, and onPostExecute passes the path, or null on failure or cancel,
 * to each callback before clearing the list. An existing file whose size equals the server's
 * content length is returned without downloading again.
 */
package com.qihoo360.transfer.update;

import android.os.AsyncTask;
import android.os.Environment;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;

public class ApkDownloadTask extends AsyncTask {

    /**
     * Shared task; callers get the same object while it is pending or running.
     */
    private static ApkDownloadTask instance = null;

    private ArrayList listeners = new ArrayList();
    /**
     * True from execute until onPostExecute has notified the listeners; read and written under
     * lock.
     */
    boolean downloading = false;

    /**
     * Checked after each read; when set, the partial file is deleted and null is returned.
     */
    boolean cancelled = false;
    private Object lock = new Object();

    public static ApkDownloadTask getInstance() {
        synchronized (ApkDownloadTask.class) {
            if (instance == null) {
                instance = new ApkDownloadTask();
            }
            // A finished AsyncTask cannot be executed again, so it is replaced by a new one.
            if (instance.getStatus() == AsyncTask.Status.FINISHED)
                instance = new ApkDownloadTask();
        }
        return instance;
    }

    /**
     * Returns the absolute path of the APK on disk, or null after a cancel or any exception; only
     * urls[0] is used, and its last path segment becomes the file name.
     */
    private String downloadApk(String urls[]) {

        boolean canContinueDownload = false;
        boolean flag = false;
        String url = urls[0];
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        File file = null;
        File storageDir = Environment.getExternalStorageDirectory();
        long localfileLenght = -1000L;
        File tempFile = null;
        int i = 0;

        // External storage is chosen only when it exists and is readable and writable; otherwise
        // the app files directory is used and flag stays false.
        if (storageDir != null && storageDir.exists() && storageDir.canRead() && storageDir.canWrite()) {
            flag = true;
        }
        if (!flag) {
            storageDir = new File(TransferApplication.getInstance().getFilesDir().getAbsolutePath());
        }
        file = new File(storageDir, fileName);
        // 查找第一个未被占用的文件名；已存在的文件在大小一致时可直接使用
        do {
            if (i >= 1000) {
                tempFile = null;
                break;
            }
            // Example: with app.apk and 0_app.apk present and 1_app.apk absent, the loop ends with
            // file = 0_app.apk, its length kept, and tempFile = 1_app.apk as the fresh target.
            tempFile = new File(storageDir, (new StringBuilder(String.valueOf(i))).append("_").append(fileName).toString());
            // When the plain name is free it becomes the target and no size comparison happens.
            if (!file.exists()) {
                tempFile = file;
                break;
            }
            if (!tempFile.exists()) {
                localfileLenght = file.length();
                canContinueDownload = true;
                break;
            }
            i++;
            file = tempFile;

        } while (true);


        String filePath;
        InputStream instream = null;
        FileOutputStream ouputStream = null;

        try {

            // -1 tells callbacks the connection is starting, before any percentage is known.
            publishProgress(new Integer[]{Integer.valueOf(-1)});
            URLConnection urlConnection = (new URL(url)).openConnection();
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.connect();
            // getContentLength returns -1 when the server sends no length.
            int contentLength = urlConnection.getContentLength();

            if (AppConfig.enabled)
                Log.d("su", (new StringBuilder("local file size ")).append(file.length()).append("/").append(contentLength).toString());

            if (canContinueDownload) {
                // The newest existing file is reused only if its size matches the advertised
                // length exactly.
                if (localfileLenght == contentLength) {
                    filePath = file.getAbsolutePath();

                    return filePath;
                }
                // Otherwise the body goes to the next unused name, leaving existing files
                // untouched.
                file = tempFile;
            }

            boolean noContentLenght = contentLength < 0;
            instream = urlConnection.getInputStream();
            if (flag) {
                ouputStream = new FileOutputStream(file);
            } else {
                // The target file under the app files directory is readable by others, but only
                // this app can write it.
                ouputStream = new FileOutputStream(file);
                file.setReadable(true, false);
            }
            byte buffer[] = new byte[8192];
            int total = 0;
            // read returns -1 at end of stream; the cancel check comes before the write, so the
            // chunk just read is dropped.
            for (int read; (read = instream.read(buffer)) > 0; ) {
                if (cancelled)
                    break;
                total += read;
                int percent;
                // Without a length, 16,384,000 bytes count as 100 percent: 8,192,000 bytes read
                // gives 50.
                if (noContentLenght)
                    percent = (int) ((total * 100L) / 16384000);
                else
                    percent = (int) ((total * 100L) / contentLength);
                // Values above 100 are held at 99, e.g. 20,000,000 bytes of unknown length give
                // 122, shown as 99; exactly 100 passes through.
                if (percent > 100)
                    percent = 99;
                publishProgress(new Integer[]{Integer.valueOf(percent)});
                ouputStream.write(buffer, 0, read);
            }

            ouputStream.close();
            instream.close();
            if (cancelled) {
                file.delete();
                return null;
            } else {
                filePath = file.getAbsolutePath();
                return filePath;
            }
        } catch (Exception exception) {
            if (AppConfig.enabled)
                Log.e("transfer", exception.getMessage(), exception);
            // Any failure closes the streams, deletes a target file that was opened for writing and returns null.
            closeQuietly(ouputStream);
            closeQuietly(instream);
            if (ouputStream != null && file != null)
                file.delete();

        }
        // Reached only after an exception.
        filePath = null;

        return filePath;
    }

    /**
     * Ignores a null argument and any IOException from close.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns true when this call started the download; the callback is registered before execute
     * so it sees the first progress value.
     */
    public final boolean startDownload(ApkDownloadCallback apkDownloadCallback, String url) {
        boolean started = true;
        synchronized (lock) {
            if (!downloading) {
                listeners.add(apkDownloadCallback);
                downloading = true;
                execute(new String[]{
                        url
                });
            } else {
                // A download is already running: its listeners are replaced by this callback
                // alone, so only the newest caller hears progress and the result, and false says
                // nothing new started.
                listeners.clear();
                listeners.add(apkDownloadCallback);
                started = false;
            }
        }
        return started;
    }

    /**
     * The cast holds because execute received the String[] itself as its varargs array.
     */
    protected Object doInBackground(Object params[]) {
        return downloadApk((String[]) params);
    }

    /**
     * Runs on the main thread; each callback gets the path before downloading is cleared.
     */
    protected void onPostExecute(Object result) {
        String path = (String) result;

        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {

            ApkDownloadCallback apkDownloadCallback = (ApkDownloadCallback) iterator.next();

            if (apkDownloadCallback != null) {
                apkDownloadCallback.onFinished(path);
            }

        }
        synchronized (lock) {
            downloading = false;
            listeners.clear();
        }

    }

    /**
     * publishProgress is called with an Integer[] as its varargs array, so the cast holds; only
     * the first value is forwarded.
     */
    protected void onProgressUpdate(Object values[]) {
        Integer progress[] = (Integer[]) values;

        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {

            ApkDownloadCallback apkDownloadCallback = (ApkDownloadCallback) iterator.next();

            if (apkDownloadCallback != null) {
                apkDownloadCallback.onProgress(progress[0].intValue());
            }

        }

    }
}
