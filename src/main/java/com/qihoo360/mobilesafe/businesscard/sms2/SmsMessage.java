/*
 * Holds the fields of one SMS with fixed defaults and renders them either as a JSON string (via
 * json-smart) or as a readable text dump. The extended flag decides whether the nine secondary
 * fields are included in both outputs. The MediaEntry methods return fixed values rather than
 * describing the message.
 */
package com.qihoo360.mobilesafe.businesscard.sms2;

import net.minidev.json.JSONObject;

import com.qihoo360.mobilesafe.businesscard.model2.AbstractMediaItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;

/**
 * 短信的实体类。
 */
public final class SmsMessage extends AbstractMediaItem implements MediaEntry {
    public int id = 0;
    public int threadId = 0;
    public String address = "";
    public int person = 0;
    public long date = 0L;
    public int protocol = 0;
    /**
     * An SMS whose fields are never filled serializes with read and seen as 1 and status as -1,
     * not 0.
     */
    public int read = 1;
    public int status = -1;
    public int type = 0;
    public int replyPathPresent = 0;
    public String subject = "";
    public String body = "";
    public String serviceCenter = "";
    public int locked = 0;
    public int errorCode = 0;
    public int seen = 1;

    /**
     * Emitted by both toJson and toString whatever the extended flag says, and defaults to NON.
     */
    public String from = "NON";

    // 为 true 时同时输出扩展字段
    public boolean extended = true;

    /**
     * 将短信信息数据转JSON
     */
    @Override
    public final String toJson() {
        // Null strings become empty strings, so every key present holds a string value. The eight
        // core keys are always written. The nine extended keys are added only when extended is
        // true.
        JSONObject json = new JSONObject();

        json.put("id", id);
        json.put("threadId", threadId);
        json.put("address", (address != null) ? address : "");
        json.put("date", date);
        json.put("read", read);
        json.put("type", type);
        json.put("body", (body != null) ? body : "");
        json.put("from", (from != null) ? from : "");

        if (extended) {
            json.put("person", person);
            json.put("protocol", protocol);
            json.put("status", status);
            json.put("replyPathPresent", replyPathPresent);
            json.put("subject", (subject != null) ? subject : "");
            json.put("serviceCenter", (serviceCenter != null) ? serviceCenter : "");
            json.put("locked", locked);
            json.put("errorCode", errorCode);
            json.put("seen", seen);
        }

        return json.toJSONString();
    }

    @Override
    public final String toString() {
        // Unlike toJson, null strings print as "null" through string concatenation. Keys are in
        // snake_case, and from is appended last, after the extended block.
        StringBuilder sb = new StringBuilder();
        sb.append("id = " + id + "\n");
        sb.append("thread_id = " + threadId + "\n");
        sb.append("address = " + address + "\n");
        sb.append("date = " + date + "\n");
        sb.append("read = " + read + "\n");
        sb.append("type = " + type + "\n");
        sb.append("body = " + body + "\n");

        if (extended) {
            sb.append("person = " + person + "\n");
            sb.append("protocol = " + protocol + "\n");
            sb.append("status = " + status + "\n");
            sb.append("reply_path_present = " + replyPathPresent + "\n");
            sb.append("subject = " + subject + "\n");
            sb.append("server_center = " + serviceCenter + "\n");
            sb.append("locked = " + locked + "\n");
            sb.append("error_code = " + errorCode + "\n");
            sb.append("seen = " + seen + "\n");
        }
        sb.append("mFrom=" + from + "\n");
        return sb.toString();
    }

    /**
     * No path, size 0 and never selected; setSelected ignores its argument.
     */
    @Override
    public final String getPath() {
        return null;
    }

    @Override
    public final long getSize() {
        return 0L;
    }

    @Override
    public final boolean isSelected() {
        return false;
    }

    @Override
    public final void setSelected(boolean selected) {
    }

}
