/*
 * Runs a caller-supplied background step on an AsyncTask while holding the caller only weakly, so
 * a queued task does not keep it alive; if the caller is already collected, nothing runs and null
 * is returned.
 */
package com.qihoo360.feichuan.ui.engine;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class IconCheckClearTask extends AsyncTask<Void, Void, Void>{
	
	private WeakReference<TaskTemplate> 	mTask;
	
	public IconCheckClearTask(WeakReference<TaskTemplate> task){
		mTask = task;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		TaskTemplate localTask = mTask.get();
		Void result = null;
		if (localTask != null) {
			result = localTask.doInBackground();
		}
		return result;
	}
	
	public interface TaskTemplate{
		Void doInBackground(Void... params);
	}
}
