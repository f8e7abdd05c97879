package com.qihoo360.mobilesafe.businesscard.calllog.entry;

import net.minidev.json.JSONObject;

import com.qihoo360.mobilesafe.businesscard.model2.AbstractMediaItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;

/**
 * Call log entries are not selectable: setSelected is ignored and isSelected is always false. Size
 * is 0 and path is null.
 */
public final class CallLogEntry extends AbstractMediaItem implements MediaEntry {
    /**
     * The phone number as the user entered it.
     * <P>
     * Type: TEXT
     * </P>
     */
    public String number;

    /**
     * The type of the call.
     */

    public int type;

    /**
     * The date the call occured, in milliseconds since the epoch
     * <P>
     * Type: INTEGER (long)
     * </P>
     */

    public long date;

    /**
     * The duration of the call in seconds
     * <P>
     * Type: INTEGER (long)
     * </P>
     */
    public long duration;

    /**
     * Whether or not the call has been acknowledged
     * <P>
     * Type: INTEGER (boolean)
     * </P>
     */
    public int isNew;

    public String cachedName;

    public int numberType;

    public String numberLabel;

    /**
     * This is the source row id. addCallLog does not insert it, so restored rows get new ids.
     */
    public int rowId;

    public CallLogEntry() {
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append("CallLog [");
        result.append("_id=").append(rowId).append(",");
        result.append("numbertype=").append(numberType).append(",");
        result.append("new=").append(isNew).append(",");
        result.append("duration=").append(duration).append(",");
        result.append("numberlabel=").append(numberLabel).append(",");
        result.append("name=").append(cachedName).append(",");
        result.append("number=").append(number).append(",");
        result.append("type=").append(type).append(",");
        result.append("date=").append(date);
        result.append("]");

        return result.toString();
    }

    /**
     * Each field goes on its own CRLF-terminated line. A null label is written empty; other null
     * strings are written as "null", which readVCard reads back as that text. A value containing a
     * line break would split the record.
     */
    public String toVCard() {
        final StringBuilder b = new StringBuilder();
        b.append("BEGIN:CALLLOG\r\n");
        b.append("ID:").append(rowId).append("\r\n");
        b.append("CACHED_NUMBER_TYPE:").append(numberType).append("\r\n");
        b.append("NEW:").append(isNew).append("\r\n");
        b.append("DURATION:").append(duration).append("\r\n");
        b.append("CACHED_NUMBER_LABEL:").append(numberLabel != null ? numberLabel : "").append("\r\n");
        b.append("CACHED_NAME:").append(cachedName).append("\r\n");
        b.append("NUMBER:").append(number).append("\r\n");
        b.append("TYPE:").append(type).append("\r\n");
        b.append("DATE:").append(date).append("\r\n");
        b.append("END:CALLLOG\r\n");
        return b.toString();
    }

    /**
     * Null strings become "" here, unlike toVCard. The keys also differ from the vCard field
     * names.
     */
    @Override
    public String toJson() {
        JSONObject o = new JSONObject();
        o.put("id", rowId);
        o.put("numbertype", numberType);
        o.put("isNew", isNew);
        o.put("duration", duration);
        o.put("numberlabel", (numberLabel != null ? numberLabel : ""));
        o.put("name", (cachedName != null ? cachedName : ""));
        o.put("number", (number != null ? number : ""));
        o.put("type", type);
        o.put("date", date);
        return o.toJSONString();
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {
    }
}
