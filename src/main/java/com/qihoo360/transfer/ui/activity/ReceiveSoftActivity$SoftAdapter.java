package com.qihoo360.transfer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.DotStub$DataBuilder$DataInfo;
import com.os360.dotstub.DotStub$DataBuilder$DataInfo$Status;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.WrapperView;

/**
 * Adapter for a sticky-header list of GroupAppInfo rows. groupIndex is both the header id and the
 * index into headerList. Rows in groups 0 and 1 read downAppInfo, and rows in group 2 read appInfo
 * (a History_FileInfo).
 */
public class ReceiveSoftActivity$SoftAdapter extends BaseAdapter implements StickyListHeadersAdapter {
   final ReceiveSoftActivity this$0;
   private ArrayList<ReceiveSoftActivity$GroupAppInfo> dataList;
   private Context mContext;

   public ReceiveSoftActivity$SoftAdapter(ReceiveSoftActivity this$0, Context context) {
      this.this$0 = this$0;
      this.dataList = new ArrayList();
      this.mContext = context;
   }

   public void setDataAndRefresh(ArrayList<ReceiveSoftActivity$GroupAppInfo> dataList) {
      // A shallow copy, so later changes to the caller's list do not alter the rows. The elements
      // are shared, so isSelected changes are visible to both lists.
      this.dataList = (ArrayList<ReceiveSoftActivity$GroupAppInfo>)dataList.clone();
      this.notifyDataSetChanged();
   }

   @Override
   public View getHeaderView(int position, View convertView, ViewGroup parent) {
      ReceiveSoftActivity$SoftAdapter$HeaderHolder item;
      if(convertView == null) {
         item = new ReceiveSoftActivity$SoftAdapter$HeaderHolder(this);
         convertView = LayoutInflater.from(this.mContext).inflate(2130968659, parent, false);
         item.tvTitle = (TextView)convertView.findViewById(2131690000);
         item.tvRight = (TextView)convertView.findViewById(2131690001);
         item.rlContent = (RelativeLayout)convertView.findViewById(2131689834);
         item.rl_group_edit = (RelativeLayout)convertView.findViewById(2131690002);
         item.tv_group_selelct_all = (TextView)convertView.findViewById(2131690003);
         item.tv_group_del_all = (TextView)convertView.findViewById(2131690004);
         item.tv_group_cancel = (TextView)convertView.findViewById(2131690005);
         convertView.setTag(item);
      } else {
         item = (ReceiveSoftActivity$SoftAdapter$HeaderHolder)convertView.getTag();
      }

      ReceiveSoftActivity$GroupAppInfo appInfo = (ReceiveSoftActivity$GroupAppInfo)this.dataList.get(position);
      // headerList must hold an entry for every groupIndex in use, or this get throws.
      ReceiveSoftActivity$HeaderInfo headerInfo = (ReceiveSoftActivity$HeaderInfo)this$0.headerList.get(appInfo.groupIndex);
      String title = headerInfo.titleText + "(" + headerInfo.count + ")";
      item.tvTitle.setText(title);
      // An empty rightText shows the default label. Only in that case is the edit row's visibility
      // updated.
      if(TextUtils.isEmpty(headerInfo.rightText)) {
         item.tvRight.setText(2131230978);
         this.setEditViewVisible(item, headerInfo.isEditMode);
      } else {
         item.tvRight.setText(headerInfo.rightText);
      }

      // Listeners are reattached on every bind because a recycled header view may now belong to
      // another group. Each listener carries the current headerInfo or appInfo.
      item.tv_group_cancel.setTag(item);
      item.tv_group_cancel.setOnClickListener(new ReceiveSoftActivity$SoftAdapter$1(this, headerInfo));
      item.tv_group_del_all.setOnClickListener(new ReceiveSoftActivity$SoftAdapter$2(this, appInfo));
      item.tv_group_selelct_all.setOnClickListener(new ReceiveSoftActivity$SoftAdapter$3(this, headerInfo));
      item.tvRight.setTag(item);
      item.tvRight.setOnClickListener(new ReceiveSoftActivity$SoftAdapter$4(this, headerInfo));
      return convertView;
   }

