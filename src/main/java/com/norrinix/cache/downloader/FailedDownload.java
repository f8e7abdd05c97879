package com.norrinix.cache.downloader;

import com.norrinix.ad.AdInfo2;

/**
 * 一次失败的下载：地址、广告和批次大小
 */
class FailedDownload {

    final String url;
    final AdInfo2 app;
    final int batchSize;

    FailedDownload(String url, AdInfo2 app, int batchSize) {
        this.url = url;
        this.app = app;
        this.batchSize = batchSize;
    }
}
