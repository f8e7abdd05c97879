/*
 * Collects per-URL results. isAllSuccess is true only if no result failed, so an empty list counts
 * as all success. toJson serializes the results as a JSON array string in insertion order.
 */
package com.norrinix.cache;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告处理结果列表
 */
public class AdResultList {
    List<AdResult> results;

    public AdResultList() {
        results = new ArrayList<AdResult>();
    }

    public void addResult(AdResult result) {
        results.add(result);
    }

    public boolean isAllSuccess() {
        for (AdResult adResult : results) {
            if (adResult.result == false) {
                return false;
            }
        }
        return true;
    }

    public String toJson() {
        JSONArray ja = new JSONArray();
        for (AdResult adResult : results) {
            ja.add(adResult.toJson());
        }
        return ja.toString();
    }
}
