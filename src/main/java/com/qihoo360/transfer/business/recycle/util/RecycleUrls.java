package com.qihoo360.transfer.business.recycle.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses and query parameters of the recycle (phone valuation) service. The server is read from
 * the system property "recycle.host" so that a run can point it at another host.
 */
public final class RecycleUrls {
    public static final String DEFAULT_HOST = "http://recycle.example";

    private RecycleUrls() {
    }

    public static String getHost() {
        return System.getProperty("recycle.host", DEFAULT_HOST);
    }

    /** Brand list and model id lookups. */
    public static String getBaseUrl() {
        return getHost() + "/recycle/index.php";
    }

    /** Assessment questions of one model. */
    public static String getApiUrl() {
        return getHost() + "/recycle/pinggu.php";
    }

    public static Map getBrandListParams() {
        Map params = new HashMap();
        params.put("method", "brand_list");
        return params;
    }

    public static Map getModelIdParams(String brandName, String modelAlias) {
        Map params = new HashMap();
        params.put("method", "model_id");
        params.put("brand", brandName);
        params.put("model", modelAlias);
        return params;
    }

    public static Map getPingguParams(String modelId) {
        Map params = new HashMap();
        params.put("method", "pinggu_item");
        params.put("model_id", modelId);
        return params;
    }

    /** Price of the answered assessment; the body is the DES-encoded request. */
    public static String getPingguResultUrl(byte[] postData) {
        return getHost() + "/recycle/pinggu_result.php?token=" + ApiClient.generateToken(postData);
    }

    public static String getSubmitOrderUrl(byte[] postData) {
        return getHost() + "/recycle/submit_order.php?token=" + ApiClient.generateToken(postData);
    }

    /** Device check of the price evaluation; the body is the DES-encoded device description. */
    public static String getVerifyPhoneUrl(byte[] postData) {
        return getHost() + "/recycle/verify_phone.php?token=" + ApiClient.generateToken(postData);
    }

    public static String getBrandModelStatUrl() {
        return getHost() + "/recycle/stat.php?action=brand_model";
    }

    public static Map getBrandModelParams(String brandName, String modelName) {
        Map params = new HashMap();
        params.put("brand", brandName);
        params.put("model", modelName);
        return params;
    }
}
