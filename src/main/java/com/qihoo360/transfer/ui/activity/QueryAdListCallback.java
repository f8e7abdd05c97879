/*
 * Handles the result of a query for the group 1 entries in the activity's appGroupList. On an
 * error code it clears isFlashRequesting and posts ShowQueryErrorTask to show a toast. On a
 * non-empty app list it does several steps in order. It copies details into group 1 entries with
 * the same package name. It removes those entries that have no download URL and queues the ones
 * still in status NONE for download. It stores the new group 1 count in the header tagged 1.
 * Finally it calls clearAppList and posts message 1001 to rebuild the view.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.callback.QueryCallbackListenerAdapter;

import java.util.Iterator;
import java.util.List;

class QueryAdListCallback extends QueryCallbackListenerAdapter {
   final ReceiveSoftActivity activity;

   QueryAdListCallback(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void response(final int rtnCode, final String errMsg) {
      this.activity.isFlashRequesting = false;
      this.activity.runOnUiThread(new ShowQueryErrorTask(this, rtnCode));
   }

   @Override
   public void responseJson(final String json) {
   }

   @Override
   public void responseAppInfo(final List<DataInfo> appList) {
      // A null or empty list changes nothing: entries and headers stay as they were and no rebuild
      // message is sent.
      if(appList != null && appList.size() > 0) {
         int i;
         ReceiveSoftActivity.GroupAppInfo downItem;
         // copy the queried details into the matching group 1 entries
         for(i = 0; i < this.activity.appGroupList.size(); ++i) {
            downItem = (ReceiveSoftActivity.GroupAppInfo)this.activity.appGroupList.get(i);
            if(downItem.groupIndex == 1) {
               Iterator appCount = appList.iterator();

               while(appCount.hasNext()) {
                  DataInfo hi = (DataInfo)appCount.next();
                  // Every queried entry is checked, so if two share a package name the later one
                  // wins. Group 1 entries with no match keep their current fields.
                  if(TextUtils.equals(downItem.downAppInfo.packageName, hi.packageName)) {
                     downItem.downAppInfo.showName = hi.showName;
                     downItem.downAppInfo.fileSize = hi.fileSize;
                     downItem.downAppInfo.channel = hi.source;
                     downItem.downAppInfo.status = hi.status;
                     downItem.downAppInfo.downPath = hi.downPath;
                     downItem.downAppInfo.downUrl = hi.downUrl;
                     downItem.downAppInfo.iconUrl = hi.iconUrl;
                     downItem.downAppInfo.versionCode = hi.versionCode;
                     downItem.downAppInfo.versionName = hi.versionName;
                     downItem.downAppInfo.fileName = hi.fileName;
                  }
               }
            }
         }

         // drop entries without a download URL, queue the rest that are not started yet
         for(i = this.activity.appGroupList.size() - 1; i >= 0; --i) {
            downItem = (ReceiveSoftActivity.GroupAppInfo)this.activity.appGroupList.get(i);
            if(downItem.groupIndex == 1) {
               if(TextUtils.isEmpty(downItem.downAppInfo.downUrl)) {
                  // The loop runs backward so that removing an entry does not shift the entries
                  // still to be visited. remove(Object) drops the first equal element.
                  this.activity.appGroupList.remove(downItem);
               } else if(downItem.downAppInfo.status == Status.NONE) {
                  this.activity.addAppToDown(downItem.downAppInfo);
               }
            }
         }

         // This counts group 1 entries after the removals. For example, 5 entries of which 2 lack
         // a URL leave a count of 3 for the header.
         int groupCount = 0;

         for(int index = 0; index < this.activity.appGroupList.size(); ++index) {
            ReceiveSoftActivity.GroupAppInfo groupItem = (ReceiveSoftActivity.GroupAppInfo)this.activity.appGroupList.get(index);
            if(groupItem.groupIndex == 1) {
               ++groupCount;
            }
         }

         for(i = 0; i < this.activity.headerList.size(); ++i) {
            ReceiveSoftActivity.HeaderInfo hi1 = (ReceiveSoftActivity.HeaderInfo)this.activity.headerList.get(i);
            // Only the first header tagged 1 is updated; null headers are skipped.
            if(hi1 != null && hi1.tag == 1) {
               hi1.count = groupCount;
               break;
            }
         }

         this.activity.clearAppList();
         this.activity.mHandler.sendEmptyMessage(1001);
      }

   }
}
