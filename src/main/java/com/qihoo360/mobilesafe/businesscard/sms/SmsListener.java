/*
 * Receives forEachSms results: the row count first, then each message.
 */
package com.qihoo360.mobilesafe.businesscard.sms;

import com.qihoo360.mobilesafe.businesscard.sms2.SmsMessage;

public interface SmsListener {
	void onCount(int count);
	void onMessage(SmsMessage msg);
}
