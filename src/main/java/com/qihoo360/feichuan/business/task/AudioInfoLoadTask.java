/*
 * Loads the audio list in the background. On the main thread it stores a non-null result in
 * DataCenter.sMusicList and calls the registered callback; without a callback, nothing is stored
 * or reported.
 */
package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.feichuan.business.BusinessController;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.engine.DataCenter;

import java.util.ArrayList;
import java.util.List;

public class AudioInfoLoadTask extends AsyncTask<Void, Void, List<AudioInfo>> {

    private Context mContext;

    public interface LoadedCallback {
        void onAudioLoaded();
    }

    private LoadedCallback mLoadedCallback;

    /**
     * Holds a single callback, and setting another replaces it.
     */
    public void addLoadedCallback(LoadedCallback callback) {
        mLoadedCallback = callback;
    }

    public AudioInfoLoadTask(Context context) {
        mContext = context;
    }

    @Override
    protected List<AudioInfo> doInBackground(Void... params) {
        return BusinessController.getInstance().getBusinessAccesor().getAudioes(mContext);
    }

    @Override
    protected void onPostExecute(List<AudioInfo> result) {
        super.onPostExecute(result);
        if (mLoadedCallback != null) {
            if (result != null) {
                if (DataCenter.getInstance().sMusicList == null) {
                    DataCenter.getInstance().sMusicList = new ArrayList<AudioInfo>();
                }
                // The result list itself becomes sMusicList. A null result keeps the previous list
                // and still triggers onAudioLoaded.
                DataCenter.getInstance().sMusicList = result;
            }
            mLoadedCallback.onAudioLoaded();
        }
    }

}
