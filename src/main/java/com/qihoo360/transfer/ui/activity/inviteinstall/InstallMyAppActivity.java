/*
 * Screen that offers three ways to share this app for installation. Tapping a row opens a contact
 * picker, a Bluetooth share screen or a connected-network share screen, each through its own click
 * listener holding this activity. The activity keeps a static reference to its newest instance,
 * set in onCreate and cleared in onDestroy only when it still points to that instance. It reads a
 * fromMoreActivity flag from the launching intent and sets up a translucent status bar with a
 * navigation bar whose action button closes the screen.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.XUINavigationBar;

public class InstallMyAppActivity extends Activity
{

    public InstallMyAppActivity()
    {
        contactSelectLayout = null;
        bluetoothLayout = null;
        connectedLayout = null;
        fromMoreActivity = false;
        pending = false;
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Static reference to the latest instance. Cleared in onDestroy.
        instance = this;
        // Defaults to false when the launching intent lacks the extra.
        fromMoreActivity = getIntent().getBooleanExtra("fromMoreActivity", false);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.install_my_app_activity_03001d);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            View view = getWindow().getDecorView();
            // The listener is cleared so nothing reacts to later visibility changes. The
            // translucent-status flag lets the layout draw behind the status bar.
            view.setSystemUiVisibility(1280);
            view.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            View decorView = getWindow().getDecorView();
            if(decorView != null)
            {
                // OR keeps the flags set in the KitKat branch and only adds light status-bar
                // icons, so on API 23+ both take effect.
                int visibility = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(visibility);
            }
        }
        navBar = (XUINavigationBar)findViewById(R.id.xuinb_share_install);
        navBar.setTitle(getResources().getString(R.string.install_my_app_activity_0b00e2));
        navBar.setNavigationVisibility(true, false);
        navBar.setTitleColor(getResources().getColor(R.color.XUINavigationTextColor));
        navBar.setLeftImage(R.drawable.bg_btn_back_light);
        // The navigation bar's action click finishes this activity with a direction-dependent
        // animation.
        navBar.setListener(new InstallNavigationListener(this));
        contactSelectLayout = (RelativeLayout)findViewById(R.id.rl_share_install_fun_message);
        bluetoothLayout = (RelativeLayout)findViewById(R.id.rl_share_install_fun_bluetooth);
        connectedLayout = (RelativeLayout)findViewById(R.id.rl_share_install_fun_no_flow);
        // The three rows each get a listener holding this activity, which each listener uses to
        // start the next screen.
        contactSelectLayout.setOnClickListener(new OpenContactSelectListener(this));
        bluetoothLayout.setOnClickListener(new OpenBluetoothListener(this));
        connectedLayout.setOnClickListener(new OpenConnectedListener(this));
    }

    protected void onDestroy()
    {
        // A newer instance may already have replaced the static reference. The check keeps an
        // older instance's destruction from clearing it.
        if(instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    private static InstallMyAppActivity instance;
    private RelativeLayout bluetoothLayout;
    private RelativeLayout connectedLayout;
    private RelativeLayout contactSelectLayout;
    private boolean fromMoreActivity;
    private XUINavigationBar navBar;
    private boolean pending;
}
