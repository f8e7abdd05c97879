package com.qihoo360.transfer.data.sms.model;

/**
 * Element type of the SMS size lists (SMSInfoLoadTask's result, BusinesscardAccessorImpl); the
 * lists are kept empty.
 */
public class SmsSizeInfo {
}
