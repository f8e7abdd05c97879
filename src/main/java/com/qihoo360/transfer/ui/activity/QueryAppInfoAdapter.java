/*
 * Handles a query result by inserting up to three returned apps at the top of appGroupList as
 * group 0 entries. The header tagged 0 gets the number added, and message 1001 is posted to
 * rebuild the view. Error codes and JSON responses are ignored.
 */
package com.qihoo360.transfer.ui.activity;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.QueryCallbackListenerAdapter;

import java.util.Iterator;
import java.util.List;

class QueryAppInfoAdapter extends QueryCallbackListenerAdapter {
   final ReceiveSoftActivity activity;

   QueryAppInfoAdapter(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void response(final int rtnCode, final String errMsg) {
   }

   @Override
   public void responseJson(final String json) {
   }

   @Override
   public void responseAppInfo(final List<DataInfo> appList) {
      int addedCount = 0;
      if(appList != null && appList.size() > 0) {
         Iterator iterator = appList.iterator();
         int maxItem = 3;

         // insert at most maxItem apps at the front of group 0
         while(iterator.hasNext()) {
            DataInfo info = (DataInfo)iterator.next();
            ReceiveSoftActivity.GroupAppInfo groupApp = this.activity.new GroupAppInfo();
            groupApp.groupIndex = 0;
            groupApp.downAppInfo = info;
            ++addedCount;
            // Each insert goes to index 0, so the order is reversed. For apps A, B, C, the list
            // starts C, B, A.
            this.activity.appGroupList.add(0, groupApp);
            if(addedCount >= maxItem) {
               break;
            }
         }

         if(addedCount > 0) {
            iterator = this.activity.headerList.iterator();

            while(iterator.hasNext()) {
               ReceiveSoftActivity.HeaderInfo header = (ReceiveSoftActivity.HeaderInfo)iterator.next();
               // Only the first header tagged 0 gets the count. If no such header exists, no
               // rebuild message is sent.
               if(header.tag == 0) {
                  header.count = addedCount;
                  this.activity.mHandler.sendEmptyMessage(1001);
                  break;
               }
            }
         }
      }

   }
}