   /**
    * Only flips the flags. The caller must refresh the list for checkboxes to change.
    */
   void setAllItemSelect(boolean isSelected, int groupIndex) {
      Iterator iterator = this.dataList.iterator();

      while(iterator.hasNext()) {
         ReceiveSoftActivity$GroupAppInfo appInfo = (ReceiveSoftActivity$GroupAppInfo)iterator.next();
         if(appInfo.groupIndex == groupIndex) {
            appInfo.isSelected = isSelected;
         }
      }

   }

   void deleteAllSelectedItem(int groupIndex) {
      // Iterates from the end so a removal never shifts the lower indices still to be visited.
      // With size 3, index 2 is removed, then 1 and 0 are checked unchanged.
      for(int i = this.dataList.size() - 1; i >= 0; --i) {
         ReceiveSoftActivity$GroupAppInfo appInfo = (ReceiveSoftActivity$GroupAppInfo)this.dataList.get(i);
         if(appInfo != null && groupIndex == appInfo.groupIndex && appInfo.isSelected) {
            this.dataList.remove(appInfo);
            // tag of the header whose count is decreased; -1 means none
            int tag = -1;
            // The tag picks which header count to decrement. It becomes 1 for a flash-list entry
            // or a downloaded file, and 2 for a locally saved file. Later assignments win, so a
            // row with both downAppInfo and a saved appInfo decrements the tag-2 header.
            if(appInfo.downAppInfo != null) {
               found: {
                  // Only the first entry with a matching package is removed. The loop breaks right
                  // after the remove, so the iterator is never advanced past a removal. Leaving by
                  // break found skips the tag = -1 reset below.
                  if(this$0.flashAppList != null && this$0.flashAppList.size() > 0) {
                     Iterator iterator = this$0.flashAppList.iterator();

                     while(iterator.hasNext()) {
                        DotStub$DataBuilder$DataInfo info = (DotStub$DataBuilder$DataInfo)iterator.next();
                        if(TextUtils.equals(info.packageName, appInfo.downAppInfo.packageName)) {
                           this$0.flashAppList.remove(info);
                           if(this$0.flashReqPkgList != null && this$0.flashReqPkgList.size() > 0 && this$0.flashReqPkgList.contains(info)) {
                              this$0.flashReqPkgList.remove(info);
                           }

                           // The flash list is persisted after each removed entry, not once at the
                           // end.
                           this$0.saveFlashJson(this$0.flashAppList);
                           tag = 1;
                           break found;
                        }
                     }
                  }

                  tag = -1;
               }

               if(!TextUtils.isEmpty(appInfo.downAppInfo.downPath)) {
                  // A failure to delete the task or file is only logged, and tag still becomes 1
                  // afterwards.
                  try {
                     this$0.multiTaskBuiler.delTaskByPkgName(appInfo.downAppInfo.packageName, appInfo.downAppInfo.downUrl);
                     File file = new File(appInfo.downAppInfo.downPath);
                     if(file != null && file.exists()) {
                        file.delete();
                     }
                  } catch (Throwable e) {
                     Log.e("ReceiveSoftActivity", "[deleteAllSelectedItem][Throwable]" + e);
                  }

                  tag = 1;
               }
            }

            if(appInfo.appInfo != null && !TextUtils.isEmpty(appInfo.appInfo.savePath)) {
               // The database record is removed by md5 before the saved file is deleted.
               DataCenter.getInstance().getDbOperator().deleteFileByMd5(appInfo.appInfo.md5);
               File file = new File(appInfo.appInfo.savePath);
               if(file != null && file.exists()) {
                  file.delete();
               }

               tag = 2;
            }

            Iterator headerIterator = this$0.headerList.iterator();

            while(headerIterator.hasNext()) {
               ReceiveSoftActivity$HeaderInfo headerInfo = (ReceiveSoftActivity$HeaderInfo)headerIterator.next();
               if(tag >= 0 && headerInfo.tag == tag) {
                  --headerInfo.count;
               }
            }
         }
      }

   }

