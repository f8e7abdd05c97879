package com.qihoo360.mobilesafe.businesscard.sms;

import com.qihoo360.mobilesafe.businesscard.sms2.SmsMessage;

/**
 * The serialized SMS data consists of a metadata part followed by the
 * messages, and the whole data is zipped:
 * 
 * <pre>
 *   4B - metadata total length    value: 196 
 *   4B - version                  value: 1 
 *   4B - total message count 
 * 
 *    + SMS item #1: 
 * 		4B - item count   
 *      1B - item #1 type 
 *     	4B - item #1 length 
 *    	??? - item #1 value
 *     				 
 *      1B - item #2 type 
 *      4B - item #2 length 
 *      ??? - item #2 value
 *     	......
 *     + SMS item #2:
 *    	......
 * </pre>
 */
public interface SmsParseListener
{
	
	/**
	 * Called for every parsed message.
	 * 
	 * @param sms
	 * @param index
	 * @param total
	 */
	public boolean onSmsParsed(SmsMessage sms, int index, int total);
	/**
	 * Called once when parsing ends.
	 * 
	 * @param index
	 * @param total
	 */
	public boolean onProgress(int index, int total);
}
