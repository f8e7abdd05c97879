// Stand-in for the store download module's APK record (the store's download module, outside code): the resource record the SDK fills in for a download.
package com.qihoo.productdatainfo.base;

public class ApkResInfo extends BaseResInfo {
}
