/*
 * Maps each client constant to a fixed pair of strings, a name and a type code, set once in the
 * constructor and read through final getters. Type codes are not unique: UAC and HEADIMG both use
 * "A0", so a lookup by code cannot tell them apart.
 */
package com.ixnenor.s3.cfs.common.req;

public enum ClientTypeEnum {
    UAC("uac", "A0"),
    HEADIMG("headimg", "A0"),
    NOTE("note", "A2"),
    SECURITY("security", "A3"),
    CONTACT("contact", "A4"),
    TSET("tset", "A5"),
    APPSYNC("appsync", "A6"),
    ROAMING("roam", "A7"),
    UPDATERCONSOLE("uc", "A8"),
    HUANJI("hj", "A9"),
    ALARM_CLOCK("clock", "AA"),
    SIGN_AUTH("signauth", "AB"),
    DESKTOP_BACKUP("desktopbak", "AC"),
    PRIVATE_SPACE_BACKUP("privacybak", "AD"),
    CLIPBOARD("clipboard", "AE"),
    TEST("test", "FF");

    private String clientName;
    private String clientType;

    ClientTypeEnum(String clientName, String clientType) {
        this.clientName = clientName;
        this.clientType = clientType;
    }

    public final String getClientName() {
        return clientName;
    }

    public final String getClientType() {
        return clientType;
    }
}