   void setEditViewVisible(ReceiveSoftActivity$SoftAdapter$HeaderHolder item, boolean isEditMode) {
      // The edit row and the right label are mutually exclusive: 0 is View.VISIBLE, 8 is
      // View.GONE.
      item.rl_group_edit.setVisibility(isEditMode?0:8);
      item.tvRight.setVisibility(isEditMode?8:0);
   }

   @Override
   public long getHeaderId(int i) {
      // Rows of one group should be contiguous so they share a single header.
      return (long)((ReceiveSoftActivity$GroupAppInfo)this.dataList.get(i)).groupIndex;
   }

   @Override
   public int getCount() {
      return this.dataList.size();
   }

   @Override
   public Object getItem(int i) {
      return this.dataList.get(i);
   }

   @Override
   public long getItemId(int i) {
      // The id is the position, so it is not stable when rows are removed.
      return (long)i;
   }

   @Override
   public View getView(final int position, View view, ViewGroup viewGroup) {
      ReceiveSoftActivity$SoftAdapter$ItemHolder holder;
      if(view == null) {
         holder = new ReceiveSoftActivity$SoftAdapter$ItemHolder(this);
         view = LayoutInflater.from(this.mContext).inflate(2130968658, viewGroup, false);
         holder.btnAppOpt = (Button)view.findViewById(2131689950);
         holder.tvAppTitle = (TextView)view.findViewById(2131689658);
         holder.tvAd = (TextView)view.findViewById(2131689998);
         holder.tvAppContent = (TextView)view.findViewById(2131689659);
         holder.tvSpeed = (TextView)view.findViewById(2131689682);
         holder.imgAppIcon = (ImageView)view.findViewById(2131689949);
         holder.checkBox = (ImageView)view.findViewById(2131689980);
         holder.pb_bottom = (ProgressBar)view.findViewById(2131689999);
         // The checkbox starts hidden and the button listener is set only once per inflated view.
         // The row position travels in the tags set below, which are refreshed on every bind.
         holder.checkBox.setVisibility(8);
         holder.btnAppOpt.setOnClickListener(new ReceiveSoftActivity$SoftAdapter$5(this));
         holder.position = position;
         view.setTag(holder);
      } else {
         holder = (ReceiveSoftActivity$SoftAdapter$ItemHolder)view.getTag();
      }

      holder.checkBox.setTag(Integer.valueOf(position));
      holder.btnAppOpt.setTag(Integer.valueOf(position));
      DisplayImageOptions options = (new DisplayImageOptions.Builder()).cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(2130837641).showImageForEmptyUri(2130837641).build();
      // Cleared so a recycled view does not show another row's speed. updatePb fills it in while a
      // download runs.
      holder.tvSpeed.setText("");
      ReceiveSoftActivity$GroupAppInfo appInfo = (ReceiveSoftActivity$GroupAppInfo)this.dataList.get(position);
      holder.checkBox.setOnClickListener(new ReceiveSoftActivity$SoftAdapter$6(this, appInfo));
      ReceiveSoftActivity$HeaderInfo headerInfo = (ReceiveSoftActivity$HeaderInfo)this$0.headerList.get(appInfo.groupIndex);
      if(headerInfo.isEditMode) {
         holder.checkBox.setVisibility(0);
         holder.btnAppOpt.setVisibility(8);
         holder.checkBox.setSelected(appInfo.isSelected);
      } else {
         holder.btnAppOpt.setVisibility(0);
         holder.checkBox.setVisibility(8);
      }

      if(2 == appInfo.groupIndex) {
         holder.pb_bottom.setVisibility(8);
         // State 1002 uses the same label as INSTALL_COMPLETE and makes onBtnClick open rather
         // than install. Any other state uses the DOWN_COMPLETE label.
         if(appInfo.appInfo.state == 1002) {
            holder.btnAppOpt.setText(this$0.getString(2131230952));
         } else {
            holder.btnAppOpt.setText(this$0.getString(2131230911));
         }

         holder.tvAppTitle.setText(appInfo.appInfo.fileDisplayName);
         holder.tvAppContent.setText(Utils.calcSize(appInfo.appInfo.fileSize));

         // If displayImage throws, the loader is re-initialised and the call retried once. A
         // second failure is ignored and the icon is left as it was.
         try {
            ImageLoader.getInstance().displayImage("file://" + appInfo.appInfo.fileThumbUrl, holder.imgAppIcon, options);
         } catch (Throwable e) {
            try {
               TransferApplication.getInstance().doInitImageLoader();
               ImageLoader.getInstance().displayImage("file://" + appInfo.appInfo.fileThumbUrl, holder.imgAppIcon, options);
            } catch (Throwable ignored) {
            }
         }
      } else if(appInfo.groupIndex == 0) {
         // The bar is only shown here; its progress value is set by updatePb.
         if(DotStub$DataBuilder$DataInfo$Status.DOWN_PROGRESS == appInfo.downAppInfo.status) {
            holder.pb_bottom.setVisibility(0);
         } else {
            holder.pb_bottom.setVisibility(8);
         }

         int resId = this.getResIdByState(appInfo.downAppInfo.status);
         holder.btnAppOpt.setText(resId);
         holder.tvAppTitle.setText(appInfo.downAppInfo.showName);
         holder.tvAppContent.setText(Utils.calcSize(appInfo.downAppInfo.fileSize));

         try {
            ImageLoader.getInstance().displayImage(appInfo.downAppInfo.iconUrl, holder.imgAppIcon, options);
         } catch (Throwable e) {
            try {
               TransferApplication.getInstance().doInitImageLoader();
               ImageLoader.getInstance().displayImage(appInfo.downAppInfo.iconUrl, holder.imgAppIcon, options);
            } catch (Throwable ignored) {
            }
         }
      } else if(1 == appInfo.groupIndex) {
         if(DotStub$DataBuilder$DataInfo$Status.DOWN_PROGRESS == appInfo.downAppInfo.status) {
            holder.pb_bottom.setVisibility(0);
         } else {
            holder.pb_bottom.setVisibility(8);
         }

         int resId = this.getResIdByState(appInfo.downAppInfo.status);
         holder.btnAppOpt.setText(resId);
         // Only group 1 rows update the ad marker.
         if(this$0.mAdAppPkgName.contains(appInfo.downAppInfo.packageName)) {
            holder.tvAd.setVisibility(0);
         } else {
            holder.tvAd.setVisibility(8);
         }

         holder.tvAppTitle.setText(appInfo.downAppInfo.showName);
         holder.tvAppContent.setText(Utils.calcSize(appInfo.downAppInfo.fileSize));

         try {
            ImageLoader.getInstance().displayImage(appInfo.downAppInfo.iconUrl, holder.imgAppIcon, options);
         } catch (Throwable e) {
            try {
               TransferApplication.getInstance().doInitImageLoader();
               ImageLoader.getInstance().displayImage(appInfo.downAppInfo.iconUrl, holder.imgAppIcon, options);
            } catch (Throwable ignored) {
            }
         }
      }

      return view;
   }

