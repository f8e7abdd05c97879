package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

import java.text.DecimalFormat;
import java.util.List;

class PreDownLoadActiviry$DownListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<PreDownLoadActiviry$DownInfo> list;
    final PreDownLoadActiviry activity;

    /**
     * 重载构造函数，初始化数据
     *
     * @param mContext    上下文
     */


    public PreDownLoadActiviry$DownListAdapter(PreDownLoadActiviry activiry,Context mContext, List list) {
        super();
        activity = activiry;
        this.mContext = mContext;
        this.list = list;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void refreshAllAdapterData(List<PreDownLoadActiviry$DownInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return list.size();
    }


    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * 控件填装数据方法
     */
    @SuppressLint({"ViewHolder", "InflateParams", "NewApi"})
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        PreDownLoadActiviry$ViewHodler holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.down_task_item, null);
            holder = new PreDownLoadActiviry$ViewHodler(activity);
            //进度条
            holder.bar = (ProgressBar) view.findViewById(R.id.task_progress_bar);
            //状态
            holder.task_status_tv = (TextView) view.findViewById(R.id.task_status_name);
            //图标
            holder.img = (ImageView) view.findViewById(R.id.task_icon_iv);
            //标题
            holder.titleView = (TextView) view.findViewById(R.id.task_title_name);
            holder.task_speed = (TextView) view.findViewById(R.id.task_speed);
            holder.task_action_btn = (Button) view.findViewById(R.id.task_action_btn);
            holder.note = (TextView) view.findViewById(R.id.task_note_tv);

            holder.listener = new PreDownLoadActiviry$ItemClickListener(activity);
            view.setTag(holder);

        } else {
            holder = (PreDownLoadActiviry$ViewHodler) view.getTag();
        }
        holder.setButtonStyle(2);
        if (Build.VERSION.SDK_INT >= 21) {
            holder.bar.setProgressDrawable(activity.getDrawable(R.drawable.down_load_progress_bg));
        } else {
            holder.bar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.down_load_progress_bg));
        }

        holder.task_action_btn.setOnClickListener(holder.listener);

        PreDownLoadActiviry$DownInfo item = list.get(position);

        holder.listener.setPkgName(item.pkgName);
        holder.listener.setUrl(item.downUrl);
        holder.listener.setPossition(position);
        holder.listener.setFilePath(item.filePath);
        holder.listener.setFileSize(item.fileSize);
        holder.listener.setDownSize(item.currentSize);


        holder.titleView.setText(item.showName);
        int bar = 0;
        if (item.fileSize != 0)
            bar = (int) (item.currentSize * 100 / item.fileSize);

        if (bar >= 100)
            bar = 100;

        holder.task_speed.setText("");
        holder.task_status_tv.setText("");
        holder.bar.setProgress(bar);
        holder.note.setText(item.note);

        String info = Utils.calcSize(item.fileSize);
        String status = Utils.calcSize(item.currentSize);

        holder.note.setVisibility(View.GONE);
        switch (item.status) {

            case 33:
                holder.task_speed.setText("");
                holder.task_status_tv.setText(info);
                holder.bar.setProgress(100);
                holder.bar.setVisibility(View.GONE);
                holder.setButtonStyle(1);
                holder.task_action_btn.setText(activity.getResources().getString(R.string.s_open));
                break;

            case 34:
                holder.bar.setVisibility(View.GONE);
                holder.task_speed.setText("");
                holder.task_action_btn.setText(activity.getResources().getString(R.string.s_install));

                break;
            case 35:
                holder.bar.setVisibility(View.GONE);
                holder.task_status_tv.setText(info);
                holder.task_action_btn.setText(activity.getResources().getString(R.string.s_to_be_install));

                break;

            case 36:
                holder.bar.setVisibility(View.GONE);
                holder.task_status_tv.setText(info);
                holder.task_action_btn.setText(activity.getResources().getString(R.string.s_installing));

                break;
            //已下载待安装可以安装
            case 1004:

                holder.task_status_tv.setText(info);
                holder.bar.setProgress(100);
                holder.bar.setVisibility(View.GONE);
                holder.task_action_btn.setText(activity.getResources().getString(R.string.s_install));
                break;

            case 1005:
                holder.task_status_tv.setText(info);
                holder.note.setVisibility(View.VISIBLE);
                holder.bar.setVisibility(View.GONE);
                holder.task_action_btn.setText(activity.getResources().getString(R.string.s_download));

                break;
            //下载中
            case 1006:
                holder.task_status_tv.setText(status + "/" + info);
                holder.bar.setVisibility(View.VISIBLE);
                holder.task_speed.setText(item.speed);
                holder.task_action_btn.setText(activity.getResources().getString(R.string.s_stop));

                break;
            //暂停
            case 1007:
                holder.task_status_tv.setText(status + "/" + info);
                holder.bar.setVisibility(View.VISIBLE);
                holder.task_action_btn.setText(activity.getResources().getString(R.string.s_continue));
                holder.setButtonStyle(3);
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.bar.setProgressDrawable(activity.getDrawable(R.drawable.down_load_progress_pause_bg));
                } else {
                    holder.bar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.down_load_progress_pause_bg));
                }
                break;
            //加入队列中
            case 1008:
                holder.task_status_tv.setText(info);
                holder.bar.setVisibility(View.VISIBLE);
                holder.bar.setProgress(bar);
                holder.task_action_btn.setText(activity.getResources().getString(R.string.s_waitting));
                break;

            default:
                holder.task_status_tv.setText(info);
                holder.task_action_btn.setText(activity.getResources().getString(R.string.s_download));
                break;
        }

        try {

            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.bg_img_load_fail).build();
            ImageLoader.getInstance().displayImage(item.iconUrl, holder.img, options);

        } catch (Exception e) {
            Log.e("PreDownLoadActiviry", "[ImageLoader][Exception]" + e);
            try {
                TransferApplication.getInstance().doInitImageLoader();
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.bg_img_load_fail).build();
                ImageLoader.getInstance().displayImage(item.iconUrl, holder.img, options);
            } catch (Exception e2) {

                Log.e("PreDownLoadActiviry", "[ImageLoader][Exception][innerError]" + e2);

            }

        }

        return view;
    }

    /**
     * 之后用于更新下载的进度条
     */
    @SuppressLint("NewApi")
    public void updateView(int position, PreDownLoadActiviry$DownInfo data, String speed) {
        String info;
        String downloaded;
        int firstVisiblePosition = activity.downListView.getFirstVisiblePosition();
        if (position - firstVisiblePosition >= 0) {
            View view = activity.downListView.getChildAt(position - firstVisiblePosition);
            if (view != null) {
                PreDownLoadActiviry$ViewHodler holder = (PreDownLoadActiviry$ViewHodler) view.getTag();
                if (holder == null) {
                    Log.e("PreDownLoadActiviry", "[error][updateView][holder is null]");
                    return;
                }

                int bar = 0;
                if (data.fileSize != 0)
                    bar = (int) (data.currentSize * 100 / data.fileSize);
                if (bar >= 100)
                    bar = 100;

                holder.setButtonStyle(2);
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.bar.setProgressDrawable(activity.getDrawable(R.drawable.down_load_progress_bg));
                } else {
                    holder.bar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.down_load_progress_bg));
                }
                String speeds = speed + "/s";
                if (data.fileSize < 1073741824L) {
                    info = new DecimalFormat("0.0").format((float) data.fileSize / 1024 / 1024) + "M";
                    downloaded = new DecimalFormat("0.0").format((float) data.currentSize / 1024 / 1024);
                } else {
                    info = new DecimalFormat("0.0").format((float) data.fileSize / 1024 / 1024 / 1024) + "G";
                    downloaded = new DecimalFormat("0.0").format((float) data.currentSize / 1024 / 1024 / 1024);
                }

                holder.listener.setUrl(data.downUrl);
                holder.listener.setDownSize(data.currentSize);
                if(TextUtils.isEmpty(holder.listener.getFilePath()))
                {
                    holder.listener.setFilePath(data.filePath);
                }

                holder.bar.setVisibility(View.VISIBLE);
                holder.note.setVisibility(View.GONE);
                switch (data.status) {

                    case 1004:
                        holder.task_speed.setText("");
                        holder.bar.setProgress(100);
                        holder.bar.setVisibility(View.GONE);
                        holder.task_status_tv.setText(info);
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_install));
                        break;

                    case 1005:
                        holder.task_speed.setText("");
                        holder.note.setVisibility(View.VISIBLE);
                        holder.bar.setVisibility(View.GONE);
                        holder.bar.setProgress(bar);
                        holder.task_status_tv.setText(downloaded + "/" + info);
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_download));

                        break;
                    case 1006:
                        holder.task_speed.setText(speeds);
                        holder.bar.setProgress(bar);
                        holder.task_status_tv.setText(downloaded + "/" + info);
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_stop));
                        break;
                    case 1007:
                        holder.task_speed.setText("");
                        holder.bar.setProgress(bar);
                        holder.task_status_tv.setText(downloaded + "/" + info);
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_continue));
                        holder.setButtonStyle(3);
                        if (Build.VERSION.SDK_INT >= 21) {
                            holder.bar.setProgressDrawable(activity.getDrawable(R.drawable.down_load_progress_pause_bg));
                        } else {
                            holder.bar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.down_load_progress_pause_bg));
                        }
                        break;
                    case 1008:
                        holder.task_speed.setText("");
                        holder.bar.setProgress(bar);
                        holder.task_status_tv.setText(downloaded + "/" + info);
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_waitting));
                        break;

                }

            }
        }

    }

    /**
     * 之后用于更新其它的进度状态
     */
    @SuppressLint("NewApi")
    public void updateView(int position, int type) {
        int firstVisiblePosition = activity.downListView.getFirstVisiblePosition();
        if (position - firstVisiblePosition >= 0) {
            View view = activity.downListView.getChildAt(position - firstVisiblePosition);
            if (view != null) {
                PreDownLoadActiviry$ViewHodler holder = (PreDownLoadActiviry$ViewHodler) view.getTag();
                if (holder == null) {
                    Log.e("PreDownLoadActiviry", "[error][updateView][holder is null]");
                    return;
                }

                if (list == null || list.size() <= position) {
                    return;
                }

                PreDownLoadActiviry$DownInfo item = list.get(position);

                holder.setButtonStyle(2);
                holder.note.setVisibility(View.GONE);
                switch (type) {
                    case 33:
                        holder.bar.setVisibility(View.GONE);
                        holder.task_speed.setText("");
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_open));
                        item.status = 33;

                        holder.setButtonStyle(1);

                        break;

                    case 31:

                        holder.bar.setVisibility(View.GONE);
                        holder.task_speed.setText("");
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_install));
                        item.status = 34;

                        break;
                    case 32:

                        holder.bar.setVisibility(View.GONE);
                        holder.task_speed.setText("");
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_open));
                        item.status = 33;

                        holder.setButtonStyle(1);

                        break;

                    case 30:
                        holder.bar.setVisibility(View.GONE);
                        holder.task_speed.setText("");
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_open));
                        item.status = 33;

                        holder.setButtonStyle(1);

                        break;
                    case 35:
                        holder.bar.setVisibility(View.GONE);
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_to_be_install));

                        break;
                    case 36:
                        holder.bar.setVisibility(View.GONE);
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_installing));

                        break;

                    case 1004://已下载待安装可以安装
                        holder.task_speed.setText("");
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_install));
                        break;

                    case 1005://刚进页面还未开始下载应该为下载
                        holder.note.setVisibility(View.VISIBLE);
                        holder.task_speed.setText("");
                        holder.bar.setVisibility(View.GONE);
                        holder.bar.setProgress(0);
                        holder.task_status_tv.setText("");
                        try {
                            String info = Utils.calcSize(item.fileSize);
                            holder.task_status_tv.setText(info);
                        } catch (Exception e) {
                            Log.e("PreDownLoadActiviry", "[updateView(int,int)][Exception]" + e);
                        }
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_download));
                        break;

                    case 1006:// 这是正常情况下点击下载正在下载的按钮显示的状态
                        holder.task_speed.setText("");
                        break;
                    case 1007:

                        holder.task_speed.setText("");
                        holder.task_action_btn.setText(activity.getResources().getString(R.string.s_continue));
                        holder.setButtonStyle(3);
                        if (Build.VERSION.SDK_INT >= 21) {
                            holder.bar.setProgressDrawable(activity.getDrawable(R.drawable.down_load_progress_pause_bg));
                        } else {
                            holder.bar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.down_load_progress_pause_bg));
                        }
                        break;

                }

            }
        }
    }

}
