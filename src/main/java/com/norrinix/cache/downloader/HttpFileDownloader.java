package com.norrinix.cache.downloader;

import android.content.Context;

import com.norrinix.common.keyguard.IoUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpFileDownloader {

    private OkHttpClient client;
    private com.norrinix.cache.FileCache fileCache;
    private static final long CACHE_SIZE_BYTES = 2 * 1024 * 1024; // 2M

    public HttpFileDownloader(Context context, OkHttpClient client) {
        this.client = client;
        fileCache = com.norrinix.cache.FileCache.getInstance(context, CACHE_SIZE_BYTES);
    }

    public File download(Request request, String saveDir, String fileName, boolean forceExtension)
            throws IOException {
        Response response = null;
        try {
            fileCache.trimToSize(new File(saveDir));
            response = client.newCall(request).execute();
            ResponseFileSaver handler = new ResponseFileSaver(saveDir, fileName, forceExtension);

            File file = handler.save(response);
            return file;
        } finally {
            IoUtils.closeQuietly(response);
        }

    }
}
