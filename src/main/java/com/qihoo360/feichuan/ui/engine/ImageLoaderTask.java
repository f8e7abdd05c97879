/*
 * Forwards each AsyncTask stage to a weakly held callback: onPreExecute and onPostExecute on the
 * UI thread, doInBackground on a worker thread, with a string key paired with a bitmap as the
 * result. If the callback has been collected by a given stage, that stage does nothing and the
 * background stage yields null.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Pair;

import java.lang.ref.WeakReference;

public class ImageLoaderTask extends AsyncTask<String, Integer, Pair<String, Bitmap>>{
	
	private WeakReference<TaskTemplate> 	mTask;
	
	public ImageLoaderTask(WeakReference<TaskTemplate> task){
		mTask = task;
	}
	
	@Override
	protected Pair<String, Bitmap> doInBackground(String... params) {
		TaskTemplate localTask = mTask.get();
		Pair<String, Bitmap> result = null;
		if (localTask != null) {
			// The string arguments pass through unchanged, so the callback decides which of them
			// it reads.
			result = localTask.doInBackground(params);
		}
		return result;
	}
	
	@Override
	protected void onPreExecute(){
		TaskTemplate localTask = mTask.get();
		if (localTask != null){
			localTask.onPreExecute();
		}
	}
	
	@Override
	protected void onPostExecute(Pair<String, Bitmap> result){
		TaskTemplate localTask = mTask.get();
		if (localTask != null){
			localTask.onPostExecute(result);
		}
	}
	
	public interface TaskTemplate{
		void onPreExecute();
		Pair<String, Bitmap> doInBackground(String... params);
		void onPostExecute(Pair<String, Bitmap> result);
	}
}
