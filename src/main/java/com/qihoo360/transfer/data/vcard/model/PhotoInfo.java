/*
 * Holds one contact photo (an id, a primary flag and the raw image bytes) and renders it either as
 * JSON, with the bytes as Base64 text, or as a vCard PHOTO line. Equality and hashing look only at
 * the image bytes, so a set of these objects drops photos whose images match.
 */
package com.qihoo360.transfer.data.vcard.model;

import com.qihoo360.transfer.data.VcardEntity;
import com.qihoo360.transfer.util.TransferAppEnv;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import net.minidev.json.JSONObject;

import org.apache.commons.codec.binary.Base64;

/**
 * Vcard Photo
 */
public class PhotoInfo extends VcardEntity {
    private long id;
    private int isPrimary;

    private byte[] binaryData;

    public byte[] getBinaryData() {
        return binaryData;
    }

    public long getId() {
        return id;
    }

    public int getIsPrimary() {
        return isPrimary;
    }

    public void setBinaryData(byte[] binaryData) {
        this.binaryData = binaryData;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsPrimary(int isPrimary) {
        this.isPrimary = isPrimary;
    }

    @Override
    public String toJSONString() {
        JSONObject object = new JSONObject();
        object.put("id", id);
        object.put("isPrimary", isPrimary);

        try {
            // A null byte array becomes an empty string. Otherwise the Base64 bytes are turned
            // into text with the app charset, and if that charset is unsupported the field falls
            // back to empty.
            object.put("binaryData", binaryData == null ? "" : new String(
                    Base64.encodeBase64(binaryData), TransferAppEnv.CHARSET));
        } catch (UnsupportedEncodingException e) {
            object.put("binaryData", "");
        }

        return object.toJSONString();
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof PhotoInfo)) {
            return false;
        }
        
        PhotoInfo another = (PhotoInfo)obj;
        
        // The id and isPrimary are ignored here, so two photos with the same image but different
        // ids are equal. Arrays.equals also treats two null arrays as equal.
        return Arrays.equals(binaryData,another.binaryData);
    }
    
    @Override
    public int hashCode() {
        // Hashes the same bytes that equals compares, which keeps the two consistent; a null array
        // hashes to 0.
        return Arrays.hashCode(binaryData);
    }

    @Override
    public String toVCardString() {
        StringBuilder builder = new StringBuilder();
        // Here the Base64 bytes are decoded with the platform default charset rather than the app
        // charset used in toJSONString. The entry ends with CRLF followed by an empty CRLF line.
        builder.append("PHOTO;ENCODING=BASE64:")
                .append(binaryData == null ? "" : new String(Base64.encodeBase64(binaryData))).append("\r\n")
                .append("\r\n");

        return builder.toString();
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

}
