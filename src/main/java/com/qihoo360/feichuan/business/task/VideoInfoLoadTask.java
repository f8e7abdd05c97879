/*
 * Fetches the video list in the background. On the main thread, when a callback is registered, a
 * non-null result becomes DataCenter.sVideoInfoList and the callback runs; without a callback, the
 * result is dropped.
 */
package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.feichuan.business.BusinessController;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoLoadTask extends AsyncTask<Void, Void, List<VideoInfo>> {
    
    private Context mContext;
    
    public interface LoadedCallback {
        void onVideoLoaded();
    }
    
    private LoadedCallback mLoadedCallback;
    
    /**
     * Stores one callback, and a new call replaces it. It must be set before the task completes.
     */
    public void addLoadedCallback(LoadedCallback callback) {
        mLoadedCallback = callback;
    }
    
    public VideoInfoLoadTask(Context context) {
        mContext = context;
    }
    
    @Override
    protected List<VideoInfo> doInBackground(Void... params) {
        return BusinessController.getInstance().getBusinessAccesor().getVideos(mContext);
    }
    
    @Override
    protected void onPostExecute(List<VideoInfo> result) {
        super.onPostExecute(result);
        if(mLoadedCallback != null){
            if (result != null) {
                if (DataCenter.getInstance().sVideoInfoList == null) {
                    DataCenter.getInstance().sVideoInfoList = new ArrayList<VideoInfo>();
                }
                // The result replaces any earlier list. A null result keeps the previous list but
                // still triggers onVideoLoaded.
                DataCenter.getInstance().sVideoInfoList = result;
            }
            mLoadedCallback.onVideoLoaded();

        }
        
    }
}
