package com.qihoo360.transfer.data.vcard;

/**
 * Flags of a vCard type number, as ContactInfo and the parser read them.
 */
public class VCardConfig {

    /** The vCard comes from (or goes to) a Japanese device: names and addresses run family first. */
    public static final int FLAG_JAPANESE_DEVICE = 0x20000000;

    /** The default type the importer uses: vCard 2.1, UTF-8, not Japanese (0xC0000008). */
    public static final int VCARD_TYPE_DEFAULT = -1073741816;

    public static boolean isJapaneseDevice(int vcardType) {
        return (vcardType & FLAG_JAPANESE_DEVICE) != 0;
    }
}
