/*
 * Reads, updates, deletes and imports text messages through the platform SMS content provider, and
 * reports details for a first and an optional second SIM card. getInstance hands out one shared
 * instance, chosen by platform level. Readers query the provider and turn each cursor row into an
 * SmsInfo through smsInfoFromCursor, then either collect the rows or push them to an
 * SmsLoadResultReceiver as onStart, one onSmsInfoCreated per row, then onEnd. Import paths parse
 * BEGIN:SMS/END:SMS text blocks with readValue and write rows by single insert, bulkInsert or a
 * ContentProviderOperation batch. Static state set once at class load, a reflective thread-id
 * lookup and the isYulongSMS flag, decides how the batch import assigns thread ids.
 */
package com.qihoo360.transfer.data.sms;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Telephony.Mms;
import android.provider.Telephony.MmsSms;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Sms.Conversations;
import android.provider.Telephony.Sms.Outbox;
import android.provider.Telephony.Threads;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;

import com.android.internal.telephony.IPhoneSubInfo;
import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.data.sms.model.SimInfo;
import com.qihoo360.transfer.data.sms.model.SmsInfo;
import com.qihoo360.transfer.util.TransferAppEnv;
import com.qihoo360.transfer.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Callers obtain the shared object through getInstance rather than constructing it. Second-SIM
 * service bindings are cached per instance after the first successful lookup.
 */
@SuppressLint("NewApi")
public class SmsDataAccessor {
	public final static String TAG = "SmsDataAccessor";
	/**
	 * Stays null until getSecondarySimInfo finds a service triple whose phone and sms services
	 * both bind. While it is null, every call repeats the whole lookup.
	 */
	private SecondarySimInfo mSSI = null;
	/**
	 * Set once in the static block. It stays null when no nested class of
	 * android.provider.Telephony equals Threads or the (Context, String) method is not found, and
	 * then prepareAllFields skips its reflective thread-id fallback.
	 */
	private static Method getOrCreateThreadId = null;
	/**
	 * Static argument array for the reflective getOrCreateThreadId call, with slot 0 holding the
	 * context and slot 1 the address. prepareAllFields overwrites both slots just before each
	 * invoke.
	 */
	private static Object[] arglist = new Object[2];
	private static SmsDataAccessor mInstance = null;
	/**
	 * True when the sms provider accepts a query projecting a column named iteminfoId. It is
	 * computed once at class load and switches prepareAllFields to the batchGetThreadId lookup and
	 * insertSmsInfosV3 to its completion broadcasts.
	 */
	public static boolean isYulongSMS = false;
	static {
		 // 得到getOrCreateThreadID方法  
        Class[] paramClsSet = new Class[] { Context.class, String.class };  
        try {
			// Looks among the nested classes of android.provider.Telephony for the one equal to
			// Threads. If several matched, the last match would be kept.
			Class[] classSet = Class.forName("android.provider.Telephony").getClasses();
			Class threads = null;
			for (Class clazz: classSet) {
	            if (clazz.equals(Threads.class)) {
	            	threads = clazz;
	            }
	        }
			if (threads != null) {
				// getMethod only finds public methods with exactly the parameters (Context,
				// String). Either lookup failure is printed and leaves the field null.
				getOrCreateThreadId = threads.getMethod("getOrCreateThreadId", paramClsSet);
	            getOrCreateThreadId.setAccessible(true);  
	        } 
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}  
        // Runs a provider query during class initialisation, so the application instance must
        // already exist the first time this class is touched.
        isYulongSMS = isHasIteminfo(TransferApplication.getInstance().getBaseContext());
	}
	
	/**
	 * Created lazily under the class lock. Build.VERSION.SDK is the platform level as a string and
	 * is parsed to int: below 5 it builds this class, otherwise SmsDataAccessorSdk5. The first
	 * choice is then kept for the life of the process.
	 */
	public static synchronized SmsDataAccessor getInstance() {
		if (mInstance == null) {
			if (Integer.parseInt(Build.VERSION.SDK) < 5) {
				mInstance = new SmsDataAccessor();
			} else {
				mInstance = new SmsDataAccessorSdk5();
			}
		}
		return mInstance;
	}
	
