/*
 * Reports through PushReporter that a user cleared a notification. Each incoming intent is handled
 * on the IntentService worker thread. onHandleIntent reads the message type, and for types 100 to
 * 102 reportUserClear decodes the message and sends a USER_CLEAR report.
 */
package com.zenlalio.message;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zenlalio.message.notify.PushReporter;
import com.zenlalio.message.bean.DmpPushMsg;
import com.zenlalio.message.bean.ReportReturnBean;
import com.zenlalio.message.util.LogUtil;

public class MsgIntentDelService extends IntentService {
	private int msgType;
	
    public MsgIntentDelService() {  
        super("MsgIntentDelService");    
    }  
    
    // Reports that the user cleared the message.
    private void reportUserClear(Intent myIntent) {  
    	Gson g = new Gson();
		// msg_app_content must hold the message as JSON matching DmpPushMsg. Its click time is
		// stamped with the current time in milliseconds before the report is sent.
		DmpPushMsg bean = g.fromJson(myIntent.getExtras().getString("msg_app_content"), DmpPushMsg.class);
		bean.setClicktime(String.valueOf(System.currentTimeMillis()));
		
		ReportReturnBean report = new ReportReturnBean();
		report.setStrResult("failed");
        report.setReporttype("USER_CLEAR");
        report.setStrContent("Active user manual cleanup");
		PushReporter.reportPushResult(bean, report, this);
		LogUtil.debug("MSG", "Active user manual cleanup");
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent myIntent) {
		Bundle b;
		if(myIntent != null){
			try {
				b = myIntent.getExtras();
				// A missing extras bundle makes this line throw; the catch below prints the error
				// and the intent is dropped.
				msgType = b.getInt("msg_app_type");
				LogUtil.error("MSG", "onHandleIntent()");
					
				// Types 100, 101 and 102 all send the same report; any other type is ignored.
				switch (msgType) {
				case 100:
					reportUserClear(myIntent);
					break;
				case 101:
					reportUserClear(myIntent);
					break;
				case 102:
					reportUserClear(myIntent);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.debug("MSG", "MsgIntentDelService onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}
}
