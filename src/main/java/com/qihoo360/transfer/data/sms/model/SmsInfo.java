/*
 * Carries one SMS message as public fields and renders it in three forms: a newline-separated
 * debug string, a CRLF KEY:value block between BEGIN:SMS and END:SMS, and json-smart JSON.
 * readExData decides, in every form, whether the nine extended fields from person to seen follow
 * the core ones. The response block Base64-encodes the body, while the JSON forms write it raw and
 * replace null strings with empty ones. The StringBuilder overload of toResponseString lets a
 * caller append many messages into one buffer, and the no-argument version wraps it.
 */
package com.qihoo360.transfer.data.sms.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.qihoo360.transfer.data.ResponseItemInfo;
import com.qihoo360.transfer.data.SelectableItem;

import java.io.UnsupportedEncodingException;

import net.minidev.json.JSONObject;

import org.apache.commons.codec.binary.Base64;

public class SmsInfo extends ResponseItemInfo implements SelectableItem
{
    public static final String COLUMN_ERROR_CODE = "error_code";
    public static final String COLUMN_SEEN = "seen";

    /**
     * These are numeric field codes, and DATA_FIELDS_COUNT is a separate constant of 13 rather
     * than a count computed from them.
     */
    public static final int ID = 3;
    public static final int TYPE = 2;
    public static final int THREAD_ID = 11;
    public static final int ADDRESS = 4;
    public static final int BODY = 7;
    public static final int DATE = 5;
    public static final int READ = 6;
    public static final int PERSON = 12;
    public static final int PROTOCAL = 13;
    public static final int STATUS = 14;
    public static final int REPLY_PATH_PRESENT = 15;
    public static final int SUBJECT = 16;
    public static final int SERVICE_CENTER = 17;
    public static final int LOCKED = 18;
    public static final int ERROR_CODE = 19;
    public static final int SEEN = 20;
    public static final int DATA_FIELDS_COUNT = 13;

    /**
     * The defaults below are what a message renders if a field is never set: read and seen as 1,
     * status as -1, strings as empty, and from as NON.
     */
    public int mId = 0;

    public int mThreadId = 0;

    public String mAddress = "";

    public int mPerson = 0;

    public long mDate = 0;

    public int mProtocol = 0;

    public int mRead = 1;

    public int mStatus = -1;

    public int mType = 0;

    public int reply_path_present = 0;

    public String mSubject = "";

    public String mBody = "";

    public String mServiceCenter = "";

    public int mLocked = 0;
    
    public int mErrorCode = 0;
    
    public int mSeen = 1;

    public String mFrom = "NON";

    /**
     * This is true by default, so every output includes the extended fields unless a caller clears
     * it.
     */
    public boolean readExData = true;

    public SmsInfo()
    {
    }

    public static SmsInfo formCursor(Cursor cursor){
    	return null;
    	
    }
    
    @Override
    public String toString()
    {
        // This is debug text only, so lines end in a bare newline and the body is shown unencoded.
        StringBuilder sb = new StringBuilder();
        sb.append("id = " + this.mId + "\n");
        sb.append("thread_id = " + this.mThreadId + "\n");
        sb.append("address = " + this.mAddress + "\n");
        sb.append("date = " + this.mDate + "\n");
        sb.append("read = " + this.mRead + "\n");
        sb.append("type = " + this.mType + "\n");
        sb.append("body = " + this.mBody + "\n");
        if(readExData)
        {
            sb.append("person = " + this.mPerson + "\n");
            sb.append("protocol = " + this.mProtocol + "\n");
            sb.append("status = " + this.mStatus + "\n");
            sb.append("reply_path_present = " + this.reply_path_present + "\n");
            sb.append("subject = " + this.mSubject + "\n");
            sb.append("server_center = " + this.mServiceCenter + "\n");
            sb.append("locked = " + this.mLocked + "\n");
            sb.append("error_code = " + this.mErrorCode + "\n");
            sb.append("seen = " + this.mSeen + "\n");
        }
        sb.append("mFrom=" + this.mFrom + "\n");
        return sb.toString();
    }
    
    @Override
    public String toResponseString() {
    	StringBuilder sb = new StringBuilder();
    	toResponseString(sb);
    	return sb.toString();
    }

