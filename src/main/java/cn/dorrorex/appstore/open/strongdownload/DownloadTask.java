/*
 * Downloads one module APK in the background and, back on the main thread, loads it if the SDK
 * holds no download proxy yet. doInBackground streams the response into the target file, stores
 * the version under the ver key and lowers ModuleManager.downloading. onPostExecute then calls
 * ModuleManager.loadModule, which reads that same ver key to find the file to open.
 */
package cn.dorrorex.appstore.open.strongdownload;

import android.content.ContextWrapper;
import android.os.AsyncTask;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.utils.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class DownloadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Destination of the APK; an existing file at this path is deleted before writing.
     */
    final File target;
    final String url;
    final int version;

    DownloadTask(String url, File file, int version) {
        this.url = url;
        this.target = file;
        this.version = version;
    }

    /**
     * Success and failure both notify observers; only IOException is caught, and the version is
     * recorded only once the copy loop has reached the end of the stream.
     */
    protected final Void downloadFile(Void... params) {
        if (SDKManager.getInstance() == null) {
            return null;
        }

        OutputStream fos = null;
        InputStream is = null;
        try {
            // 下载整个文件到本地
            is = (InputStream) SDKManager.getInstance().networkRequestAdapter.get(url, null).first;

            byte[] buf = new byte[1024];

            if (target.exists()) {
                target.delete();
            }

            // Creates the downmod directory on first use so opening the output stream can succeed.
            target.getParentFile().mkdirs();

            fos = new FileOutputStream(target);

            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while (true) {
                int l = is.read(buf);

                if (l == -1) {
                    break;
                }

                fos.write(buf, 0, l);
            }

            ModuleManager.downloading = false;
            // Storing ver is what makes loadModule pick this file, so it is written only after the
            // whole body has been copied.
            AppContext.getContext().getSharedPreferences("downmod", ContextWrapper.MODE_PRIVATE).edit().putInt("ver", version).apply();
            SDKManager.notifyObserversToMainLoop(50001);
        } catch (IOException e) {
            ModuleManager.downloading = false;
            e.printStackTrace();
            SDKManager.notifyObserversToMainLoop(50002);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Runs on the main thread after downloadFile. An already loaded proxy is kept, so a new module
     * takes effect here only when none was loaded yet; a second 50001 is sent only when loading
     * succeeded.
     */
    protected final void onDownloadDone(Void result) {
        if (SDKManager.getInstance() == null) {
            return;
        }

        if (SDKManager.getInstance().downloadProxy == null) {
            SDKManager.getInstance().downloadProxy = ModuleManager.loadModule();

            if (SDKManager.getInstance().downloadProxy != null) {
                SDKManager.notifyObserversToMainLoop(50001);
            }
        }
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return downloadFile(params);
    }

    @Override
    protected final void onPostExecute(Void result) {
        onDownloadDone(result);
    }
}