   public int getResIdByState(DotStub$DataBuilder$DataInfo$Status state) {
      // A null status or one not listed below keeps this default label.
      int resId = 2131231064;
      if(state != null) {
         switch(state) {
         case DOWN_COMPLETE:
            resId = 2131230911;
            break;
         case INSTALL_ING:
            resId = 2131231136;
            break;
         case INSTALL_COMPLETE:
            resId = 2131230952;
            break;
         case DOWN_WAIT:
            resId = 2131230854;
            break;
         case DOWN_PROGRESS:
            resId = 2131230959;
            break;
         case DOWN_SUSPEND:
            resId = 2131230902;
            break;
         default:
            break;
         }
      }

      return resId;
   }

   public void onBtnClick(View v) {
      int position = ((Integer)v.getTag()).intValue();
      // Requires position < size, since the tag may hold a position from before the list shrank.
      if(this.dataList != null && this.dataList.size() > 0 && this.dataList.size() >= position + 1) {
         ReceiveSoftActivity$GroupAppInfo appInfo = (ReceiveSoftActivity$GroupAppInfo)this.dataList.get(position);
         switch(appInfo.groupIndex) {
         case 0:
         case 1:
            // Installed apps open, downloaded apps install, running downloads cancel, and every
            // other status starts a download.
            if(appInfo.downAppInfo.status == DotStub$DataBuilder$DataInfo$Status.INSTALL_COMPLETE) {
               this.openApp(appInfo.downAppInfo.packageName);
            } else if(appInfo.downAppInfo.status == DotStub$DataBuilder$DataInfo$Status.DOWN_COMPLETE) {
               this.installApp(appInfo.downAppInfo.downPath);
            } else if(appInfo.downAppInfo.status == DotStub$DataBuilder$DataInfo$Status.DOWN_PROGRESS) {
               this$0.cancelDown(appInfo.downAppInfo.packageName);
            } else {
               this.flashOrTjAppOpt(appInfo);
            }
            break;
         case 2:
            this.localAppOpt(appInfo);
         }
      }

   }

