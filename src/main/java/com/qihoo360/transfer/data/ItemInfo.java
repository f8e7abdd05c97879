/*
 * Items that can produce a json-smart JSONObject and a JSON string.
 */
package com.qihoo360.transfer.data;

import net.minidev.json.JSONAware;
import net.minidev.json.JSONObject;

public interface ItemInfo extends JSONAware {

    public JSONObject toJSONObject();

    public String toJSONString();
}
