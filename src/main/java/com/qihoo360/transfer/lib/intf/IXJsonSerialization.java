/*
 * Contract for objects that load themselves from, and write themselves to, a JSONObject.
 */
package com.qihoo360.transfer.lib.intf;

import org.json.JSONObject;

public interface IXJsonSerialization {
	public void Deserialization(JSONObject jObj);
	public JSONObject Serialization();
}
