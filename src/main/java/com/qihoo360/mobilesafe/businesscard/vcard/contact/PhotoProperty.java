/*
 * Holds a contact photo's raw bytes with its id and primary flag. It renders them as Base64 in a
 * vCard PHOTO line and in JSON. Two photos are equal when their byte arrays match.
 */
package com.qihoo360.mobilesafe.businesscard.vcard.contact;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;

import b.a.a.d;

import com.qihoo360.mobilesafe.businesscard.model.VCardProperty;
import com.qihoo360.transfer.config.AppConfig;

public final class PhotoProperty extends VCardProperty
{
	private long  id;
	private int primary;
	private byte[] data;
	
	public void setPrimary(int primary)
	{
		this.primary = primary;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setData(byte[] data) 
	{
		this.data = data;
	}

	public byte[] getData()
	{
		return data;
	}
	
	public int getPrimary()
	{
		return primary;
	}

	public String toVcardString()
	{
		// A null photo gives an empty value. The line ends with two CRLFs, leaving a blank line
		// after it.
		return "PHOTO;ENCODING=BASE64:" + ((data == null) ? "" : new String(Base64.encodeBase64(data))) + "\r\n\r\n";
	}

	
	/**
	 * 判断照片数据是否相同就认为相等
	 */
	@Override
	public boolean equals(Object object)
	{
		boolean result = false;
		if (object instanceof PhotoProperty)
		{
			PhotoProperty temp = (PhotoProperty)object;
			result = Arrays.equals(data, temp.data);
		}
		return result;
	}
	
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	@Override
	public String toJson()
	{
		d json = new d();
		json.put("id", id);
		json.put("isPrimary", primary);
		try
		{
			// Bytes are Base64-encoded and read back with AppConfig.defaultCharset. If that
			// charset is unsupported, binaryData falls back to an empty string.
			json.put("binaryData", (data == null) ? "" : new String(Base64.encodeBase64(data), AppConfig.defaultCharset));
		}
		catch (UnsupportedEncodingException exception)
		{
			json.put("binaryData", "");
		}
		return json.a();
	}
}
