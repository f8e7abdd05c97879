/*
 * Receives contacts to commit one by one, with begin and end hooks around the sequence.
 */
package com.qihoo360.mobilesafe.businesscard.vcard;

import com.qihoo360.mobilesafe.businesscard.vcard.entry.VCardEntry;

public interface CommitCallback {
    public void begin();

    public int commitContact(VCardEntry contact);

    public void end();
}
