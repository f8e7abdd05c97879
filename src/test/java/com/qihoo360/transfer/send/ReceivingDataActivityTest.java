package com.qihoo360.transfer.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbemex.nearfield.NearfieldManager;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.session.TransferManager;
import com.qihoo360.transfer.session.WifiSendManager;
import com.qihoo360.transfer.ui.activity.ReceiveFinishActivity;
import com.qihoo360.transfer.ui.activity.ReceivingDataActivity;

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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 第三版接收进度页, 接在已收到清单之后: 按清单列出类别; 近场层报来的文件开始/进度
 * (WifiSendManager 的 NearfieldListener 入口, 即 NIO 引擎回调的地方)经传输服务到本页,
 * 显示当前类别和总进度; 发送方断开时转到接收完成页.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivingDataActivityTest {

    private ActivityController<ReceivingDataActivity> controller;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        System.setProperty("transfer.ap.gateway", "127.0.0.1");
    }

    @After
    public void tearDown() throws InterruptedException {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ReceiveDataCenter.getInstance().reset();
        NearfieldManager.getInstance().setIdleState();
        System.clearProperty("transfer.ap.gateway");
        com.dalbemex.nio.NioLoopbackTest.awaitPortFree(1117);
    }

    @Test
    public void showsTheReceivedProgressAndEndsWhenTheSenderLeaves() throws Exception {
        // The near-field engine is up (its share circle open on 127.0.0.1).
        WifiSendManager wifi = (WifiSendManager) TransferManager.getInstance()
                .getController(RuntimeEnvironment.getApplication());
        wifi.setHandler(new Handler(Looper.getMainLooper()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The other phone is connected.
        NioUserInfo sender = new NioUserInfo();
        sender.uni_id = 9;
        sender.account = "old-phone";
        sender.nickName = "Old";
        wifi.onClientConnectIn(sender);

        // The sender's manifest has arrived: two photos, 2048 bytes.
        File manifest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "360Transfer.json");
        FileOutputStream out = new FileOutputStream(manifest);
        out.write("[{\"category\":\"IMAGE\",\"count\":2,\"size\":2048,\"root\":\"/sdcard/\"}]".getBytes("UTF-8"));
        out.close();
        NioFileInfo manifestInfo = new NioFileInfo();
        manifestInfo.sendFileFullPath = "/sdcard/360Transfer/360Transfer.json";
        manifestInfo.sendFileName = "360Transfer.json";
        manifestInfo.receiveFileFullPath = manifest.getAbsolutePath();
        ReceiveDataCenter.getInstance().onFileReceived(RuntimeEnvironment.getApplication(), manifestInfo, 0);

        controller = Robolectric.buildActivity(ReceivingDataActivity.class).setup();
        ReceivingDataActivity activity = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TextView title = (TextView) activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.transfer_receiving), title.getText().toString());
        TextView percent = (TextView) activity.findViewById(R.id.percent);
        assertEquals("0%", percent.getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The photo row and the empty footer row.
        assertEquals(2, list.getAdapter().getCount());

        // The engine reports the first photo starting and half of it (a quarter of all) received.
        NioFileInfo photo = new NioFileInfo();
        photo.sendFileFullPath = "/sdcard/DCIM/a.jpg";
        photo.sendFileName = "a.jpg";
        photo.receiveFileFullPath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.jpg").getAbsolutePath();
        photo.fileSize = 1024;
        wifi.onBeginReceiveFile(sender, photo);
        wifi.onReceiveFileProgress(sender, photo, 50, 0.5f, 1024);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("25%", percent.getText().toString());
        assertEquals("a.jpg", ((TextView) activity.findViewById(R.id.fileName)).getText().toString());
        TextView rowName = (TextView) list.getChildAt(0).findViewById(R.id.name);
        assertEquals(activity.getString(R.string.transfer_item_click_listener_0b001b), rowName.getText().toString());
        TextView rowCount = (TextView) list.getChildAt(0).findViewById(R.id.number);
        assertEquals("0/2", rowCount.getText().toString());

        // The sender ends the connection: the finish screen opens.
        wifi.onDisconnectByRemote(sender);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ReceiveFinishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("receiveEndBySend", next.getStringExtra("from"));
        assertTrue(next.getBooleanExtra("userStop", false));
    }
}
