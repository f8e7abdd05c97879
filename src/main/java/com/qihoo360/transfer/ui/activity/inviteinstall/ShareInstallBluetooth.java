/*
 * Screen for sharing the app over Bluetooth. onCreate hides the title, inflates the Bluetooth
 * share layout and makes the status bar translucent from KitKat on, with light icons from API 23
 * on. It then wires the navigation bar to a BluetoothNavigationListener and the send button to a
 * BluetoothShareClickListener, each holding this activity. All view fields start null and are
 * filled in onCreate.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall;

import com.qihoo360.transfer.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.transfer.ui.view.XUINavigationBar;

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
        // Must precede setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_install_bluetooth_03001e);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(1280);
            view.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            View decorView = getWindow().getDecorView();
            if(decorView != null)
            {
                // Adds the light-status-bar flag to the flags already set above instead of
                // replacing them.
                int visibility = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(visibility);
            }
        }
        navBar = (XUINavigationBar)findViewById(R.id.xuinb_share_install_fun_bluetooth);
        navBar.setTitle(getResources().getString(R.string.install_my_app_activity_0b00e2));
        navBar.setNavigationVisibility(true, false);
        navBar.setTitleColor(getResources().getColor(R.color.receive_data_activity_080001));
        navBar.setLeftImage(R.drawable.bg_btn_back_light);
        navBar.setListener(new BluetoothNavigationListener(this));
        shareButton = (Button)findViewById(R.id.btn_share_install_fun_bluetooth_send);
        // The share action lives entirely in BluetoothShareClickListener.
        shareButton.setOnClickListener(new BluetoothShareClickListener(this));
    }

    private XUINavigationBar navBar;
    private TextView titleView;
    private TextView subtitleView;
    private Button shareButton;
}
