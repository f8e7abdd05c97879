package cn.dorrorex.appstore.open.tools;

/**
 * Image loading that the host app may hand to SDKManager.init; the SDK keeps it for the host.
 */
public interface ImageLoaderAdapter {
}
