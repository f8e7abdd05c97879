package cn.dorrorex.appstore.open.dialog;

/**
 * Run once the download module is ready.
 */
public interface InitCallback {
    void onSuccess();
}
