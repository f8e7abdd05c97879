/*
 * Modal prompt that shows an app's name and icon and asks whether to download over mobile data or
 * wait for Wi-Fi. The caller sets the name and icon URL through the chaining build methods, plus a
 * listener, then shows it. On the first show, onCreate binds the views, copies those fields into
 * them and wires the two buttons. Because the fields are read only in that pass, values set after
 * the first show are not applied. Each button dismisses the dialog and then reports the choice
 * through the matching listener method.
 */
package com.os360.dotstub.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.R;
import com.qihoo360.qikulog.Log;

public class DownloadNetTipsDialog extends Dialog {
    private static final String TAG = "DownloadNetTipsDialog";
    private TextView titleView;
    private String titleStr, nameStr, iconUrl, thirdStr;
    private ImageView iconView;
    private TextView nameView;
    private Button useNetDataView, waitWiFiView;
    private View dialogBgView, containerBgView;
    DownloadNetTipsDialogClickLisener lisener;


    public DownloadNetTipsDialog(Context context) {
        super(context, R.style.RecommendationOperatorDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dot_stub_down_dialogh_net_tips);
        // Runs after setContentView so the window and decor view already exist when the system UI
        // flags are applied.
        setTranslucentStatus();
        setCanceledOnTouchOutside(true);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        dialogBgView = bindView(R.id.dot_stub_recommednation_dialog_bg);
        containerBgView = bindView(R.id.dot_stub_recommednation_dialog_container_bg);
        titleView = bindView(R.id.dot_stub_recommednation_dialog_title_text);
        iconView = bindView(R.id.dot_stub_down_dialog_net_tips_app_icon);
        nameView = bindView(R.id.dot_stub_down_dialog_net_tips_app_name);
        useNetDataView = bindView(R.id.dot_stub_down_dialog_user_netdata_btn);
        waitWiFiView = bindView(R.id.dot_stub_down_dialog_wait_wifi_btn);
    }

    private void initData() {
        // A null field leaves whatever text or image the layout already defines.
        if (null != titleStr) {
            titleView.setText(titleStr);
        }
        if (null != nameStr) {
            nameView.setText(nameStr);
        }
        if (iconUrl != null) {
            // A failed load is retried once with identical options; a second failure is only
            // logged and the icon is left as it is.
            try {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.change_nothing).build();
                ImageLoader.getInstance().displayImage(iconUrl, iconView, options);
            } catch (Exception e) {
                Log.e(TAG, "[ImageLoader][Exception]" + e);
                try {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.drawable.change_nothing).build();
                    ImageLoader.getInstance().displayImage(iconUrl, iconView, options);
                } catch (Exception e1) {
                    Log.e(TAG, "[ImageLoader][Exception][innerError]" + e1);
                }
            }
        }
    }

    private void initEvent() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        useNetDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs; with no listener set, the button
                // only closes it.
                dismiss();
                if (lisener != null) {
                    lisener.userNetDataListener();
                }

            }
        });
        waitWiFiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (lisener != null) {
                    lisener.waitWiFiListener();
                }
            }
        });
    }

    /**
     * 构造提示信息
     *
     * @param str
     */
    public DownloadNetTipsDialog buildAppShowName(String str) {
        // Returns this so calls can be chained before showing; takes effect only if set before the
        // first show.
        this.nameStr = str;
        return this;
    }

    /**
     * 构造提示信息
     *
     * @param str
     */
    public DownloadNetTipsDialog buildAppIconUrl(String str) {
        this.iconUrl = str;
        return this;
    }

    /**
     * 设置提示对话框的点击事件监听
     *
     * @param listener
     */
    public void setOnClickLisener(DownloadNetTipsDialogClickLisener listener) {
        this.lisener = listener;
    }

    /**
     * Replaces any listener set earlier through setOnClickLisener.
     */
    public void showDialog(DownloadNetTipsDialogClickLisener listener) {
        this.lisener = listener;
        show();
    }

    /**
     * The generic cast is unchecked; a view of the wrong type throws ClassCastException at the
     * assignment, not here.
     */
    private <T extends View> T bindView(int id) {
        View view = findViewById(id);
        return (T) view;
    }

    /**
     * 沉浸式状态栏
     */
    private void setTranslucentStatus() {
        // On Lollipop and later, content is laid out under a fully transparent status bar. Older
        // versions fall back to the translucent-status window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * One callback per button, invoked after the dialog has been dismissed.
     */
    public interface DownloadNetTipsDialogClickLisener {
        void userNetDataListener();
        void waitWiFiListener();
    }
}
