package com.os360.dotstub.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub$DataBuilder$DataInfo;
import com.os360.dotstub.DotStub$DataBuilder$DataInfo$Status;
import com.os360.dotstub.R;
import com.os360.dotstub.Utils;
import com.os360.dotstub.cache.ThreadHelper;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.views.DownloadProgressbarTextView;
import com.os360.dotstub.views.DownloadStateTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for related apps. It reports each item's impression once, when its row is visible,
 * and redraws cells on download status changes.
 */
public class DownloadAppInfoDetailActivity$IntroduceAdapter extends BaseAdapter{

    final DownloadAppInfoDetailActivity activity;
    Context mContext;
    private LayoutInflater inflater;
    /**
     * Counts reported items. Once it reaches the list size, visibility checks stop.
     */
    private int hadImplCount = 0;
    List<DotStub$DataBuilder$DataInfo> dataInfos;
    Utils utils;

    public DownloadAppInfoDetailActivity$IntroduceAdapter(DownloadAppInfoDetailActivity activity, Context context, ArrayList list) {
        this.activity = activity;
        this.mContext = context;
        inflater = (LayoutInflater) this.mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Shallow copy. The list is separate, but the DataInfo objects, and the hadImpl flags set
        // on them, are shared with the caller.
        dataInfos =  (ArrayList) list.clone();
        utils = new Utils();
    }

