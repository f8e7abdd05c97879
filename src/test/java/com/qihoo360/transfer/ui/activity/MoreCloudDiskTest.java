package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.view.basic.dialog.AlertDialog;
import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.download.DownloadProxy;
import com.qihoo360.transfer.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;

/**
 * The more tab's cloud-disk row: once its download is started, a second tap finds that download
 * and opens the download centre instead of offering the download again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OlderScreensOpenTest.ShadowLayoutTabActivity.class)
public class MoreCloudDiskTest {

    @BeforeClass
    public static void storeServerOnLoopback() {
        System.setProperty("appstore.base.url", "http://127.0.0.1:9/");
    }

    @Test
    public void secondTapOnTheCloudDiskRowOpensItsDownload() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the store's download module, loaded: it knows no download yet and takes new ones
        SDKManager.getInstance().downloadProxy = (DownloadProxy) Proxy.newProxyInstance(DownloadProxy.class.getClassLoader(),
                new Class<?>[] { DownloadProxy.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
        Robolectric.buildActivity(MainTabActivity.class).setup();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();

        // not installed and never downloaded: the download is offered, and accepting it starts it
        more.findViewById(R.id.more_id_preinstall_yunpan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownLoadCenterAcitivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        ShadowDialog.reset();
        more.findViewById(R.id.more_id_preinstall_yunpan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(more).getNextStartedActivity();
        assertNotNull("the download was offered again", again);
        assertEquals(DownLoadCenterAcitivity.class.getName(), again.getComponent().getClassName());
    }
}