   private void flashOrTjAppOpt(ReceiveSoftActivity$GroupAppInfo appInfo) {
      // The network status is read afresh for each test. 0 shows the disconnect dialog, 1
      // downloads directly, and values above 1 show a tip first. Negative values do nothing.
      if(NetUtils.getNetworkStatus() == 0) {
         this$0.showNetWorkDisconnectDialog(2131230936);
      } else if(NetUtils.getNetworkStatus() == 1) {
         this$0.toDownloadApp(appInfo.downAppInfo);
      } else if(NetUtils.getNetworkStatus() > 1) {
         this$0.showTipDownInData(appInfo.downAppInfo);
      }

   }

   private void localAppOpt(ReceiveSoftActivity$GroupAppInfo appInfo) {
      if(appInfo.appInfo.state == 1002) {
         // State 1002 treats fileName as the package name to launch.
         this.openApp(appInfo.appInfo.fileName);
      } else {
         History_FileInfo info = appInfo.appInfo;
         File file = new File(info.savePath);
         if(file != null && file.exists()) {
            this.installApp(info.savePath);
         } else {
            Toast.makeText(this$0.getApplicationContext(), this$0.getString(2131230954), 0).show();
         }
      }

   }

   private void installApp(String savePath) {
      try {
         File file = new File(savePath);
         if(file != null && file.exists()) {
            Intent apkIntent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.fromFile(file);
            // FLAG_ACTIVITY_NEW_TASK, required because mContext is held as a plain Context rather
            // than an Activity.
            apkIntent.addFlags(268435456);
            apkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            this.mContext.startActivity(apkIntent);
         } else {
            Toast.makeText(this$0.getApplicationContext(), this$0.getString(2131230954), 0).show();
         }
      } catch (Throwable e) {
         Log.e("ReceivedAppActivity", "[Throwable][app install 失败]" + e.getLocalizedMessage());
      }

   }

