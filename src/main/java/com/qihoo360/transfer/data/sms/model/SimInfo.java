/*
 * Holds one SIM card's state, operator, country and network type as public fields, and writes them
 * as a text block for the transfer response, one CRLF-terminated KEY:value line per field between
 * BEGIN:SIM and END:SIM.
 */
package com.qihoo360.transfer.data.sms.model;

import com.qihoo360.transfer.data.ResponseItemInfo;

import net.minidev.json.JSONObject;

public class SimInfo extends ResponseItemInfo {

	public int ID;
	public int SimState = -1;
	public String SimSerialNumber = null;
	public String SimOperator = null;
	public String SimOperatorName = null;
	public String SimCountryIso = null;
	public int NetworkType = -1;
	public String NetworkTypeName = null;
	
	@Override
	public String toJSONString() {
		return null;
	}
	
	@Override
	public String toResponseString() {
		// A null string field is appended as the text null, so with ID 1 and nothing else set the
		// lines read ID:1, SS:-1, SSN:null and so on, down to NT:-1 for the network type.
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:SIM\r\n");
		sb.append("ID:").append(this.ID).append("\r\n");
		sb.append("SS:").append(this.SimState).append("\r\n");
		sb.append("SSN:").append(this.SimSerialNumber).append("\r\n");
		sb.append("SO:").append(this.SimOperator).append("\r\n");
        sb.append("SON:").append(this.SimOperatorName).append("\r\n");
        sb.append("SCI:").append(this.SimCountryIso).append("\r\n");
		sb.append("NT:").append(this.NetworkType).append("\r\n");
		sb.append("NTN:").append(this.NetworkTypeName).append("\r\n");
		sb.append("END:SIM\r\n");
		return sb.toString();
	}
	
	@Override
	public JSONObject toJSONObject() {
		return null;
	}
	
}
