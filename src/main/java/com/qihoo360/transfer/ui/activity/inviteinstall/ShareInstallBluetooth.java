package com.qihoo360.transfer.ui.activity.inviteinstall;

import com.qihoo360.transfer.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.transfer.ui.view.XUINavigationBar;

/**
 * Bluetooth invite screen. The share button's action is handled by BluetoothShareClickListener.
 */
public class ShareInstallBluetooth extends Activity
{

    public ShareInstallBluetooth()
    {
        navBar = null;
        titleView = null;
        subtitleView = null;
        shareButton = null;
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Must come before setContentView, or the call throws.
        requestWindowFeature(1);
        setContentView(R.layout.share_install_bluetooth_03001e);
        if(android.os.Build.VERSION.SDK_INT >= 19)
        {
            View view = getWindow().getDecorView();
            // From API 19 the window is translucent and full-screen. From API 23 the light status
            // bar bit is added without clearing these flags.
            view.setSystemUiVisibility(1280);
            view.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(0x4000000);
        }
        if(android.os.Build.VERSION.SDK_INT >= 23)
        {
            View view1 = getWindow().getDecorView();
            if(view1 != null)
            {
                int i = view1.getSystemUiVisibility() | 0x2000;
                view1.setSystemUiVisibility(i);
            }
        }
        navBar = (XUINavigationBar)findViewById(R.id.xuinb_share_install_fun_bluetooth);
        navBar.setTitle(getResources().getString(R.string.install_my_app_activity_0b00e2));
        navBar.setNavigationVisibility(true, false);
        navBar.setTitleColor(getResources().getColor(R.color.receive_data_activity_080001));
        navBar.setLeftImage(0x7f02001f);
        navBar.setListener(new BluetoothNavigationListener(this));
        shareButton = (Button)findViewById(R.id.btn_share_install_fun_bluetooth_send);
        shareButton.setOnClickListener(new BluetoothShareClickListener(this));
    }

    private XUINavigationBar navBar;
    private TextView titleView;
    private TextView subtitleView;
    private Button shareButton;
}
