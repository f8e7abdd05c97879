/*
 * Holds one app-update record received from the update server, with serializable fields for the
 * app's identity, version, download and diff-package links, checksums and device conditions.
 * fromJson fills a new instance from a JSON string keyed by the server's field names. getSequence
 * writes the same keys back out, so a record can be turned into text and parsed again. Two records
 * are equal when their package names match, and hashCode follows the same rule.
 */
package com.zenlalio.appdata.upgrade.model;

import org.json.JSONObject;

public final class AppUpdateItem extends BaseResponse {

    private static final long serialVersionUID = 3377270185017650077L;

    // basic info
    public int recordId; // _id
    public String title;
    public String company;
    public String packageName;
    public String version;
    
    public int versionCode;
    
    public long size;
    public String lastUpdate;
    public String iconUrl;
    public String apkUrl;
    public String description;
    public String[] snapshotUrls;
    public int serverId; // sId
    public float rating;
    public int downloadCount;
    public String rcmdReason;
    public int priority;
    public String updateTitle;
    public String updateSummary;
    public String remark;
    public String fileMd5;
    public String resDiffUrl;
    public String resDiffMd5;
    public String resDiffSize;
    /**
     * Defaults to "1"; fromJson keeps this value when the JSON has no updateCondition key, unlike
     * the other string fields, which become empty strings.
     */
    public String updateCondition="1";
    public String phoneTypes ="";
    public String signature;

    public String considerVersion;
    public String sysVersions;

    /**
     * The protected fields below are neither read by fromJson nor written by getSequence.
     */
    protected int flags;
    protected String tip;
    protected String payload;
    protected String payloadType;
    protected String payloadSign;
    protected String appLabel;
    protected String minSdkVersion;
    protected String channel;
    protected String tags;
    protected String category;
    protected String installPath;
    protected String permissions;
    protected String installSize;
    protected String extraInfo;
    protected String developer;
    protected String updateTip;
    protected String notes;
    protected String signStatus;
    protected String homepage;
    public String updateUrl;

    @Override
    public final boolean equals(Object obj) {
        boolean ret = false;
        if (this == obj) {
            ret = true;
        }  else if (null == obj) {
            ret = false;
        }  else if (getClass() != obj.getClass()) {
            ret = false;
        }  else if (this.packageName != null) {
            if (this.packageName.equals(((AppUpdateItem) obj).packageName)) {
                ret = true;
            } else {
                ret = false;
            }
        } else if (((AppUpdateItem) obj).packageName != null) {
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        if (this.packageName == null) {
            i = 0;
        } else {
            i = this.packageName.hashCode();
        }
        return 31 + i;
    }

    /**
     * Each missing key falls back to org.json's default: 0 for numbers, an empty string for text,
     * and NaN for rating. Any exception, such as unparseable JSON, is printed and null is
     * returned, so callers must check the result.
     */
    public static AppUpdateItem fromJson(final String result){
        AppUpdateItem updateItem = null;
        try {
            updateItem = new AppUpdateItem();
            JSONObject obj = new JSONObject(result);
            updateItem.recordId = obj.optInt("_id");
            updateItem.packageName = obj.optString("pkgName");
            updateItem.title = obj.optString("title");
            updateItem.size = obj.optLong("size");
            updateItem.version = obj.optString("version");
            updateItem.versionCode = obj.optInt("versionCode");
            updateItem.iconUrl = obj.optString("iconUrl");
            updateItem.apkUrl = obj.optString("apkUrl");
            updateItem.rcmdReason = obj.optString("rcmdReason");
            updateItem.description = obj.optString("description");
            updateItem.serverId = obj.optInt("sId");
            updateItem.company = obj.optString("company");
            updateItem.lastUpdate = obj.optString("lastUpdate");
            updateItem.downloadCount = obj.optInt("downloadCount");
            updateItem.rating = (float) obj.optDouble("rating");
            updateItem.fileMd5 = obj.optString("fileMd5");
            updateItem.resDiffUrl = obj.optString("resDiffUrl");
            updateItem.resDiffMd5 = obj.optString("resDiffMd5");
            updateItem.resDiffSize = obj.optString("resDiffSize");
            updateItem.updateCondition = obj.optString("updateCondition", updateItem.updateCondition);
            updateItem.phoneTypes = obj.optString("phoneTypes");
            updateItem.signature = obj.optString("signature");
            updateItem.considerVersion = obj.optString("considerVersion");
            updateItem.sysVersions = obj.optString("sysVersions");

            // The count comes from snapshotUrlCount but is capped at the number of keys in the
            // object. For example, a count of 3 in an object with 28 keys gives 3. A negative
            // count makes the array allocation throw, so fromJson returns null.
            final int count = Math.min(obj.optInt("snapshotUrlCount"), obj.length());
            updateItem.snapshotUrls = new String[count];
            for (int i = 0; i < updateItem.snapshotUrls.length; i ++) {
                // Snapshot keys are numbered from 1, so index 0 reads snapshotUrl1.
                updateItem.snapshotUrls[i] = obj.optString("snapshotUrl" + (i + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            updateItem = null;
        };
        return updateItem;
    }

    /**
     * Builds JSON text with the same key layout fromJson reads, including snapshotUrlCount and the
     * 1-based snapshotUrlN keys. A failure while putting values is printed, and the keys added
     * before it are still returned as text.
     */
    private String getSequence() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("_id", recordId);
            obj.put("pkgName", packageName);
            obj.put("title", title);
            obj.put("size", size);
            obj.put("version", version);
            obj.put("versionCode", versionCode);
            obj.put("iconUrl", iconUrl);
            obj.put("apkUrl", apkUrl);
            obj.put("rcmdReason", rcmdReason);
            obj.put("description", description);
            obj.put("sId", serverId);
            obj.put("company", company);
            obj.put("lastUpdate", lastUpdate);
            obj.put("downloadCount", downloadCount);
            obj.put("rating", rating);
            obj.put("fileMd5", fileMd5);
            obj.put("resDiffUrl", resDiffUrl);
            obj.put("resDiffMd5", resDiffMd5);
            obj.put("resDiffSize", resDiffSize);
            obj.put("updateCondition", updateCondition);
            obj.put("phoneTypes", phoneTypes);
            obj.put("signature", signature);
            obj.put("considerVersion", considerVersion);
            obj.put("sysVersions", sysVersions);
            final String count = "snapshotUrlCount";
            obj.put(count, snapshotUrls.length);
            for (int i = 0; i < snapshotUrls.length; i ++) {
                obj.put("snapshotUrl" + (i + 1), snapshotUrls[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