   private void openApp(String pkgName) {
      try {
         PackageManager packageManager = this.mContext.getPackageManager();
         // getLaunchIntentForPackage returns null when the package has no launcher entry. The
         // resulting exception lands in the catch below and shows the toast.
         Intent tjLaunchIntent = packageManager.getLaunchIntentForPackage(pkgName);
         tjLaunchIntent.setFlags(337641472);
         this.mContext.startActivity(tjLaunchIntent);
      } catch (Throwable e) {
         Log.e("ReceivedAppActivity", "app 打开失败" + e.getLocalizedMessage());
         Toast.makeText(this$0.getApplicationContext(), this$0.getString(2131230907), 0).show();
      }

   }

   /**
    * Updates only the on-screen row. With first visible position 5 and position 8, child 3 is
    * used, and rows above the screen give a negative index and are skipped. The status comes from
    * dataIndex, which may differ from position.
    */
   public void updateBtnState(int position, int dataIndex) {
      if(this.dataList != null && this.dataList.size() > 0) {
         int firstPosition = this$0.app_list_view.getFirstVisiblePosition();
         int wantedChild = position - firstPosition;
         if(wantedChild >= 0) {
            WrapperView itemView = (WrapperView)this$0.app_list_view.getListChildAt(wantedChild);
            if(itemView != null && itemView.getItem() != null) {
               ReceiveSoftActivity$SoftAdapter$ItemHolder holder = (ReceiveSoftActivity$SoftAdapter$ItemHolder)itemView.getItem().getTag();
               if(holder != null) {
                  DotStub$DataBuilder$DataInfo$Status status = this$0.getStatusDataInfo(dataIndex);
                  if(DotStub$DataBuilder$DataInfo$Status.DOWN_PROGRESS == status) {
                     holder.pb_bottom.setVisibility(0);
                  } else {
                     // Leaving the download state clears the speed and hides the bar.
                     holder.tvSpeed.setText("");
                     holder.pb_bottom.setVisibility(8);
                  }

                  int resId = this.getResIdByState(status);
                  holder.btnAppOpt.setText(resId);
               }
            }
         }
      }

   }

   public void updatePb(int position, long speed) {
      if(this.dataList != null && this.dataList.size() > 0) {
         int firstPosition = this$0.app_list_view.getFirstVisiblePosition();
         int wantedChild = position - firstPosition;
         if(wantedChild >= 0) {
            WrapperView itemView = (WrapperView)this$0.app_list_view.getListChildAt(wantedChild);
            if(itemView != null && itemView.getItem() != null) {
               ReceiveSoftActivity$SoftAdapter$ItemHolder holder = (ReceiveSoftActivity$SoftAdapter$ItemHolder)itemView.getItem().getTag();
               if(holder != null) {
                  ReceiveSoftActivity$GroupAppInfo appInfo = (ReceiveSoftActivity$GroupAppInfo)this.dataList.get(position);
                  switch(appInfo.groupIndex) {
                  case 0:
                  case 1:
                     if(DotStub$DataBuilder$DataInfo$Status.DOWN_PROGRESS == appInfo.downAppInfo.status) {
                        holder.pb_bottom.setVisibility(0);
                        // Multiplying in long before dividing keeps the precision. For example,
                        // 3,000,000 of 12,000,000 bytes gives 25. A zero fileSize gives 0 instead
                        // of dividing by zero, and values above 100 are clamped.
                        int progress = appInfo.downAppInfo.fileSize > 0L?(int)(100L * appInfo.downAppInfo.progressSize / appInfo.downAppInfo.fileSize):0;
                        if(progress > 100) {
                           progress = 100;
                        }

                        holder.btnAppOpt.setText(2131230959);
                        holder.pb_bottom.setProgress(progress);
                        // The speed is formatted with the same size formatter as the file sizes.
                        holder.tvSpeed.setText(Utils.calcSize(speed));
                     } else {
                        holder.pb_bottom.setVisibility(8);
                        holder.tvSpeed.setText("");
                     }
                  }
               }
            }
         }
      }

   }
}
