/*
 * Nine data categories: apps, SMS, contacts, call logs, images, video, audio, documents and other.
 */
package com.qihoo360.transfer.ui.view;

public enum TransferCategory
{
    App, Sms, Contact, Calllog, Image, Video, Audio, Document, Other;

}
