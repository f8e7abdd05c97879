/*
 * Shows the share/install screen: a share message, a tips panel that can be dismissed, a link that
 * starts a web share of the app itself, and a header. onCreate wires the close, link and back
 * controls to listener classes that hold this activity. The application's isFeichuan flag decides
 * the header title and, together with the OS check, whether the link is visible.
 */
package com.qihoo360.feichuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.util.OSUtils;

public class ShareInstallActivity extends BaseActivity {
    private RelativeLayout backButton;
    private ImageView qrCodeView;
    private TextView tv_share_qt;
    private TextView free_down_fc;
    private Button btn_close_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_install);
        setStatusBarTransparent();
        setDarkStatusIcon(true);

        qrCodeView = (ImageView) findViewById(R.id.qr_code_image);
        tv_share_qt = (TextView) findViewById(R.id.tv_share_qt);
        String shareMsg = getString(R.string.transfer_share_message);
        tv_share_qt.setText(shareMsg);

        btn_close_tips = (Button) findViewById(R.id.btn_close_tips);
        btn_close_tips.setOnClickListener(new ShareInstallCloseListener(this));

        free_down_fc = (TextView) findViewById(R.id.free_down_fc);
        // The link is hidden only when isFeichuan is true and the device reports 360OS; in every
        // other case it is visible.
        if (!FastTransferApplication.getInstance().isFeichuan) {
            free_down_fc.setVisibility(View.VISIBLE);
        } else if (OSUtils.is360OS()) {//360OS隐藏该文本
            free_down_fc.setVisibility(View.GONE);
        } else {
            free_down_fc.setVisibility(View.VISIBLE);
        }
        free_down_fc.setOnClickListener(new ShareInstallFreeDownListener(this));

        backButton = (RelativeLayout) findViewById(R.id.backButton_header);
        backButton.setOnClickListener(new ShareInstallBackListener(this));
        TextView header = (TextView) findViewById(R.id.title_header);
        // The title is share_net_install when isFeichuan is false and install_fc_tips when it is
        // true.
        if (!FastTransferApplication.getInstance().isFeichuan) {
            header.setText(getString(R.string.share_net_install));
        } else {
            header.setText(getString(R.string.install_fc_tips));
        }
    }
}
