/*
 * Loads the installed app list off the main thread, then on the main thread computes PingYinUitls
 * index data for each entry, sorts the list and publishes it to DataCenter.sAppInfoList before
 * calling the registered callback. DataCenter.hasAppLoaded is cleared when the background work
 * starts and set again only in onPostExecute, so other code can poll it as a loading flag. If no
 * callback was registered, nothing is stored and the flag stays false.
 */
package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo360.feichuan.business.BusinessController;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.filebrowser.netdisk.utils.PingYinUitls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppInfoLoadTask extends AsyncTask<Void, Void, List<AppInfo>> {
    
    private Context mContext;
    
    public interface LoadedCallback {
        void onAppLoaded();
    }
    
    private LoadedCallback mLoadedCallback;
    
    /**
     * Only one callback is kept, and a later call replaces it. It must be set before the task
     * finishes to have any effect.
     */
    public void addLoadedCallback(LoadedCallback callback) {
        mLoadedCallback = callback;
    }
    
    public AppInfoLoadTask(Context context) {
        mContext = context;
    }
    
    @Override
    protected List<AppInfo> doInBackground(Void... params) {
        
        DataCenter.getInstance().hasAppLoaded = false;
        return BusinessController.getInstance().getBusinessAccesor().getApps(mContext);
    }
    
    @Override
    protected void onPostExecute(List<AppInfo> result) {
        super.onPostExecute(result);
        if(mLoadedCallback != null){
            if (result != null) {
                if (DataCenter.getInstance().sAppInfoList == null) {
                    DataCenter.getInstance().sAppInfoList = new ArrayList<AppInfo>();
                }
                // Sort keys are filled in before sorting so that the comparator only reads fields.
                for (AppInfo m : result) {
                    m.index = PingYinUitls.getPYChar(m.fileDisplayName);
                    m.indexHanzi = PingYinUitls.isHanzi(m.fileDisplayName);
                }
                // Non-Hanzi names first, then by pinyin index
                Collections.sort(result, new Comparator() {
                    
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        AppInfo info1 = (AppInfo)lhs;
                        AppInfo info2 = (AppInfo)rhs;
                        if (!info1.indexHanzi && info2.indexHanzi) {
                            return -1;
                        } else if (info1.indexHanzi && !info2.indexHanzi) {
                            return 1;
                        }
                        // When the Hanzi flags match, index decides: equal gives 0, greater gives
                        // 1, anything else gives -1. For example, indexes "b" and "a" give 1, so
                        // "a" sorts first.
                        if (info1.index.compareTo(info2.index) >= 0) {
                            if (info1.index.compareTo(info2.index) == 0) {
                                return 0;
                            } else if (info1.index.compareTo(info2.index) > 0) {
                                return 1;
                            }
                        }
                        return -1;
                    }
                });
                // The sorted result list itself replaces any earlier list. A null result leaves
                // the old list in place but still sets the flag and calls the callback.
                DataCenter.getInstance().sAppInfoList = result;
            }
            DataCenter.getInstance().hasAppLoaded = true;
            mLoadedCallback.onAppLoaded();

        }
        
    }
}
