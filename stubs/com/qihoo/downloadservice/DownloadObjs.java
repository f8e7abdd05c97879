// Stand-in for the store download module's shared objects (the store's download module, outside code): the helper that takes new downloads.
package com.qihoo.downloadservice;

public class DownloadObjs {
    public static DownloadServiceClientHelper downloadServiceClientHelper;
}
