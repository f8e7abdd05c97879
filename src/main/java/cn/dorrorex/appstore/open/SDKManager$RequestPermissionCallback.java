package cn.dorrorex.appstore.open;

/**
 * Called once write-permission handling is done, on the caller's thread when no request was
 * needed.
 */
public interface SDKManager$RequestPermissionCallback {
    void callback();
}
