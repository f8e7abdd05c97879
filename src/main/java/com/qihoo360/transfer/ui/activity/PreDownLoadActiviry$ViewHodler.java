package com.qihoo360.transfer.ui.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.transfer.R;

class PreDownLoadActiviry$ViewHodler {
    // 用于显示状态
    TextView task_status_tv;
    //图标
    ImageView img;
    //标题
    TextView titleView;
    // 显示速度
    TextView task_speed;
    //进度条
    ProgressBar bar;
    // 操作按钮
    Button task_action_btn;


    TextView note;

    // 按钮的点击时间
    PreDownLoadActiviry$ItemClickListener listener;
    final PreDownLoadActiviry activity;

    PreDownLoadActiviry$ViewHodler(PreDownLoadActiviry activiry) {
        activity = activiry;
    }

    public void setButtonStyle(int i) {

        if (task_action_btn != null) {
            task_action_btn.setBackgroundResource(R.drawable.down_btn_bg);
            task_action_btn.setTextColor(activity.getResources().getColor(R.color.color_4d8fe0));
        }
    }
}