    @Override
    public int getCount() {
        return dataInfos == null ?0:dataInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return dataInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Works only while the grid title's bottom lies below tv_safe. Distances are compared in dp.
     * For example, with the title at 400dp and the line at 560dp the gap is 160, so only row 1 is
     * reported. A gap of 220 or more reports both rows.
     */
    public void doImplByPosition(){
        if(dataInfos != null  && dataInfos.size() > 0 && hadImplCount < dataInfos.size() ){
        Rect mRect = new Rect();
        activity.tv_safe.getGlobalVisibleRect(mRect);

        Rect rect = new Rect();
        activity.tv_introduce_title.getGlobalVisibleRect( rect);
        if (rect.bottom> mRect.bottom) {
            Rect lineRect = new Rect();
            activity.line_view.getGlobalVisibleRect( lineRect);
            if(activity.pxTodp(activity.context,rect.bottom)<=activity.pxTodp(activity.context, lineRect.bottom)-100){
                doImplByLineNumber(1);

            }
            if(activity.pxTodp(activity.context,rect.bottom)<=activity.pxTodp(activity.context, lineRect.bottom)-220){
                doImplByLineNumber(2);
            }
        }
        }
    }

    /**
     * Only rows 1 and 2 are accepted, 4 items each, so at most the first 8 are reported.
     */
    public void doImplByLineNumber(int lineNumber){
        if((lineNumber == 1 || lineNumber == 2)&&dataInfos != null
                && dataInfos.size() > 0 && hadImplCount < dataInfos.size()) {
            int implLineNumber = lineNumber*4;
            for (int i = 0; i< dataInfos.size() && i < implLineNumber;i++) {
                final DotStub$DataBuilder$DataInfo info = dataInfos.get(i);
                if(info != null && !info.hadImpl){
                    // The flag and count are set before the thread starts, so repeated scroll
                    // events cannot report the same item twice.
                    info.hadImpl = true;
                    hadImplCount++;
                    Log.e("DownloadAppInfoDetailActivity","[IntroduceImpl][pkgName]"+info.packageName);
                    new Thread() {
                        @Override
                        public void run() {
                            DotStub.getInstance(mContext).doImpByUser(info,info.channel);
                        }
                    }.start();
                }
            }
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DownloadAppInfoDetailActivity$IntroduceAdapter$GirdTemp gt = null;
        // Child views are cached in the tag on first inflate and reused when a cell is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_detail_introduce_item, null);
            gt = new DownloadAppInfoDetailActivity$IntroduceAdapter$GirdTemp(this);
            gt.app_icon = (ImageView) convertView.findViewById(R.id.app_icon);
            gt.app_title = (TextView) convertView.findViewById(R.id.app_title);
            gt.downTextView = (DownloadStateTextView) convertView.findViewById(R.id.task_action_btn_progress_txt);
            gt.downTextView.setSelected(true);
            gt.downTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            gt.downProgressView =  (DownloadProgressbarTextView) convertView.findViewById(R.id.task_action_btn_progress);
            convertView.setTag(gt);
        }else { gt = (DownloadAppInfoDetailActivity$IntroduceAdapter$GirdTemp)convertView.getTag();}

        final DotStub$DataBuilder$DataInfo info  = (DotStub$DataBuilder$DataInfo)getItem(position);
        gt.app_title.setText(info.showName);
        // The position is kept on the view, so a click reads the index of the cell's current item,
        // not the one it was created for.
        gt.downTextView.setTag(position);
        gt.downTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore clicks arriving faster than 300 ms apart
                if (System.currentTimeMillis() - activity.lastClickTimeStamp < 300L) {
                    Log.e("DownloadAppInfoDetailActivity","[click too ofen]");
                    return;
                }
                activity.lastClickTimeStamp = System.currentTimeMillis();
                int pos = (int) v.getTag();
                if(dataInfos != null && dataInfos.size() > 0 && pos >= 0 && pos < dataInfos.size()){
                    final DotStub$DataBuilder$DataInfo info = dataInfos.get(pos);
                    // 点击逻辑
                    DotStub$DataBuilder$DataInfo$Status appStatus = info.status;
                    switch (appStatus) {
                        case NONE:
                        case DOWN_SUSPEND:
                        case DOWN_FAIL:
                        case DOWN_WAIT:
                            // Network types above 1 go through the data-use dialog. Others start
                            // the download at once on a worker thread.
                            if(activity.netStatus.getNetworkType() > 1){
                                activity.showNetTipsDialog(dataInfos.get(pos).packageName,
                                        dataInfos.get(pos).iconUrl,dataInfos.get(pos).showName);
                            }else {
                                ThreadHelper.getInstance().postToWorker(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.downloadBuiler.excuteByPackageName(info);
                                    }
                                });
                                Log.e("DownloadAppInfoDetailActivity","[getDataAndInitView][pkg to down]"+dataInfos.get(pos).packageName);
                            }
                            break;

                        case DOWN_START:
                        case DOWN_PROGRESS:
                            // 暂停下载
                            activity.downloadBuiler.cancel(info.packageName);
                            break;

                        case INSTALL_COMPLETE:
                        case INSTALL_OPENED:
                        case INSTALL_NOT_OPENED:
                            utils.openApp(activity.context, info.packageName);
                            break;
                        case OTHER_SPACE_NOT_ENOUGH:
                            Toast.makeText(activity.context, activity.context.getText(R.string.toast_not_space), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Every bind resets the cell to its start look. The real status is only drawn by
        // updateView on the next callback.
        gt.downProgressView.showDownStartView();
        gt.downTextView.showDownStartView();
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing).build();
            ImageLoader.getInstance().displayImage(info.iconUrl, gt.app_icon, options);
        }catch (Throwable e){
            Log.e("DownloadAppInfoDetailActivity","[ImageLoader][Exception]"+e);
            try {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing).build();
                ImageLoader.getInstance().displayImage(info.iconUrl, gt.app_icon, options);
            }catch (Throwable err){
                Log.e("DownloadAppInfoDetailActivity","[ImageLoader][Exception][innerError]"+err);
            }
        }
        return convertView;
    }

    /**
     * Copies status and size into every entry with the same package, duplicates included, and
     * redraws each one that is on screen.
     */
    final void updateViewByDataInfo(DotStub$DataBuilder$DataInfo info){
        if(dataInfos != null  && dataInfos.size() >0){
            int position = 0;
            for(DotStub$DataBuilder$DataInfo infoLis:dataInfos){
                if(TextUtils.equals(infoLis.packageName, info.packageName)){
                    infoLis.status = info.status;
                    infoLis.fileSize = info.fileSize;
                    updateView(position,infoLis);
                }
                position++;
            }
        }
    }


    final void updateViewByDataInfo(String pkgname, DotStub$DataBuilder$DataInfo$Status status){
        if(dataInfos != null  && dataInfos.size() >0){
            int position = 0;
            for(DotStub$DataBuilder$DataInfo infoLis:dataInfos){
                if(TextUtils.equals(infoLis.packageName, pkgname)){
                    infoLis.status = status;
                    updateView(position,infoLis);
                }
                position++;
            }
        }
    }

    /**
     * Maps a data position to a grid child. For example, position 5 with the first visible at 4 is
     * child 1. Rows above or below the screen have no child and are skipped.
     */
    private void updateView(int position, DotStub$DataBuilder$DataInfo info){
        int currentItemNum = activity.mGridView.getFirstVisiblePosition();
        int listItemNum = position - currentItemNum;
        if (listItemNum >= 0) {
            View view = activity.mGridView.getChildAt(position - currentItemNum);
            if(view != null && dataInfos != null && dataInfos.size() >position){
                DownloadAppInfoDetailActivity$IntroduceAdapter$GirdTemp holder = (DownloadAppInfoDetailActivity$IntroduceAdapter$GirdTemp)view.getTag();
                DotStub$DataBuilder$DataInfo listInfo = dataInfos.get(position);
                switch (info.status) {
                    case INSTALL_FAIL:
                        holder.downProgressView.showDownInstallFailView();
                        holder.downTextView.showDownInstallFailView();
                        break;
                    case INSTALL_COMPLETE:
                        holder.downProgressView.showDownInstallCompleteView();
                        holder.downTextView.showDownInstallCompleteView();
                        break;
                    case NONE:
                        holder.downProgressView.showDownProgressView(0);
                        holder.downTextView.showDownProgressView(0);
                        break;
                    case DOWN_PROGRESS:
                        if (listInfo.fileSize > 0) {
                            // Computed in long before the cast. For example, 30 of 120 gives 25%.
                            // With a size of 0, the cell keeps its previous look.
                            int per = (int) ((listInfo.progressSize * 100) / listInfo.fileSize);
                            holder.downProgressView.showDownProgressView(per + "%", per);
                            holder.downTextView.showDownProgressView(per + "%", per);
                        }
                        break;
                    case DOWN_SUSPEND:
                        holder.downProgressView.showDownSuspendView();
                        holder.downTextView.showDownSuspendView();
                        break;
                    case DOWN_WAIT:
                        holder.downProgressView.showDownPreStartView();
                        holder.downTextView.showDownPreStartView();
                        break;
                    // One toast is shown for each matching item that is on screen.
                    case OTHER_SPACE_NOT_ENOUGH:
                        Toast.makeText(activity.context, activity.context.getText(R.string.toast_not_space), Toast.LENGTH_LONG).show();
                        break;
                    case DOWN_COMPLETE:
                        holder.downProgressView.showDownCompleteView();
                        holder.downTextView.showDownCompleteView();
                        break;
                    case INSTALL_START:
                    case INSTALL_ING:
                        holder.downProgressView.showDownInstallView();
                        holder.downTextView.showDownInstallView();
                        break;
                    default:
                        break;

                }

            }
        }
    }
}
