package com.zenlalio.message.bean;

/**
 * One key/value a push message asks to put into the intent it starts.
 */
public class UserData {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
