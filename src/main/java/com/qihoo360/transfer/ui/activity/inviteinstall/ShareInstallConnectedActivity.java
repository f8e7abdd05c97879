/*
 * Screen that lets another device download the app over this device's hotspot. onCreate shows a
 * loading dialog, blocks back by clearing exitAllowed, points FileServer at index.html and starts
 * a ConnectedInitThread. showConnectionInfo then fills in the hotspot name and a QR image and
 * re-allows exit. startConnectTask registers a ConnectedResultCallback, and onShareFailed shows a
 * toast and closes the screen. exitAllowed is a static flag shared with onKeyDown, which lets back
 * close both this screen and the hotspot activity only while the flag is true.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelor.android.netdisk.util.ProgressDialogManager;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.wifiinvite.wifihotspot.ShareFirendSelfAppFragmentActivity;
import com.qihoo360.transfer.wifiinvite.wifihotspot.control.ResultCallback;
import com.qihoo360.transfer.wifiinvite.wifihotspot.net.FileServer;

public class ShareInstallConnectedActivity extends ShareFirendSelfAppFragmentActivity
    implements android.view.View.OnClickListener
{

    public ShareInstallConnectedActivity()
    {
        navBar = null;
        hostName = null;
        iconView = null;
        connectTask = null;
        // The handler is created per instance and bound to this activity.
        handler = new ConnectedHandler(this);
    }

    /**
     * Closes the shared loading dialog opened in onCreate.
     */
    static void dismissLoading()
    {
        ProgressDialogManager.getInstance().dismissLoading();
    }

    static void startConnectTask(ShareInstallConnectedActivity activity)
    {
        // The callback is stored in connectTask and also registered with the parent through
        // setResultCallback, so both refer to one object.
        activity.connectTask = new ConnectedResultCallback(activity);
        activity.setResultCallback(activity.connectTask);
    }

    static void showConnectionInfo(ShareInstallConnectedActivity activity)
    {
        activity.iconView = (ImageView)activity.findViewById(R.id.erweima_wifi_imageview);
        // Without a live hotspot activity no text or listener is set, but exit is still re-enabled
        // below.
        if(ShareFirendSelfAppFragmentActivity.getInstance() != null)
        {
            ShareFirendSelfAppFragmentActivity hotspotActivity = ShareFirendSelfAppFragmentActivity.getInstance();
            // The name is wrapped in double quotes for the hint. For a hotspot named AB, hostName
            // is "AB" with quotes, and the hint reads the localized prefix, a space, then "AB".
            // nameView shows the bare name.
            activity.hostName = "\"" + hotspotActivity.getHotspotName() + "\"";
            TextView hintView = (TextView)activity.findViewById(R.id.tv_share_install_connected_ssid);
            String hint = String.valueOf(activity.getResources().getString(R.string.share_install_connected_activity_0b0177));
            hintView.setText(new StringBuilder(hint).append(" ").append(activity.hostName).toString());
            TextView nameView = (TextView)activity.findViewById(R.id.btn_share_install_connected_ssid_image);
            nameView.setText(hotspotActivity.getHotspotName());
            // Only the next-step button is given this activity's onClick, which swaps the SSID
            // panel for the instructions.
            activity.findViewById(R.id.btn_share_install_connected_next_step).setOnClickListener(activity);
            nameView.bringToFront();
            // getInstance is called before the static address and port getters, so the server
            // singleton exists when they are read.
            FileServer.getInstance();
            String host = String.valueOf(FileServer.getHostAddress());
            StringBuilder builder = new StringBuilder(host).append(":");
            FileServer.getInstance();
            // The address and port are joined as host:port, and the alternative QR drawable is
            // chosen only when that string begins with the fixed prefix shown.
            if(builder.append(FileServer.getPort()).toString().startsWith("192.168.1.1"))
                activity.iconView.setImageResource(R.drawable.erweima_wifi2);
        }
        // Runs whether or not the hotspot activity exists, so back is allowed again after this.
        exitAllowed = true;
    }

    // True when the bundled installer asset is present (or no assets exist) and the build channel matches
    final boolean isPresetChannelBuild()
    {
        // The result stays true only if both checks pass: the asset check, then the channel check.
        boolean presetBuild = true;
        String assetNames[] = listWifiAssets();
        int found;
        // A null or empty listing counts as found, so a missing wifi folder does not fail the
        // check. For ["a.html"] found stays 0 and false returns without reading the channel. For
        // ["a.html", "360hj.apk"] found becomes 1.
        if(assetNames != null && assetNames.length > 0)
        {
            found = 0;
            for(String assetName : assetNames)
            {
                if(!TextUtils.isEmpty(assetName) && "360hj.apk".equals(assetName))
                    found = 1;
            }
        } else
        {
            found = 1;
        }
        if(found == 0)
        {
            presetBuild = false;
        } else
        {
            String channel = "";
            try
            {
                // Reads the application meta-data to get the build channel. The channel stays
                // empty when the package manager or the meta-data is null.
                PackageManager packageManager = TransferApplication.getCachedPackageManager();
                if(packageManager != null)
                {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    if(applicationInfo != null && applicationInfo.metaData != null)
                        channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
                }
            }
            catch(Exception exception)
            {
                Log.e("shareInstall", "" + exception);
                // Any lookup failure makes the whole check false.
                return false;
            }
            // Only the exact value "QIKULIANGCHAN" keeps the result true. An empty or different
            // channel clears it.
            if(TextUtils.isEmpty(channel) || !"QIKULIANGCHAN".equals(channel))
                presetBuild = false;
        }
        return presetBuild;
    }

    static void onShareFailed(ShareInstallConnectedActivity activity)
    {
        // Exit is re-enabled before finishing, so the static flag is not left blocking the next
        // instance.
        exitAllowed = true;
        Toast.makeText(activity, R.string.share_install_connected_activity_0b00e1, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    private String[] listWifiAssets()
    {
        AssetManager assetManager = getAssets();
        String assetNames[] = null;
        try
        {
            // Lists the files in the "wifi" asset folder. On failure the error is logged and null
            // is returned, which isPresetChannelBuild treats as found.
            assetNames = assetManager.list("wifi");
        }
        catch(Exception exception)
        {
            Log.e("getfileFromAssets", (new StringBuilder("[Exception]")).append(exception).toString());
        }
        return assetNames;
    }

    public void onClick(View view)
    {
        // Hides the SSID panel and the next-step button and shows the instruction text. This
        // layout change is one-way, since nothing here shows them again.
        findViewById(R.id.share_install_connected_ssid_layout).setVisibility(View.GONE);
        findViewById(R.id.btn_share_install_connected_next_step).setVisibility(View.GONE);
        findViewById(R.id.ll_share_install_text).setVisibility(View.VISIBLE);
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_install_connected_activity_03001f);
        // Exit starts allowed while the layout loads and is blocked at the end of onCreate, once
        // the loading dialog is up.
        exitAllowed = true;
        boolean htcDevice;
        // A model or manufacturer string containing "HTC" swaps the URI hint for an alternative
        // string.
        if(android.os.Build.MODEL.contains("HTC") || android.os.Build.MANUFACTURER.contains("HTC"))
            htcDevice = true;
        else
            htcDevice = false;
        if(htcDevice)
            ((TextView)findViewById(R.id.uri_tv)).setText(getResources().getString(R.string.share_install_connected_activity_0b00de));
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            View view = getWindow().getDecorView();
            // Clears any visibility listener and makes the status bar translucent from KitKat on.
            view.setSystemUiVisibility(1280);
            view.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            View decorView = getWindow().getDecorView();
            if(decorView != null)
            {
                // ORs the light-status-bar flag into the flags set above, so the KitKat settings
                // remain.
                int visibility = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(visibility);
            }
        }
        navBar = (XUINavigationBar)findViewById(R.id.xuinb_share_install_connected);
        navBar.setTitle(getResources().getString(R.string.share_install_connected_activity_0b00d9));
        navBar.setNavigationVisibility(true, false);
        navBar.setTitleColor(getResources().getColor(R.color.XUINavigationTextColor));
        navBar.setLeftImage(R.drawable.bg_btn_back_light);
        navBar.setListener(new ConnectedNavigationListener(this));
        // The loading dialog is dismissed through dismissLoading.
        ProgressDialogManager.getInstance().showLoading(this, R.string.share_install_connected_activity_0b0205);
        // From here back is blocked until showConnectionInfo or onShareFailed sets the flag again.
        // The file server's home path is set before the init thread starts.
        exitAllowed = false;
        FileServer.getInstance().setHomePath("index.html");
        (new ConnectedInitThread(this)).start();
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is honoured only while exitAllowed is true. It then finishes the hotspot activity,
        // if one exists, and this screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && exitAllowed)
        {
            if(ShareFirendSelfAppFragmentActivity.getInstance() != null)
                ShareFirendSelfAppFragmentActivity.getInstance().finish();
            finish();
            // A null event is consumed here. A real key event still falls through to
            // super.onKeyDown after both finish calls.
            if(event == null)
                return true;
        } else if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back while it is blocked shows this toast and is not consumed.
            Toast.makeText(getApplicationContext(), getString(R.string.share_install_connected_activity_0b025b), Toast.LENGTH_SHORT).show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private XUINavigationBar navBar;
    String hostName;
    ImageView iconView;
    ResultCallback connectTask;
    Handler handler;
    /**
     * Static, so the value is shared by every instance and outlives any single activity.
     */
    static boolean exitAllowed = true;

}
