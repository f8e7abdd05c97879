package com.qihoo360.transfer.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbemex.nearfield.NearfieldManager;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.session.WifiSendManager;
import com.qihoo360.transfer.ui.activity.SendFinishActivity;
import com.qihoo360.transfer.ui.activity.SendingDataActivity;
import com.qihoo360.transfer.util.FileCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 第三版发送进度页: 打开时发出清单并开始发送, 按发送引擎的回调显示类别行和总进度,
 * 接收方离开时转到发送完成页.
 */
@RunWith(RobolectricTestRunner.class)
public class SendingDataActivityTest {

    private ActivityController<SendingDataActivity> controller;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("transfer.ap.gateway", "127.0.0.1");
    }

    @After
    public void tearDown() {
        SendDataCenter.getInstance().clearAll();
        NearfieldManager.getInstance().setIdleState();
        System.clearProperty("transfer.ap.gateway");
    }

    @Test
    public void showsTheEngineProgressAndEndsWhenTheReceiverLeaves() throws Exception {
        // One app picked to send.
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[2048]);
        out.close();
        AppInfo app = new AppInfo();
        app.packageName = "com.example.notes";
        app.appName = "Notes";
        app.label = apk.getAbsolutePath();
        app.setSelected(true);
        List<AppInfo> apps = new ArrayList<AppInfo>();
        apps.add(app);
        SendDataCenter.getInstance().setData(FileCategory.APK, apps);
        SendDataCenter.getInstance().setSize(FileCategory.APK, apk.length());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendingDataActivity.class);
        intent.putExtra("mTotalSelSize", apk.length());
        controller = Robolectric.buildActivity(SendingDataActivity.class, intent).setup();
        SendingDataActivity activity = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TextView title = (TextView) activity.findViewById(R.id.txt_titlebar);
        assertEquals(activity.getString(R.string.sending_title), title.getText().toString());
        TextView percent = (TextView) activity.findViewById(R.id.txt_progress);
        assertEquals("0%", percent.getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The app row and the empty footer row.
        assertEquals(2, list.getAdapter().getCount());
        // The manifest was written for the receiver.
        assertTrue(new File(com.qihoo360.transfer.util.TransferFileUtils.getTempDir(), "360Transfer.json").exists());

        // The sender reports the app category and half of the bytes sent.
        SendDataCenter center = SendDataCenter.getInstance();
        center.totalSize = center.getTotalSize();
        center.progressCallback.onTypeResolved(FileCategory.APK);
        center.progressCallback.onProgress(1024, 0, 2048, apk.getAbsolutePath());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        int expected = center.prepareTime > 0 ? (int) ((50 + 15) / 115.0 * 100) : 50;
        assertEquals(expected + "%", percent.getText().toString());
        assertEquals("notes.apk", ((TextView) activity.findViewById(R.id.txt_file_name)).getText().toString());
        TextView rowCount = (TextView) list.getChildAt(0).findViewById(R.id.number);
        assertEquals(center.getPendingCount(FileCategory.APK) + "/1", rowCount.getText().toString());

        // The receiver connects, then leaves: the finish screen opens as stopped by the other side.
        WifiSendManager wifi = (WifiSendManager) com.qihoo360.transfer.session.TransferManager.getInstance()
                .getController(RuntimeEnvironment.getApplication());
        NioUserInfo receiver = new NioUserInfo();
        receiver.uni_id = 7;
        receiver.account = "new-phone";
        receiver.nickName = "New";
        receiver.ip = "127.0.0.1";
        wifi.onClientConnectIn(receiver);
        wifi.onDisconnectByRemote(receiver);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SendFinishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("!isUserStop onServerStop", next.getStringExtra("from"));
        assertTrue(next.getBooleanExtra("userStop", false));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
