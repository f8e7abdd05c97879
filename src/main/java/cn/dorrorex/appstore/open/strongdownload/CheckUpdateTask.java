/*
 * Fetches the remote module description on a worker thread, stamps the time of the check, and
 * passes a newer module's download URL to ModuleManager.startDownload. It shares ModuleManager's
 * static downloading flag and moduleVersion with DownloadTask, which lowers the flag once the file
 * is written.
 */
package cn.dorrorex.appstore.open.strongdownload;

import android.content.ContextWrapper;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.utils.ApiUrls;
import cn.dorrorex.appstore.open.utils.AppContext;

import java.io.File;

import org.json.JSONObject;

final class CheckUpdateTask implements Runnable {
    @Override
    public final void run() {
        if (SDKManager.getInstance() == null) {
            return;
        }

        // Raised before the request; the catch block and the too-old branch below lower it again.
        ModuleManager.downloading = true;

        String url = ApiUrls.getPlugInfoUrl("com.qihoo.downloader.shell");
        url += "&ch=" + ApiUrls.getCachedParam(7);

        try {
            JSONObject data = SDKManager.getInstance().networkRequestAdapter.getJSONObject(url);

            JSONObject node = data.getJSONObject("data").getJSONObject("com.qihoo.downloader.shell");

            // Written only after the response parsed, so a failed request leaves the 24-hour
            // window that checkUpdate tests unchanged.
            AppContext.getContext().getSharedPreferences("downmod", ContextWrapper.MODE_PRIVATE).edit().putLong("last_check_mod", System.currentTimeMillis()).apply();

            // A missing ver_code becomes 0 and takes the too-old branch; a non-numeric one throws
            // NumberFormatException, caught below.
            int newVer = Integer.parseInt(node.optString("ver_code", "0"));
            if (newVer >= 9) {
                if (newVer > ModuleManager.moduleVersion) {
                    AppContext.getContext().getSharedPreferences("downmod", ContextWrapper.MODE_PRIVATE).edit().putString("cache", node.toString()).apply();
                    // Named after the version, e.g. 12 gives download-modules12.apk, the same path
                    // loadModule builds from the stored ver.
                    File file = new File(AppContext.getContext().getFilesDir(), "downmod/download-modules" + newVer + ".apk");
                    ModuleManager.startDownload(node.getString("cdn_url"), file, newVer);
                } else {
                    //已经是最新版，不需要下载
                }
            } else {
                ModuleManager.downloading = false;
            }
        } catch (Exception e) {
            ModuleManager.downloading = false;
            e.printStackTrace();
            SDKManager.notifyObserversToMainLoop(50002);
        }
    }
}
