/*
 * Runs UpdateChecker.getUpdateStatus on an AsyncTask and acts on the returned integer on the UI
 * thread. A negative or zero result shows a toast only while showToast is set. Otherwise
 * UpdateActivity opens when bit 2 is set and bit 1 is clear. getInstance hands out one shared task
 * and replaces it once it is FINISHED and not running, since an AsyncTask can execute only once.
 * startCheck uses lock and the running flag so that a call made while a check is in progress
 * returns false.
 */
package com.qihoo360.transfer.update;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;

public class UpdateChecker2 extends AsyncTask {

	public static UpdateChecker2 getInstance()
	{
		// Locking on the class keeps concurrent callers from each creating or replacing the shared
		// instance.
		synchronized (UpdateChecker2.class) {
			if (instance == null) {
				instance = new UpdateChecker2();
			}
			
			if (instance.getStatus() == AsyncTask.Status.FINISHED)
			{
				boolean running = instance != null && instance.running;
				
				if (!running) {
					instance = new UpdateChecker2();
				}
			}			
		}
			
		return instance;
	}
	
	private static UpdateChecker2 instance =null;
	boolean running = false;
	private Object lock = new Object();
	private Context context = null;
	private boolean showToast = false;
	
	/**
	 * 调用这个方法开始检查更新，这是一个异步操作
	 * @param context 用于检查和显示结果的 Context
	 * @return true 开始执行检查 false 已经在执行检查
     */
	public final boolean startCheck(Context context) {
		
		if (AppConfig.enabled) Log.d("RootHelper", "version checker isRunning = " + running);
		
		showToast = false;
		
		boolean started = false;
		// Testing and setting running under lock means two concurrent calls can start at most one
		// execute.
		synchronized (lock) {
			if (!running) {
				running = true;
				this.context = context;
				this.execute(new Context[]{context});
				started = true;
			}
		}
		
		return started;
	}
	
	private Integer checkVersion(Context... params) {
		
		if (AppConfig.enabled) Log.d("RootHelper", "version checker starts to run");
		
		// This runs on the background thread; running is cleared here, before onPostExecute
		// delivers the result.
		Integer result = UpdateChecker.getUpdateStatus(params[0]);
		
		synchronized (lock) {
			running = false;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Object obj) {
		
		Integer flags = (Integer)obj;
		if (flags < 0) {
			if (showToast) {
				Toast.makeText(context, R.string.local_exchange_update_not_connect_to_server, Toast.LENGTH_SHORT).show();
				showToast = false;
			}
			
			// update failed. do nothing
			
		} else if (flags == 0) {
			if (showToast) {
				Toast.makeText(context, R.string.local_exchange_update_do_not_need_update, Toast.LENGTH_SHORT).show();
				showToast = false;
			}
		} else if ((flags & 1) <= 0 && (flags & 2) > 0) {// 有新版本
			if (context != null) {
				Intent intent = new Intent(context, UpdateActivity.class);
				context.startActivity(intent);
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return checkVersion((Context[])params);
	}

}
