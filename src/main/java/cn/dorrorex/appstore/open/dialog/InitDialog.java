package cn.dorrorex.appstore.open.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.event.EventCenter;
import cn.dorrorex.appstore.open.event.EventConstrants;
import cn.dorrorex.appstore.open.strongdownload.ModuleManager;
import cn.dorrorex.appstore.open.strongdownload.ReflectDownloadProxy;

/**
 * Shown while the download module is fetched: runs the callback once the module is loaded, and
 * says so when it can't be had.
 */
public class InitDialog {
    private final Context context;
    private final InitCallback callback;
    private ProgressDialog dialog;

    private final EventCenter.Observer observer = new EventCenter.Observer() {
        @Override
        public void update(int event, Object... args) {
            finish();
            if (event == EventConstrants.STRONG_MOD_DOWNLOADED
                    && SDKManager.getInstance() != null
                    && SDKManager.getInstance().downloadProxy instanceof ReflectDownloadProxy) {
                callback.onSuccess();
            } else {
                Toast.makeText(context, "下载组件加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public InitDialog(Context context, InitCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show() {
        SDKManager manager = SDKManager.getInstance();
        if (manager == null) {
            return;
        }
        manager.eventCenter.addObserver(EventConstrants.STRONG_MOD_DOWNLOADED, observer);
        manager.eventCenter.addObserver(EventConstrants.STRONG_MOD_DOWNLOAD_FAILED, observer);
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在加载下载组件…");
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
        if (!ModuleManager.downloading) {
            ModuleManager.forceCheckUpdate();
        }
    }

    private void finish() {
        SDKManager manager = SDKManager.getInstance();
        if (manager != null) {
            manager.eventCenter.deleteObserver(EventConstrants.STRONG_MOD_DOWNLOADED, observer);
            manager.eventCenter.deleteObserver(EventConstrants.STRONG_MOD_DOWNLOAD_FAILED, observer);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
