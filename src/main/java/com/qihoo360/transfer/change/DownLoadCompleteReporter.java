package com.qihoo360.transfer.change;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qihoo360.transfer.change.download.ChangeSdk;

/**
 * 上报下载完成的应用 id
 */
final class DownLoadCompleteReporter {

    void addCompleteId(int id) {
        JsonArray ids = new JsonArray();
        ids.add(id);
        JsonObject obj = new JsonObject();
        obj.add("downloadComplete", ids);
        ChangeSdk.reportFiles(obj.toString());
    }
}
