/*
 * Nine item categories: apps, messages, contacts, call logs, media kinds, documents and other.
 */
package com.qihoo360.transfer.ui.view;

public enum FileCategory {
    App, Sms, Contact, Calllog, Image, Video, Audio, Document, Other
}
