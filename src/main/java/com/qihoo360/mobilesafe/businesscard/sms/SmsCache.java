/*
 * Empty final class with no members, used only as the accessor's cache field type.
 */
package com.qihoo360.mobilesafe.businesscard.sms;

public final class SmsCache {
}