	/**
	 * Walks every row that has an address, grouped by ascending thread id, and reads the extra
	 * columns as well. A null cr does nothing at all. The receiver is optional, and the 1-based
	 * index i only advances when one is given. Any throwable ends the pass quietly, and in that
	 * case onEnd is not reached.
	 */
	public void loadAllSms(SmsLoadResultReceiver lrr, ContentResolver cr) {
		Cursor c = null;
		int count = 0;
		try {
			if (cr != null) {
				c = cr.query(Sms.CONTENT_URI, 
						null,
						"address is not null",
						null, 
						Sms.THREAD_ID + " ASC");
				if (c != null) {
					count = c.getCount();
					if (lrr != null) {
						lrr.onStart(count);
					}
					int i = 0;
					while (c.moveToNext()) {
						SmsInfo sic = smsInfoFromCursor(cr, new SmsInfo(), c, true);
						if (lrr != null) {
							i++;
							lrr.onSmsInfoCreated(sic, i, count);
						}
					}
					if (lrr != null) {
						lrr.onEnd();
					}
				}
			}
		} catch (Throwable e) {
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}
	
	/**
	 * Returns the _id values, as strings, of conversation rows in the mms-sms threads view whose
	 * data_type is 9 or 10. Any error is logged and yields whatever was collected, usually an
	 * empty list.
	 */
	public ArrayList<String> loadAllNotifySms(ContentResolver cr){
		ArrayList<String> result = new ArrayList<String>();
		Cursor c = null;
		StringBuffer sb = new StringBuffer().append("data_type in(9,10)");
		try {
			c = cr.query(Uri.parse("content://mms-sms/threads"),
					new String[]{Conversations._ID},
					sb.toString(),null,
					null);
		 	if (c != null && c.moveToFirst()) {
		 		int messageId =-1;
		 		// getColumnIndexOrThrow throws when the column is missing. The catch below turns
		 		// that into an empty result.
		 		messageId = c.getColumnIndexOrThrow(Conversations._ID);
		 		do{
		 			result.add(c.getString(messageId));
		 		}while(c.moveToNext());
		 	}
		}catch(Throwable t){
			if(t!=null){
			   Log.e(TAG, "the error is "+t.getMessage());
			}

		}finally{
			if(c!=null){
				c.close();
				c=null;
			}
		}
		return result;
	}
	
	/**
	 * Streams every SMS row in the provider's default order, reading only the base columns. lrr
	 * must be non-null, because onStart and onEnd are called without a check. onEnd sits in
	 * finally, so it runs even when the query throws.
	 */
	public void loadAllSms(ContentResolver cr, SmsLoadResultReceiver lrr) {
		Cursor c = null;
		try {
			c = cr.query(Sms.CONTENT_URI, 
					null,
					null,
					null, 
					Sms.DEFAULT_SORT_ORDER);
			if (c != null) {
				int count = c.getCount();
				lrr.onStart(count);
				int i = 1;
				while (c.moveToNext()) {
					SmsInfo smi = new SmsInfo();
					// With readExData false, smsInfoFromCursor skips person, protocol, status,
					// reply path, subject and service center.
					smi.readExData = false;
					smsInfoFromCursor(cr, smi, c, smi.readExData);
					lrr.onSmsInfoCreated(smi, i++, count);
				}
			}
		} finally {
			lrr.onEnd();
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}
	
	/**
	 * Pages through messages by appending LIMIT and OFFSET to the sort order, because this query
	 * form has no separate paging argument. A limit of 0 or less becomes 200 and a negative offset
	 * becomes 0, so (limit 0, offset -5) sorts by the default order plus " limit 200 offset 0". It
	 * returns the number of rows in the page, or 0 when the cursor is null.
	 */
	public int loadAllSms(ContentResolver cr, int limit, int offset, StringBuilder sb) {
		Cursor c = null;	
		try {
			limit = limit <= 0 ? 200 : limit;
			offset = offset < 0 ? 0 : offset;
			String orderBy = Sms.DEFAULT_SORT_ORDER + " limit " + limit + " offset " + offset;
			c = cr.query(Sms.CONTENT_URI, 
					null,
					null,
					null, 
					orderBy);
			if (c != null) {
				int count = c.getCount();
				while (c.moveToNext()) {
					SmsInfo smi = new SmsInfo();
					smi.readExData = false;
					smsInfoFromCursor(cr, smi, c, smi.readExData);
					// Each message appends its own serialised form to the caller's builder. The
					// format is defined by SmsInfo.
					smi.toResponseString(sb);
				}
				return count;
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return 0;
	}
	
	/**
	 * Same paging rules as the StringBuilder variant, but collects SmsInfo objects. It returns
	 * null when the query yields no cursor and an empty list when the page has no rows.
	 */
	public List<SmsInfo> loadAllSms(ContentResolver cr, int limit, int offsite) {
		List<SmsInfo> res = null;
		offsite = offsite < 0 ? 0 : offsite;		
		Cursor c = null;
		
		String orderBy = Sms.DEFAULT_SORT_ORDER;
		
		try {
			limit = limit <= 0 ? 200 : limit;
			orderBy += " limit " + limit + " offset " + offsite;
			c = cr.query(Sms.CONTENT_URI, 
					null,
					null,
					null, 
					orderBy);
			if (c != null) {
				res = new ArrayList<SmsInfo>();
				while (c.moveToNext()) {
					SmsInfo smi = new SmsInfo();
					smi.readExData = false;
					smsInfoFromCursor(cr, smi, c, smi.readExData);
					res.add(smi);
				}
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}		
		return res;
	}

	/**
	 * Unlike the other paged readers, this one orders by _id, so pages follow row id order. The
	 * receiver gets onStart with the page size, a 1-based index per row, and onEnd from finally.
	 * lrr must be non-null.
	 */
	public void loadAllSms(ContentResolver cr, int limit, int offsite, SmsLoadResultReceiver lrr) {
		Cursor c = null;
		try {
			offsite = offsite < 0 ? 0 : offsite;
			limit = limit <= 0 ? 200 : limit;
			String orderBy = Sms._ID + " limit " + limit + " offset " + offsite;
			
			c = cr.query(Sms.CONTENT_URI, 
					null,
					null,
					null, 
					orderBy);
			if (c != null) {
				int count = c.getCount();
				lrr.onStart(count);
				int i = 1;
				while (c.moveToNext()) {
					SmsInfo smi = new SmsInfo();
					smi.readExData = false;
					smsInfoFromCursor(cr, smi, c, smi.readExData);
					lrr.onSmsInfoCreated(smi, i++, count);
				}
			}
		} finally {
			lrr.onEnd();
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}
	/**
	 * Returns the number of rows the provider removed for that id, normally 0 or 1.
	 */
	public int deleteById(ContentResolver cr, long id) {
		return cr.delete(ContentUris.withAppendedId(Sms.CONTENT_URI, id), null, null);
	}
	
	/**
	 * Sums the per-id delete counts. Each element is unboxed, so the array and its elements must
	 * be non-null.
	 */
	public int deleteByIds(ContentResolver cr, Long ids[]) {
		int res = 0;
		for (Long id : ids) {
			res += deleteById(cr, id);
		}
		return res;
	}
	
	/**
	 * The selection "_id!=-1" matches every row with a real id, so all SMS rows are removed and
	 * then all MMS rows. If the SMS delete succeeds and the MMS delete throws, res still holds the
	 * SMS count, because the += never completes.
	 */
	public int deleteAll(ContentResolver cr) {
		int res = 0;
		try {
			res = cr.delete(Sms.CONTENT_URI, "_id!=-1", null);
			res += cr.delete(Mms.CONTENT_URI, "_id!=-1", null);
		} catch (Throwable e) {
			Log.e(TAG, "[deleteAll][Throwable]" + e);
		}
		return res;
	}
	
	/**
	 * Appending the thread id to the conversations URI makes the provider delete that whole
	 * conversation. The return value is the row count it reports.
	 */
	public int deleteByThreadId(ContentResolver cr, int threadId) {
		Uri uri = ContentUris.withAppendedId(Conversations.CONTENT_URI, threadId);
		return cr.delete(uri, null, null);
	}

	/**
	 * Tries four comma-separated triples of (phone service, sms service, subinfo service) names in
	 * order and keeps the first triple doSupportSecondarySim accepts. Synchronized so the cache is
	 * filled by one thread at a time.
	 */
	public synchronized SecondarySimInfo getSecondarySimInfo() {
		if (mSSI == null) {
			TransferApplication.getInstance().getBaseContext().getResources();
			String valuesOfKey[] = {
					"phone2,isms2,iphonesubinfo2",
					"phone_gsm,isms2,iphonesubinfo2",
					"phone,isms2,iphonesubinfo2",
					"phone1,isms1,iphonesubinfo1"
			};
			for( int i=0; i<valuesOfKey.length; i++ ) {						
				// Each entry splits into exactly three names: the phone, sms and subinfo service
				// names, in that order.
				String[] nameArray = valuesOfKey[i].split(",");
				mSSI = doSupportSecondarySim(nameArray[0], nameArray[1], nameArray[2]);		
				if( mSSI != null ) {
					break;
				}
			}
		}
		return mSSI;
	}

	/**
	 * True when some triple binds both a phone and an sms service. This triggers the same lookup
	 * and caching as getSecondarySimInfo.
	 */
	public synchronized boolean isSupportSecondarySim() {		
		return (getSecondarySimInfo() != null);
	}
	
	/**
	 * Resolves each name through ServiceManager and wraps the binder in its AIDL interface. The
	 * subinfo service is optional. A missing phone or sms binder, or any exception during lookup,
	 * yields null.
	 */
	private SecondarySimInfo doSupportSecondarySim(String phoneService, String smsService, String subinfoService) {
		try {
			SecondarySimInfo ssi = null;
			ITelephony iTelephony = null;
			IBinder iBinder = ServiceManager.getService(phoneService);
			if (iBinder != null) {
				iTelephony = ITelephony.Stub.asInterface(iBinder);
			}
			ISms iSms = null;
			iBinder = ServiceManager.getService(smsService);
			if (iBinder != null) {
				iSms = ISms.Stub.asInterface(iBinder);
			}
			IPhoneSubInfo iPhoneSubInfo = null;
			iBinder = ServiceManager.getService(subinfoService);
			if (iBinder != null) {
				iPhoneSubInfo = IPhoneSubInfo.Stub.asInterface(iBinder);
			}
			if (iTelephony != null && iSms != null) {
				ssi = new SecondarySimInfo(iTelephony, iSms, iPhoneSubInfo);
			}
			return ssi;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Entry 0 always comes from TelephonyManager. Entry 1 is added only when a second SIM binding
	 * exists, and takes its state, country and operator from the ".2" system properties, its
	 * network type from the bound telephony service and its serial from the optional subinfo
	 * service. A RemoteException leaves that one field at its SmsInfo default and is only printed.
	 */
	public List<SimInfo> getSimInfo() {
	    TelephonyManager tm = (TelephonyManager)TransferApplication.getInstance().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	    List<SimInfo> res = new ArrayList<SimInfo>();		
	    SimInfo si = new SimInfo();
	    si.ID = 0;
	    si.SimState = tm.getSimState();
	    si.SimCountryIso = tm.getSimCountryIso();
	    si.SimOperator = tm.getSimOperator();
	    si.SimOperatorName = tm.getSimOperatorName();
	    si.SimSerialNumber = tm.getSimSerialNumber();
	    si.NetworkType = tm.getNetworkType();
	    si.NetworkTypeName = "";
	    res.add(si);
	    if (isSupportSecondarySim()) {
	    	SecondarySimInfo ssi = getSecondarySimInfo();
	    	if (ssi != null) {
	    	    si = new SimInfo();
			    si.ID = 1;
			    si.SimState = getSimState(1);
			    si.SimCountryIso = getSimCountryIso(1);
			    si.SimOperator = getSimOperator(1);
			    si.SimOperatorName = getSimOperatorName(1);
			    try {
			    	// Passes si.ID, which is 1 here, as the subscriber id.
			    	si.NetworkType = ssi.iTelephony.getNetworkTypeForSubscriber(si.ID, TransferApplication.getInstance().getPackageName(), null);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			    if (ssi.iPhoneSubInfo != null) {
			    	try {
			    		si.SimSerialNumber = ssi.iPhoneSubInfo.getIccSerialNumber(TransferApplication.getInstance().getPackageName());
					} catch (RemoteException e) {
						e.printStackTrace();
					}	    		
			    }
			    res.add(si);
	    	}
	    }
	    return res;
	}
	
	 /**
	  * Maps the system property string onto TelephonyManager SIM_STATE constants. simId 0 reads
	  * the first card's property and any other value reads the second's. An empty, missing or
	  * unlisted value gives SIM_STATE_UNKNOWN; for example "NOT_READY" returns unknown.
	  */
	 public int getSimState(int simId) {
	        Log.d("TelephonyManagerEx", "getSimState");  
	        String status  = "";
	        if (simId == 0) {  
	            // 获取卡1的状态  
	            status = SystemProperties.get("gsm.sim.state");  
	        } else {  
	            // 获取卡2的状态  
	            status = SystemProperties.get("gsm.sim.state.2"); 
	        }  
	        /** Empty value. */ 
	        if ("ABSENT".equals(status)) {  
	            return TelephonyManager.SIM_STATE_ABSENT;
	        }  
	        /** Locked: requires a PIN to unlock. */ 
	        else if ("PIN_REQUIRED".equals(status)) { 
	            return TelephonyManager.SIM_STATE_PIN_REQUIRED;  
	        }  
	        /** Locked: requires a PUK to unlock. */ 
	        else if ("PUK_REQUIRED".equals(status)) {  
	            return TelephonyManager.SIM_STATE_PUK_REQUIRED;  
	        }  
	        /** Locked: requires a network PIN to unlock. */ 
	        else if ("NETWORK_LOCKED".equals(status)) {  
	            return TelephonyManager.SIM_STATE_NETWORK_LOCKED;  
	        }  
	        /** Ready */ 
	        else if ("READY".equals(status)) {  
	            return TelephonyManager.SIM_STATE_READY;  
	        } else { 
	        	 return TelephonyManager.SIM_STATE_UNKNOWN; 
	        } 
	 }
	 /**
	  * Reads the country ISO system property, with 0 meaning the first card and any non-zero value
	  * the second. The property's raw string is returned as is.
	  */
	 private String getSimCountryIso(int whatSim) {
	        String methodName = "gsm.sim.operator.iso-country";  
	        if (whatSim != 0) {  
	            methodName = "gsm.sim.operator.iso-country.2";  
	        } 
	        return SystemProperties.get(methodName);
	 }
	 
	/**
	 * Delegates to the legacy gsm SmsManager, which splits text into parts that each fit in one
	 * message.
	 */
	protected ArrayList<String> divideMessage(String text) {
		return SmsManager.getDefault().divideMessage(text);
	}

	/**
	 * Numeric operator code from system properties. 0 selects the first card and any other value
	 * the ".2" property.
	 */
	public String getSimOperator(int whatSim) {
		String methodName = "gsm.sim.operator.numeric";
		if (whatSim != 0) {
			methodName = "gsm.sim.operator.numeric.2";
		}
		return SystemProperties.get(methodName);
	}

	/**
	 * Operator display name from system properties, with the same 0-versus-other card selection as
	 * getSimOperator.
	 */
	public String getSimOperatorName(int whatSim) {
		String methodName = "gsm.sim.operator.alpha";
		if (whatSim != 0) {
			methodName = "gsm.sim.operator.alpha.2";
		} 
		return SystemProperties.get(methodName);
	}
	
	/**
	 * A non-empty "from" extra selects the reflective parser, using the CDMA class only when the
	 * extra equals "CDMA" exactly and the GSM class otherwise. Without the extra, the public gsm
	 * SmsMessage path is used.
	 */
	public SmsInfo[] getSmsInfoFromIntent(Intent intent) {
		SmsInfo[] smis = null;	
		String from = intent.getStringExtra("from");
		if (from != null && !TextUtils.isEmpty(from)) {
			smis = getSmsInfoFromIntentSecondary(intent, "CDMA".equals(from));
		} else {
			smis = getSmsInfoFromIntentOld(intent);
		}	
		return smis;
	}
	
	/**
	 * Turns the "pdus" extra of a received-message intent into inbox messages, one per pdu, all
	 * marked unread and unseen. The extra must be present, or pdus.length throws. A null pdu
	 * returns null at once and drops anything already parsed. A pdu that fails to parse is logged
	 * and skipped, so three pdus with the second failing give an array of two.
	 */
	protected SmsInfo[] getSmsInfoFromIntentOld(Intent intent) {
		SmsInfo[] smis = null;
		
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] pduObjs = new byte[pdus.length][];
        for (int i = 0; i < pdus.length; i++) {
        	pduObjs[i] = (byte[]) pdus[i];
        }
        
        // pdu is filled one slot at a time inside the loop below, so a null check there sees
        // exactly the current element.
        byte[][] pdu = new byte[pduObjs.length][];
        int pduCount = pdu.length;
        
        List<SmsInfo> items = new ArrayList<SmsInfo>();
        for (int i = 0; i < pduCount; i++) {
            pdu[i] = pduObjs[i];  
            if (pdu[i] == null) {
            	return smis;
            }
            try {
	            SmsMessage msg = SmsMessage.createFromPdu(pdu[i]);
	            
	            SmsInfo m = new SmsInfo();
	            m.mAddress = msg.getDisplayOriginatingAddress();
	            m.mBody = msg.getDisplayMessageBody();
	            m.mDate = msg.getTimestampMillis();
	            m.mRead = 0;
	            m.mProtocol = msg.getProtocolIdentifier();
	            m.mSeen = 0;
	            m.mServiceCenter = msg.getServiceCenterAddress();
	            m.mType = Sms.MESSAGE_TYPE_INBOX;
	            
	            items.add(m);
            }
            catch(Throwable t) {
            	Log.e(TAG, "在某些机器，双模机器上会抛出异常，这里先不处理双模机器的情况:" + t.getClass().getSimpleName() + ":" + t.getMessage());
            }
        }
    	smis = items.toArray(new SmsInfo[items.size()]);	  
		return smis;
	}
	
	/**
	 * Same contract as getSmsInfoFromIntentOld, but it loads the internal cdma or gsm SmsMessage
	 * class by reflection. It returns null when the class or any of the six methods cannot be
	 * resolved.
	 */
	protected SmsInfo[] getSmsInfoFromIntentSecondary(Intent intent, boolean isCdma) {
		SmsInfo[] smis = null;
		
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] pduObjs = new byte[pdus.length][];
        for (int i = 0; i < pdus.length; i++) {
        	pduObjs[i] = (byte[]) pdus[i];
        }
        
        byte[][] pdu = new byte[pduObjs.length][];
        int pduCount = pdu.length;

        List<SmsInfo> items = new ArrayList<SmsInfo>();
        Class<?> cls = null;
        Method createFromPdu = null;
        Method getDisplayOriginatingAddress = null;
        Method getDisplayMessageBody = null;
        Method getTimestampMillis = null;
        Method getProtocolIdentifier = null;
        Method getServiceCenterAddress = null;
        try {
        	cls = Class.forName(isCdma ? "com.android.internal.telephony.cdma.SmsMessage" : 
        		"com.android.internal.telephony.gsm.SmsMessage");
        	createFromPdu = cls.getMethod("createFromPdu", new Class[] {byte[].class});
        	getDisplayOriginatingAddress = cls.getMethod("getDisplayOriginatingAddress");
        	getDisplayMessageBody = cls.getMethod("getDisplayMessageBody");
        	getTimestampMillis = cls.getMethod("getTimestampMillis");
        	getProtocolIdentifier = cls.getMethod("getProtocolIdentifier");
        	getServiceCenterAddress = cls.getMethod("getServiceCenterAddress");
        } catch (Exception e) {
        	Log.e(TAG, "getSmsInfoFromIntentSecondary(" + e.getClass().getName() + ":" + e.getMessage() + ")");
        	return null;
        }
        for (int i = 0; i < pduCount; i++) {
            pdu[i] = pduObjs[i];  
            if (pdu[i] == null) {
            	return smis;
            }
            try {
            	// createFromPdu is static, so the target argument passed to invoke is ignored.
            	Object msg = createFromPdu.invoke(cls, new Object[] {pdu[i]});
	            
	            SmsInfo m = new SmsInfo();
	            m.mAddress = (String)getDisplayOriginatingAddress.invoke(msg);
	            m.mBody = (String)getDisplayMessageBody.invoke(msg);
	            // The casts unbox reflective results. A null timestamp or protocol throws here, is
	            // caught below, and that pdu is skipped.
	            m.mDate = (Long)getTimestampMillis.invoke(msg);
	            m.mRead = 0;
	            m.mProtocol = (Integer)getProtocolIdentifier.invoke(msg);
	            m.mSeen = 0;
	            m.mServiceCenter = (String)getServiceCenterAddress.invoke(msg);
	            m.mType = Sms.MESSAGE_TYPE_INBOX;
	            
	            items.add(m);
            }
            catch(Throwable t) {
            	Log.e(TAG, "在某些机器，双模机器上会抛出异常，这里先不处理双模机器的情况:" + t.getClass().getSimpleName() + ":" + t.getMessage());
            }
        }
    	smis = items.toArray(new SmsInfo[items.size()]);	
		return smis;
	}
	
	/**
	 * Counts messages by querying every row. The result is 0 when cr is null or no cursor comes
	 * back, and provider exceptions propagate to the caller.
	 */
	public int getSmsCount(ContentResolver cr) {
		int count = 0;
		if (cr != null) {
			Cursor c = cr.query(Sms.CONTENT_URI, null, null, null, null);
			if (c != null) {
				count = c.getCount();
				c.close();
			}
		}
		return count;
	}
	
	/**
	 * Changes the type column of one message, addressed through the outbox URI. It returns true
	 * when at least one row changed.
	 */
	public boolean setSmsType(ContentResolver cr, long id, int type) {
		Uri uri = ContentUris.withAppendedId(Outbox.CONTENT_URI, id);
		ContentValues values = new ContentValues();
		values.put(Sms.TYPE, type);
		return cr.update(uri, values, null, null) > 0;
	}
	/**
	 * Updates all SMS rows matching the selection and returns the provider's count of changed
	 * rows.
	 */
	public int updateSms(ContentResolver cr, ContentValues values, String where, String[] selectionArgs) {
		return cr.update(Sms.CONTENT_URI, values, where, selectionArgs);
	}
	
	/**
	 * Updates exactly the row with that id, because the id is appended to the URI and no further
	 * filter is applied.
	 */
	public int updateSms(ContentResolver cr, long id, ContentValues values) {
		Uri uri = ContentUris.withAppendedId(Sms.CONTENT_URI, id);
		return cr.update(uri, values, null, null);
	}
	
	/**
	 * Combines the id in the URI with an extra selection, so a row must match both to change.
	 */
	public int updateSms(ContentResolver cr, long id, ContentValues values, String where, String[] selectionArgs) {
		Uri uri = ContentUris.withAppendedId(Sms.CONTENT_URI, id);
		return cr.update(uri, values, where, selectionArgs);
	}
	
	/**
	 * Sets the read flag to 1 or 0. It succeeds only when exactly one row changed, so an unknown
	 * id, or any exception, gives false.
	 */
	public boolean setSmsStatus(ContentResolver cr, long id, boolean isRead) {
		boolean result = true;
		try {
			Uri uri = ContentUris.withAppendedId(Sms.CONTENT_URI, id);
			ContentValues values = new ContentValues();
			values.put(Sms.READ, isRead ? 1 : 0);
			result = cr.update(uri, values, null, null) == 1;
		} catch (Exception e) {
			Log.e(TAG, "setSmsStatus get a exception:" + e.getMessage());
			result = false;
		}
		return result;
	}
	
	/**
	 * Builds one "?" placeholder per id so ids travel as bound arguments. For ids [5, 9] the
	 * selection is "_id in (?,?)" with arguments {"5", "9"}. Each element is unboxed, so null
	 * elements throw. It returns the number of rows whose read flag changed.
	 */
	public int setSmsStatusByIds(ContentResolver cr, Long[] latestIds, boolean isRead) {
		int result = 0;
		StringBuilder selection = new StringBuilder();
		selection.append(Sms._ID).append(" in (");
		boolean isFirst = true;
		String[] selectionArgs = new String[latestIds.length];
		int idx = 0;
		for (long id : latestIds) {
			if (isFirst) {
				selection.append("?");
				isFirst = false;
			} else {
				selection.append(",?");						
			}
			selectionArgs[idx++] = String.valueOf(id);
		}
		selection.append(")");
		
		ContentValues cv = new ContentValues();
		cv.put(Sms.READ, isRead ? 1 : 0);
		result = cr.update(Sms.CONTENT_URI, cv, selection.toString(), selectionArgs);
		return result;
	}

	/**
	 * Inserts one message with address, date, type, body and read flag. It adds "mode" (1 for
	 * isService) only when the provider exposes that column. It returns the new row's URI, or null
	 * when the insert throws.
	 */
	public Uri insert(ContentResolver cr, String address, String body, long date, 
			int type, boolean isRead, boolean isService) {
		Uri t = null;
		try {
			ContentValues values = new ContentValues();
			values.put(Sms.ADDRESS, address);
			values.put(Sms.DATE, date);
			values.put(Sms.TYPE, type);
			values.put(Sms.BODY, body);
			values.put(Sms.READ, isRead ? 1 : 0);
			if (isColumnExists(cr, Sms.CONTENT_URI, "mode")) {
				values.put("mode", isService ? 1 : 0);
			}
			t = cr.insert(Sms.CONTENT_URI, values);
		} catch (Exception e) {
			Log.e(TAG, "insert:" + e.getMessage());
		}
		return t;
	}
	
	/**
	 * Tests for a column by querying the whole table and checking its column names. It returns
	 * false when the provider gives no cursor.
	 */
	private boolean isColumnExists(ContentResolver cr, Uri uri, String columnName) {
        Cursor ctr = cr.query(uri, null, null, null, null);
        if (ctr != null) {
	        try {
	            return ctr.getColumnIndex(columnName) >= 0;
	        } finally {
	        	ctr.close();
	        }
        }
    	return false;
	}
	
	/**
	 * Copies each column that exists in the cursor into smi and leaves fields for absent columns
	 * untouched. The "mode" column is read as a string into mFrom. The same smi is returned.
	 * readExData true additionally reads person, protocol, status, reply path, subject and service
	 * center.
	 */
	public SmsInfo smsInfoFromCursor(ContentResolver cr, SmsInfo smi, Cursor c, boolean readExData) {
		int index = c.getColumnIndex(Sms._ID);
		if (index >= 0) {
			smi.mId = c.getInt(index);
		}
		index = c.getColumnIndex(Sms.THREAD_ID);
		if (index >= 0) {
			smi.mThreadId = c.getInt(index);
		}
		index = c.getColumnIndex(Sms.ADDRESS);
		if (index >= 0) {
			smi.mAddress = c.getString(index);
		}			
		index = c.getColumnIndex(Sms.DATE);
		if (index >= 0) {
			smi.mDate = c.getLong(index);
		}			
		index = c.getColumnIndex(Sms.READ);
		if (index >= 0) {
			smi.mRead = c.getInt(index);
		}			
		index = c.getColumnIndex(Sms.TYPE);
		if (index >= 0) {
			smi.mType = c.getInt(index);
		}
		index = c.getColumnIndex(Sms.BODY);
		if (index >= 0) {
			smi.mBody = c.getString(index);
		}
		index = c.getColumnIndex("mode");
		if (index >= 0) {
			smi.mFrom = c.getString(index);
		}
		//获取草稿类型短信号码，草稿可能会没有号码	
		if (smi.mType == Sms.MESSAGE_TYPE_DRAFT) {
			if (TextUtils.isEmpty(smi.mAddress)) {
				getDraftSmsAddress(smi, cr);
			}
		}
		if (readExData) {
			index = c.getColumnIndex(Sms.PERSON);
			if (index >= 0) {
				smi.mPerson = c.getInt(index);
			}			
			index = c.getColumnIndex(Sms.PROTOCOL);
			if (index >= 0) {
				smi.mProtocol = c.getInt(index);
			}			
			index = c.getColumnIndex(Sms.STATUS);
			if (index >= 0) {
				smi.mStatus = c.getInt(index);
			}
			index = c.getColumnIndex(Sms.REPLY_PATH_PRESENT);
			if (index >= 0) {
				smi.reply_path_present = c.getInt(index);
			}				
			index = c.getColumnIndex(Sms.SUBJECT);
			if (index >= 0) {
				smi.mSubject = c.getString(index);
			}	
			index = c.getColumnIndex(Sms.SERVICE_CENTER);
			if (index >= 0) {
				smi.mServiceCenter = c.getString(index);
			}	
		}
		return smi;
	}
	
	public Boolean checkSmsRecord(Context context, SmsInfo smsInfo, LinkedHashSet<String> smsSet) {
		// The key is the MD5 of date followed by address, with no body, matching the keys
		// createSmsDateSet builds. Date 1000 and address "123" hash "1000123". It returns true
		// when the message is not yet in the set.
		String smsMd5 = Utils.getMD5(smsInfo.mDate + smsInfo.mAddress);
		return !smsSet.contains(smsMd5);
	}
	
	/**
	 * 根据字段信息生成联系人操作id，若都为null则返回""
	 * 
	 * @param fileds
	 *            字段value列表
	 * @return id
	 */
	private String createFieldId(Object[] fileds) {
		// Joins the non-null values with "-", giving the first value no leading dash. A null first
		// value followed by non-null ones therefore starts with a dash, so [null, "a"] gives "-a".
		String id = "";
		if (null == fileds || fileds.length == 0) {
			return id;
		} else {
			StringBuffer sb = new StringBuffer();
			Object obj = fileds[0];
			if (obj != null) {
				sb.append(obj.toString());
			}
			for (int i = 1; i < fileds.length; i++) {
				if (fileds[i] != null) {
					sb.append("-").append(fileds[i].toString());
				}
			}
			id = sb.toString();
		}
		return id;
	}

	/**
	 * 给定一个字段信息，创建生成联系人操作id
	 * 
	 * @param filed
	 *            字段value
	 * @return id
	 */
	private String createFieldId(String filed, int type) {
		// Wraps the field and its type as a two-element array. For ("", 0) the empty first value
		// adds nothing, so the id is "-0".
		return createFieldId(new String[] { filed, Integer.toString(type) });
	}
	
	/**
	 * 创建插入或更新短信的操作构建器
	 * 
	 * @param id
	 *            短信id，更新时使用
	 * @param fieldId
	 *            字段操作id
	 * @param savedId
	 *            为null时插入新短信，否则按id更新
	 * @param operationList
	 *            批量操作列表
	 * @return 构建器，无法创建时为null
	 */
	private ContentProviderOperation.Builder prepareBuilderSms(long id, String fieldId, ArrayMap<String, List<Integer>> savedId, List<ContentProviderOperation> operationList) {
		// Chooses an insert when savedId is null and an update of row id when savedId is given and
		// id is not -1. In the remaining case it returns null.
		ContentProviderOperation.Builder builder = null;
		if (savedId == null) {
			builder = ContentProviderOperation.newInsert(Sms.CONTENT_URI);
		} else if (id != -1) {
			builder = ContentProviderOperation.newUpdate(ContentUris
					.withAppendedId(Sms.CONTENT_URI, id));
		}
		return builder;
	}

	/**
	 * Appends one insert operation for info to operationList. With isYulongSMS set, it asks the
	 * batchGetThreadId URI for a thread, passing one recipient parameter per address part. Without
	 * the flag, or when that lookup yields 0, it falls back to the reflective getOrCreateThreadId.
	 */
	private void prepareAllFields(SmsInfo info, Context context, ArrayMap<String, List<Integer>> savedId, List<ContentProviderOperation> operationList) {
		String fieldId = createFieldId("", 0);
		
		long threadId = 0;
		Cursor cursor = null;
		if(isYulongSMS){
			try {
				Uri.Builder builder = Uri.parse("content://mms-sms/batchGetThreadId").buildUpon();
				if (TextUtils.isEmpty(info.mAddress)) {
					builder.appendQueryParameter("recipient", "Unknown");
				} else if (info.mAddress.contains(",") || info.mAddress.contains(";")) {
					// Commas are first turned into semicolons so both separators split the same
					// way. "100,200;300" becomes "100;200;300" and adds three recipient
					// parameters.
					String[] recipientsArr = info.mAddress.replaceAll(",", ";").split(";");
					for (int i = 0; i < recipientsArr.length; i++) {
						builder.appendQueryParameter("recipient", recipientsArr[i]);
					}
				} else {
						builder.appendQueryParameter("recipient", info.mAddress);
				}
				Uri uri = builder.build();
				cursor = context.getContentResolver().query(uri,
						new String[] { Threads._ID }, null, null, null);
				if (cursor != null) {
					// If the query returns several rows, the last one's id is kept.
					while (cursor.moveToNext()) {
						threadId = cursor.getLong(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}else{
			threadId=0;
		}

		ContentProviderOperation.Builder builder = null;
		// savedId is null, so prepareBuilderSms always returns an insert builder here and never
		// null.
		builder = prepareBuilderSms(info.mId, fieldId, null, operationList);

		if(operationList.size() == 0) {
			// Only the first operation of a batch gets a yield point. This lets the provider yield
			// its transaction between operations during a long import.
			builder.withYieldAllowed(true);
		}

		// 主号码
		String strAddress = info.mAddress;
		// A null or empty address is stored as "". Subject and body below follow the same rule.
		if (!TextUtils.isEmpty(strAddress)) {
			builder.withValue(Sms.ADDRESS, strAddress);
		} else {
			builder = builder.withValue(Sms.ADDRESS, "");
		}
		
		builder.withValue(Sms.DATE, info.mDate)
				.withValue(Sms.PROTOCOL, info.mProtocol)
				.withValue(Sms.READ, info.mRead)
				.withValue(Sms.STATUS, info.mStatus)
				.withValue(Sms.TYPE, info.mType);
		
		String strSubject = info.mSubject;
		if (!TextUtils.isEmpty(strSubject)) {
			builder = builder.withValue(Sms.SUBJECT, strSubject);
		} else {
			builder = builder.withValue(Sms.SUBJECT, "");
		}
		String strBody = info.mBody;
		if (!TextUtils.isEmpty(strBody)) {
			builder = builder.withValue(Sms.BODY, strBody);
		} else {
			builder = builder.withValue(Sms.BODY, "");
		}

		// The reflective fallback runs only when no thread was found yet, the address is non-null
		// and the method was resolved. The method is static, hence the null target. Any invoke
		// failure leaves the thread id at 0.
		if (threadId==0 && strAddress != null && getOrCreateThreadId!=null) {
            arglist[0]=context;  
            arglist[1]=strAddress;  
            try {  
				threadId = ((Long) getOrCreateThreadId.invoke(null, arglist)).longValue();  
			} catch (IllegalAccessException e){
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
			} 
        }
		// Thread id 0 is written when every lookup failed.
		builder.withValue(Sms.THREAD_ID, threadId);
		operationList.add(builder.build());
	}
	
	/**
	 * Reports true whenever the query with the iteminfoId projection does not throw, even if it
	 * returns a null cursor. A provider that rejects the unknown column throws, and that gives
	 * false.
	 */
	public static boolean isHasIteminfo(Context context){
		boolean result = false;
		Cursor cursor = null;
		try {
			// 检查是否有iteminfo字段
			Uri uriSms = Uri.parse("content://sms");
			cursor = context.getContentResolver().query(uriSms,
					new String[] { "iteminfoId" }, null, null, null);
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "query sms iteminfoid error: ");
		} finally{
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * 将短信批量导入到手机中
	 * 
	 * @param context
	 *            导入上下文
	 * @param smsInfoList
	 *            要导入的短信列表
	 * @return 每条短信的导入结果（0成功，-1失败），出错时返回null
	 */
	public ArrayList<Integer> insertSmsInfosV3(Context context, List<SmsInfo> smsInfoList) {
		/*
		 * 参数说明：父类不需要判断savedId，默认情况下都为null
		 */
		ArrayList<Integer> results = null;

		// Builds every insert operation before any write, then applies them as one batch on the
		// sms authority. The results hold one entry per operation: 0 when the provider returned a
		// URI, -1 otherwise. An empty input gives an empty list, and any exception gives null.
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		for (SmsInfo smsInfo : smsInfoList) {
			prepareAllFields(smsInfo, context, null, operationList);
		}

		try {
			results = new ArrayList<Integer>();
			if (operationList.size() > 0) {
				ContentProviderResult[] res = context
						.getContentResolver().applyBatch(Sms.CONTENT_URI.getAuthority(), operationList);
				for (ContentProviderResult reSms : res) {
					results.add(reSms.uri == null ? -1 : 0);
				}
			}
		} catch (Exception e) {
			Log.e("SMS permission", "  " + e);
			e.toString().contains("not allow");
			return null;
		} finally {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			operationList.clear();
            if (isYulongSMS) {
                // These broadcasts sit in finally, so when isYulongSMS is set they are sent
                // whether the batch succeeded or threw.
                Intent smsIntent = new Intent("com.zenlalio.android.backup.recovercomplete");
                smsIntent.putExtra("application", "sms");
                Intent mmsIntent = new Intent("com.zenlalio.android.backup.SMSMMS_recovercomplete");
                mmsIntent.putExtra("application", "sms");
                Context ctx = TransferApplication.getInstance().getBaseContext();
                ctx.sendBroadcast(smsIntent);
                ctx.sendBroadcast(mmsIntent);
            }
		}
		return results;
	}
	/**
	 * Maps an SmsInfo onto provider columns. threadId and contactId are passed by the caller;
	 * contactId goes into the person column, and the message's own thread id is not used.
	 */
	protected ContentValues constructContentValue(Context context,
			SmsInfo sms, long threadId, long contactId) {
		ContentValues values = new ContentValues();
		values.put(Sms.THREAD_ID, Long.valueOf(threadId));
		values.put(Sms.ADDRESS, sms.mAddress);
		values.put(Sms.PERSON, Long.valueOf(contactId));
		values.put(Sms.DATE, Long.valueOf(sms.mDate));
		values.put(Sms.PROTOCOL, sms.mProtocol);
		values.put(Sms.READ, sms.mRead);
		values.put(Sms.STATUS, sms.mStatus);
		values.put(Sms.TYPE, sms.mType);
		values.put(Sms.SUBJECT, sms.mSubject);
		values.put(Sms.BODY, sms.mBody);
		values.put(Sms.SERVICE_CENTER, sms.mServiceCenter);
		return values;
	}
	
	/**
	 * Batch-inserts plain rows without thread id or person. The result list has one entry per
	 * operation, 0 for a returned URI and -1 otherwise, and is null if applyBatch throws anything.
	 */
	public ArrayList<Integer> insertSmsInfosV2(ContentResolver resolver, List<SmsInfo> smsInfoList) {
		ArrayList<Integer> results = null;
		
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		for (SmsInfo smi : smsInfoList) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Sms.CONTENT_URI);
			builder.withValue(Sms.ADDRESS, smi.mAddress);
			builder.withValue(Sms.DATE, smi.mDate);
			builder.withValue(Sms.PROTOCOL, smi.mProtocol);
			builder.withValue(Sms.READ, smi.mRead);
			builder.withValue(Sms.STATUS, smi.mStatus);
			builder.withValue(Sms.TYPE, smi.mType);
			builder.withValue(Sms.SUBJECT, smi.mSubject);
			builder.withValue(Sms.BODY, smi.mBody);
			builder.withValue(Sms.SERVICE_CENTER, smi.mServiceCenter);			
			operationList.add(builder.build());
		}
		
		try {
			ContentProviderResult[] res = resolver.applyBatch(Sms.CONTENT_URI.getAuthority(), operationList);
			results = new ArrayList<Integer>();
			for (ContentProviderResult reSms : res) {
				results.add(reSms.uri == null ? -1 : 0);
			}
		} catch (RemoteException e) {
			results = null;
		} catch (OperationApplicationException e) {
			results = null;
		} catch (Exception e) {
			  results = null;
		}
		
		return results;
	}
	
	/**
	 * Builds one ContentValues per message, this time carrying the stored thread id and person,
	 * and inserts them all in one bulkInsert. The return value is the row count the provider
	 * reports.
	 */
	public int insertSmsInfos(ContentResolver resolver, List<SmsInfo> smsInfoList) {
		int insertCount = 0;
		ContentValues[] values = new ContentValues[smsInfoList.size()];
		int idx = 0;
		for (SmsInfo smi : smsInfoList) {
			ContentValues cv = new ContentValues();
			cv.put(Sms.ADDRESS, smi.mAddress);
			cv.put(Sms.DATE, smi.mDate);
			cv.put(Sms.PROTOCOL, smi.mProtocol);
			cv.put(Sms.READ, smi.mRead);
			cv.put(Sms.STATUS, smi.mStatus);
			cv.put(Sms.TYPE, smi.mType);
			cv.put(Sms.SUBJECT, smi.mSubject);
			cv.put(Sms.BODY, smi.mBody);
			cv.put(Sms.SERVICE_CENTER, smi.mServiceCenter);			
			cv.put(Sms.THREAD_ID, smi.mThreadId);
			cv.put(Sms.PERSON, smi.mPerson);
			values[idx++] = cv;
		}
		insertCount = resolver.bulkInsert(Sms.CONTENT_URI, values);
		return insertCount;
	}
	
	/**
	 * Parses text blocks that open with BEGIN:SMS and close with END:SMS. Each other non-blank
	 * line is KEY:VALUE, split at the first colon, so "ADDRESS:10:20" gives key "ADDRESS" and
	 * value "10:20". An END without an earlier BEGIN, or a line with no colon, throws. The reader
	 * uses the platform default charset.
	 */
	public List<SmsInfo> paseSmsInfoByStream(ContentResolver cr, InputStream is) throws Exception {

		List<SmsInfo> list = new ArrayList<SmsInfo>();
		SmsInfo info = null;
		String line = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		while ((line = reader.readLine()) != null) {
			if (!TextUtils.isEmpty(line)) {
				line = line.trim();
				if ("BEGIN:SMS".equalsIgnoreCase(line)) {
					info = new SmsInfo();
				} else if ("END:SMS".equalsIgnoreCase(line)) {
					if (null == info) {
						throw new Exception("The invalid data format");
					}
					list.add(info);
				} else {
					int index = line.indexOf(':');
					if (index < 0) {
						throw new Exception("The invalid VCard format");
					}
					String key = line.substring(0, index);
					String value = line.substring(index + 1);
					// Before the first BEGIN, info is null and readValue ignores the line.
					readValue(info, key, value);
				}
			}
		}
		return list;
	}
	
	/**
	 * Keys are matched case-insensitively. A null info, an empty key or an empty value changes
	 * nothing, and unknown keys are ignored. The protocol field is read from the key "PROTOCAL" as
	 * spelled. BODY is Base64-decoded and rebuilt as a string in TransferAppEnv.CHARSET. DATE is
	 * parsed by Utils.parseIntForId, while the other numeric fields use Utils.parseInt.
	 */
	public static void readValue(SmsInfo info, String key, String value) {

		if (null != info && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			value = value.trim();
			if ("ID".equalsIgnoreCase(key)) {
				info.mId = Utils.parseInt(value);
			} else if ("THREAD_ID".equalsIgnoreCase(key)) {
				info.mThreadId = Utils.parseInt(value);
			} else if ("ADDRESS".equalsIgnoreCase(key)) {
				info.mAddress = value;
			} else if ("PERSON".equalsIgnoreCase(key)) {
				info.mPerson = Utils.parseInt(value);
			} else if ("DATE".equalsIgnoreCase(key)) {
				info.mDate = Utils.parseIntForId(value);
			} else if ("PROTOCAL".equalsIgnoreCase(key)) {
				info.mProtocol = Utils.parseInt(value);
			} else if ("READ".equalsIgnoreCase(key)) {
				info.mRead = Utils.parseInt(value);
			} else if ("STATUS".equalsIgnoreCase(key)) {
				info.mStatus = Utils.parseInt(value);
			} else if ("TYPE".equalsIgnoreCase(key)) {
				info.mType = Utils.parseInt(value);
			} else if ("REPLY_PATH_PRESENT".equalsIgnoreCase(key)) {
				info.reply_path_present = Utils.parseInt(value);
			} else if ("SUBJECT".equalsIgnoreCase(key)) {
				info.mSubject = value;
			} else if ("BODY".equalsIgnoreCase(key)) {
				try {
					info.mBody = new String(Base64.decodeBase64(value
							.getBytes(TransferAppEnv.CHARSET)), TransferAppEnv.CHARSET);
				} catch (UnsupportedEncodingException e) {
					// ignore
				}
			} else if ("SERVICE_CENTER".equalsIgnoreCase(key)) {
				info.mServiceCenter = value;
			} else if ("LOCKED".equalsIgnoreCase(key)) {
				info.mLocked = Utils.parseInt(value);
			} else if ("ERROR_CODE".equalsIgnoreCase(key)) {
				info.mErrorCode = Utils.parseInt(value);
			} else if ("SEEN".equalsIgnoreCase(key)) {
				info.mSeen = Utils.parseInt(value);
			}
		}
	}
	
	/**
	 * A message counts as present when a row has the same address and body and a date within 1000
	 * ms either side. For a stored date of 5000, an incoming 5800 gives abs(5800-5000)=800, which
	 * matches. A date of 0 or less, or an empty address or body, skips the query and gives false.
	 */
	public boolean existsInSystem(ContentResolver resolver, SmsInfo smi) {
		Cursor cursor = null;
		boolean result = false;
		try {
			if (smi.mDate > 0 && !TextUtils.isEmpty(smi.mAddress) 
					&& !TextUtils.isEmpty(smi.mBody)) {
				String selection = "abs(?-date)<1000 and address=? and body=?";
				String[] selectionArgs = {
					String.valueOf(smi.mDate),
					smi.mAddress,
					smi.mBody
				};
				String sortOrder = Sms.DATE + " DESC";
				cursor = resolver.query(Sms.CONTENT_URI, null, selection, selectionArgs, sortOrder);				
				if (cursor != null) {
					result = cursor.getCount() > 0;
				}				
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}
	
	 /**
	  * Recovers a draft's address in two steps: the thread's recipient_ids from the simple threads
	  * view, then the canonical address for that id. The value must parse as a single long, so
	  * "12" works while "12 34" throws NumberFormatException, is logged, and leaves the address
	  * unchanged. Only thread ids above 0 are looked up.
	  */
	 private SmsInfo getDraftSmsAddress(SmsInfo smsInfo,ContentResolver cr){
		 long recipient_id = 0;
		 if(smsInfo != null && smsInfo.mThreadId > 0){
				Cursor draftCursor = cr.query(Threads.CONTENT_URI.buildUpon()
			                .appendQueryParameter("simple", "true").build(),
			                new String[]{Threads.RECIPIENT_IDS},
			                Threads._ID + "=" + smsInfo.mThreadId, null, null);
			        if (draftCursor != null) {
			            if (draftCursor.moveToFirst()) {
			                String ids = draftCursor.getString(0);
			                try {
			                	recipient_id = Long.parseLong(ids);
			                } catch (NumberFormatException e) {
			                	Log.e(TAG, "Bad recipient ID = " + ids);
			                }
			            }
			            draftCursor.close();
			        }
			        if (recipient_id > 0) {
			            Cursor c = cr.query(MmsSms.CONTENT_URI.buildUpon()
			                    .appendPath("canonical-address").appendPath(
			                    		Long.toString(recipient_id)).build(),
			                    new String[]{"address"}, null, null, null);
			            if (c != null) {
			                try {
			                    if (c.moveToFirst()) {
			                    	String number = c.getString(0);
			                    	smsInfo.mAddress = number;
			                    }
			                } finally {
			                    c.close();
			                }
			            }
			        }
		 }
		return smsInfo;
	 }
	 
	 /**
	  * Reads one message with all extra columns, or returns null when no row has that id.
	  */
	 public SmsInfo loadSmsById(ContentResolver cr, long smsId) {
		 Cursor c = null;
		 SmsInfo smi = null;
		 
		 c = cr.query(ContentUris.withAppendedId(Sms.CONTENT_URI, smsId), 
				 null,
				 null,
				 null,
				 Sms.DEFAULT_SORT_ORDER);
		 if (c != null) {
			 if (c.moveToFirst()) {
				 smi = new SmsInfo();
				 smi = smsInfoFromCursor(cr, smi, c, true);
			 }
			 c.close();
		 }
		 return smi;
	 }

	/**
	 * Finds sent-box messages with exactly this address and body and a date at or after the given
	 * one. They come back newest row id first, with extra columns read.
	 */
	public List<SmsInfo> loadSentSmsBy(ContentResolver cr, String address, String content, long date) {
		Cursor cursor = null;
		List<SmsInfo> infos = new ArrayList<SmsInfo>();
		try {
			String selection = String.format("%s=? and %s=? and %s>=?", Sms.ADDRESS, Sms.BODY, Sms.DATE);
			SmsInfo si = null;
			cursor = cr.query(Sms.Sent.CONTENT_URI, null,
					selection,
					//three parameters
					new String[]{address, content, String.valueOf(date)},
					"_id desc");
			if (cursor != null) {
				while(cursor.moveToNext()) {
					si = new SmsInfo();
					si = smsInfoFromCursor(cr, si, cursor, true);
					infos.add(si);
				}
			}
		} finally {
			if(cursor != null){
				try {
					cursor.close();
				} catch (Exception e) {
				}
			
			}
		}
		return infos;
	}

	 /**
	  * The conversations URI with a thread id appended returns that thread's messages. Each is
	  * read with extra columns, and an empty list comes back when none are found.
	  */
	 public List<SmsInfo> loadSmsByThreadId(ContentResolver cr, long threadId) {
		 Cursor c = null;
		 
		 c = cr.query(ContentUris.withAppendedId(Conversations.CONTENT_URI, threadId), 
				 null,
				 null,
				 null,
				 Sms.DEFAULT_SORT_ORDER);
		 
		 List<SmsInfo> result = new ArrayList<SmsInfo>();
		 if (c != null) {
			 while (c.moveToNext()) {
				 SmsInfo smi = new SmsInfo();
				 smi = smsInfoFromCursor(cr, smi, c, true);
				 result.add(smi);
			 }
			 c.close();
		 }
		 return result;
	 }
	 
	 /**
	  * Finds the newest inbox message, by date then id, from the same address and service center.
	  * A non-empty body must match exactly, while an empty body only matches rows whose body is
	  * null, not "". Without both address and service center the result is null.
	  */
	 public SmsInfo loadSmsByInfo(ContentResolver cr, SmsInfo si) {
		 SmsInfo smi = null;
		 
		 if (!TextUtils.isEmpty(si.mAddress) && !TextUtils.isEmpty(si.mServiceCenter)
				 && !TextUtils.isEmpty(si.mBody)) {
			 
			 String[] projection = null;
			 String selection = Sms.ADDRESS + "=? and " + Sms.SERVICE_CENTER + "=? and " + Sms.BODY + "=?";
			 String[] selectionArgs = new String[] {si.mAddress, si.mServiceCenter, si.mBody};
			 String sortOrder = Sms.DATE + " DESC, _id DESC";
			 Cursor c = cr.query(Sms.Inbox.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
			 if (c != null) {
				 if (c.moveToFirst()) {
					 smi = new SmsInfo();
					 smi = smsInfoFromCursor(cr, smi, c, true);
				 }
				 c.close();
			 }
		 } else if (!TextUtils.isEmpty(si.mAddress) && !TextUtils.isEmpty(si.mServiceCenter)
				 && TextUtils.isEmpty(si.mBody)) {
			 
			 String[] projection = null;
			 String selection = Sms.ADDRESS + "=? and " + Sms.SERVICE_CENTER + "=? and " + Sms.BODY + " is null";
			 String[] selectionArgs = new String[] {si.mAddress, si.mServiceCenter};
			 String sortOrder = Sms.DATE + " DESC, _id DESC";
			 Cursor c = cr.query(Sms.Inbox.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
			 if (c != null) {
				 if (c.moveToFirst()) {
					 smi = new SmsInfo();
					 smi = smsInfoFromCursor(cr, smi, c, true);
				 }
				 c.close();
			 }
		 }
		 return smi;
	 }
	/**
	 * Concatenates date, number and body before hashing, so (1000, "123", "hi") hashes
	 * "1000123hi". This key includes the body, unlike the keys in createSmsDateSet.
	 */
	public String getSmsDataMD5(long date, String number, String body) {
		StringBuilder builder = new StringBuilder();
		builder.append(date).append(number).append(body);
		return Utils.getMD5(builder.toString());
	}

	/**
	 * Builds the MD5 of date followed by address for every stored message, in cursor order.
	 * checkSmsRecord tests against these keys. It returns null for a null resolver, and on a query
	 * error the set keeps whatever was added before the failure.
	 */
	public LinkedHashSet<String> createSmsDateSet(ContentResolver contentResolver) {
		LinkedHashSet<String> datesSet = null;
		if (null != contentResolver) {
			datesSet = new LinkedHashSet<String>();

			String[] projection = new String[] { Sms.DATE, Sms.ADDRESS,
					Sms.BODY };
			Cursor cursor = null;
			try {
				cursor = contentResolver.query(Sms.CONTENT_URI, projection,
						null, null, null);

				if (cursor != null){
					if (cursor.moveToFirst()) {
						do {
							StringBuilder builder = new StringBuilder();
							builder.append(cursor.getLong(0)).append(cursor.getString(1));
							datesSet.add(Utils.getMD5(builder.toString()));
						} while (cursor.moveToNext());
					}
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				Log.e("sms permission", "  " + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}

		return datesSet;
	}

	/**
	 * Holds the binder interfaces for the second SIM. When built by doSupportSecondarySim,
	 * iTelephony and iSms are non-null while iPhoneSubInfo may be null.
	 */
	public static class SecondarySimInfo {
		public ITelephony iTelephony = null;
		public ISms iSms = null;
		public IPhoneSubInfo iPhoneSubInfo = null;
		
		public SecondarySimInfo(ITelephony iTelephony, ISms iSms, IPhoneSubInfo iPhoneSubInfo) {
			this.iTelephony = iTelephony;
			this.iSms = iSms;
			this.iPhoneSubInfo = iPhoneSubInfo;
		}
	}

	/**
	 * Receives a load pass: onStart with the row total, onSmsInfoCreated once per row with a
	 * 1-based index, then onEnd.
	 */
	public interface SmsLoadResultReceiver {
		public void onStart(int totalCount);
		public void onSmsInfoCreated(SmsInfo smi, int index, int totalCount);
		public void onEnd();
	}
}