    /**
     * Appends to the given builder without clearing it, so sb must be non-null and any earlier
     * content stays in front of this block.
     */
    public void toResponseString(StringBuilder sb) {
    	sb.append("BEGIN:SMS").append("\r\n");
        sb.append("ID:").append(this.mId).append("\r\n");
        sb.append("THREAD_ID:").append(this.mThreadId).append("\r\n");
        sb.append("ADDRESS:").append(this.mAddress).append("\r\n");
        sb.append("DATE:").append(this.mDate).append("\r\n");
        sb.append("READ:").append(this.mRead).append("\r\n");
        sb.append("TYPE:").append(this.mType).append("\r\n");
        
        // the body is sent Base64-encoded
        if (!TextUtils.isEmpty(mBody))
    	{
    		try {
    			// Encoding the UTF-8 bytes keeps any line breaks in the body from splitting the
    			// CRLF line format, so for example the body hi becomes BODY:aGk=.
    			String encode = new String(Base64.encodeBase64(mBody.getBytes("utf-8")), "utf-8");
    			sb.append("BODY:").append(encode).append("\r\n");
			} catch (UnsupportedEncodingException e) {
				sb.append("BODY:").append("null").append("\r\n");
			}
        }else {
        	sb.append("BODY:").append("null").append("\r\n");
		}

        sb.append("FROM:").append(this.mFrom).append("\r\n");
        // Unlike the body, the extended fields are written as they are, so a null subject or
        // service center appears as the text null.
        if(readExData)
        {
            sb.append("PERSON:").append(this.mPerson).append("\r\n");
            sb.append("PROTOCAL:").append(this.mProtocol).append("\r\n");
            sb.append("STATUS:").append(this.mStatus).append("\r\n");
            sb.append("REPLY_PATH_PRESENT:").append(this.reply_path_present).append("\r\n");
            sb.append("SUBJECT:").append(this.mSubject).append("\r\n");
            sb.append("SERVICE_CENTER:").append(this.mServiceCenter).append("\r\n");
            sb.append("LOCKED:").append(this.mLocked).append("\r\n");
            sb.append("ERROR_CODE:").append(this.mErrorCode).append("\r\n");
            sb.append("SEEN:").append(this.mSeen).append("\r\n");
        }
        sb.append("END:SMS").append("\r\n");
    }

    @Override
    public String toJSONString()
    {
    	// Builds a fresh json-smart object and serializes it, with the same keys and null handling
    	// as toJSONObject.
    	JSONObject json = new JSONObject();
        json.put("id", mId);
        json.put("threadId", mThreadId);
        json.put("address", mAddress != null ? mAddress : "");
        json.put("date", mDate);
        json.put("read", mRead);
        json.put("type", mType);
        json.put("body", mBody != null ? mBody : "");
        json.put("from", mFrom != null ? mFrom : "");
        if(readExData)
        {
            json.put("person", mPerson);
            json.put("protocol", mProtocol);
            json.put("status", mStatus);
            json.put("replyPathPresent", reply_path_present);
            json.put("subject", mSubject != null ? mSubject : "");
            json.put("serviceCenter", mServiceCenter != null ? mServiceCenter : "");
            json.put("locked", mLocked);
            json.put("errorCode", mErrorCode);
            json.put("seen", mSeen);
        }
        return json.toJSONString();
    }
    
    @Override
    public JSONObject toJSONObject() {
    	// Returns the object itself rather than text, so a caller can place it inside a larger
    	// JSON structure.
    	JSONObject json = new JSONObject();
        json.put("id", mId);
        json.put("threadId", mThreadId);
        json.put("address", mAddress != null ? mAddress : "");
        json.put("date", mDate);
        json.put("read", mRead);
        json.put("type", mType);
        json.put("body", mBody != null ? mBody : "");
        json.put("from", mFrom != null ? mFrom : "");
        if(readExData)
        {
            json.put("person", mPerson);
            json.put("protocol", mProtocol);
            json.put("status", mStatus);
            json.put("replyPathPresent", reply_path_present);
            json.put("subject", mSubject != null ? mSubject : "");
            json.put("serviceCenter", mServiceCenter != null ? mServiceCenter : "");
            json.put("locked", mLocked);
            json.put("errorCode", mErrorCode);
            json.put("seen", mSeen);
        }
        return json;
	}

	/**
	 * The SelectableItem methods keep no state: size is 0, path is null, and isSelected reports
	 * false whatever setSelected was given.
	 */
	@Override
	public long getSize() {
		return 0;
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public void setSelected(boolean isSelected) {
	}

}
