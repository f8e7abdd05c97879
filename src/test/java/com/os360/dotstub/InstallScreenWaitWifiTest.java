package com.os360.dotstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.os360.dotstub.ui.InstallMarketDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * On mobile data the install screen's 等待WLAN parks the download; when the phone's network turns
 * to Wi-Fi (the network callback the app's SDK start registers) it downloads the APK to the card.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InstallScreenWaitWifiTest extends StoreServerSetup {

    @Test
    public void waitWifiDownloadsWhenTheNetworkTurnsToWifi() throws Exception {
        askStoreFor("com.example.beta");
        ConnectivityManager cm = onMobileData();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DotStub.getInstance(app).startDownloadActivity(host, "com.example.beta");
        Robolectric.buildActivity(InstallMarketDownloadActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dot_stub_down_dialog_wait_wifi_btn).performClick();
        parkedForWifi("com.example.beta");

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        downloadEndsWith("com.example.beta", "beta.apk");
    }
}
