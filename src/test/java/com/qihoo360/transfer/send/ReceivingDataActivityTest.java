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
import com.dalbemex.nearfield.callback.UpperLayerCallback;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.NioProcessor;
import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.listener.FileTransferListener;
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
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 第三版接收进度页, 接在已连上发送方、已收到清单之后: 按清单列出类别, 按连接层的文件事件
 * 显示当前类别和总进度, 发送方断开时转到接收完成页. 发送方是本测试里的另一个 NIO 引擎,
 * 本应用经 127.0.0.1 连入它.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivingDataActivityTest {

    private NioProcessor sender;
    private ActivityController<ReceivingDataActivity> controller;
    private final List<NioUserInfo> joined = Collections.synchronizedList(new ArrayList<NioUserInfo>());
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        System.setProperty("transfer.ap.gateway", "127.0.0.1");
    }

    @After
    public void tearDown() throws InterruptedException {
        if (sender != null) {
            sender.closeProcessor();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ReceiveDataCenter.getInstance().reset();
        NearfieldManager.getInstance().setIdleState();
        System.clearProperty("transfer.ap.gateway");
        com.dalbemex.nio.NioLoopbackTest.awaitPortFree(1117);
    }

    private interface Check {
        boolean done();
    }

    private static void waitFor(Check check, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!check.done() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, check.done());
    }

    /** The old phone's engine: notes who joins and which files went out. */
    private UpperLayerCallback senderSide() {
        return (UpperLayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UpperLayerCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if ("onRegisterNewUser".equals(name) || "onRegisterOK".equals(name)) {
                            joined.add((NioUserInfo) args[0]);
                        } else if ("onFileSendFinish".equals(name)) {
                            sent.add(((NioFileInfo) args[1]).sendFileName);
                        }
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                });
    }

    private static NioFileInfo offer(File file) {
        NioFileInfo info = new NioFileInfo();
        info.sendFileName = file.getName();
        info.sendFileFullPath = file.getAbsolutePath();
        info.fileSize = file.length();
        info.isReceiveFileOverwrite = true;
        return info;
    }

    private static File write(File file, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    @Test
    public void showsTheReceivedProgressAndEndsWhenTheSenderLeaves() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old-phone");
        dir.mkdirs();
        File manifest = write(new File(dir, "360Transfer.json"),
                "[{\"category\":\"IMAGE\",\"count\":2,\"size\":2048,\"root\":\"/sdcard/\"}]".getBytes("UTF-8"));
        File photo = write(new File(dir, "a.jpg"), new byte[1024]);

        sender = new NioProcessor(RuntimeEnvironment.getApplication());
        sender.registerLocalUser("old-phone", "Old", "1.0");
        assertTrue(sender.startDefaultProcessor(0, senderSide()));
        Thread.sleep(500);

        // Before this screen: the app joined the old phone and hands what arrives to the receive
        // centre, as the connect screen does.
        WifiSendManager wifi = (WifiSendManager) TransferManager.getInstance()
                .getController(RuntimeEnvironment.getApplication());
        wifi.beginSession(null, null, new FileTransferListener() {
            public void onFileStart(NioFileInfo fileInfo) {
                ReceiveDataCenter.getInstance().onFileBegin(fileInfo);
            }

            public void onFileProgress(NioFileInfo fileInfo, long len) {
                ReceiveDataCenter.getInstance().onFileReceived(RuntimeEnvironment.getApplication(), fileInfo, len);
            }

            public void onProgress(long max, long current, String fileName) {
                ReceiveDataCenter.getInstance().onFileProgress(max, current, fileName);
            }
        });
        waitFor(new Check() {
            public boolean done() {
                return !joined.isEmpty();
            }
        }, "the app joins the old phone");
        final NioUserInfo app = joined.get(0);
        List<NioFileInfo> first = new ArrayList<NioFileInfo>();
        first.add(offer(manifest));
        sender.sendFileList(app, first);
        waitFor(new Check() {
            public boolean done() {
                return ReceiveDataCenter.getInstance().getItems() != null;
            }
        }, "the manifest arrives");

        controller = Robolectric.buildActivity(ReceivingDataActivity.class).setup();
        final ReceivingDataActivity activity = controller.get();
        TextView title = (TextView) activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.transfer_receiving), title.getText().toString());
        final TextView percent = (TextView) activity.findViewById(R.id.percent);
        assertEquals("0%", percent.getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The photo row and the empty footer row.
        assertEquals(2, list.getAdapter().getCount());

        // The first photo comes over: the photo row turns current and the total moves to half.
        List<NioFileInfo> second = new ArrayList<NioFileInfo>();
        second.add(offer(photo));
        sender.sendFileList(app, second);
        waitFor(new Check() {
            public boolean done() {
                return sent.contains("a.jpg") && "50%".equals(percent.getText().toString());
            }
        }, "the photo arrives and the page shows 50% (" + percent.getText() + ")");
        assertEquals("a.jpg", ((TextView) activity.findViewById(R.id.fileName)).getText().toString());
        TextView rowCount = (TextView) list.getChildAt(0).findViewById(R.id.number);
        assertTrue(rowCount.getText().toString(), rowCount.getText().toString().endsWith("/2"));

        // The old phone leaves before the second photo: the finish screen opens.
        sender.closeProcessor();
        sender = null;
        waitFor(new Check() {
            public boolean done() {
                return activity.isFinishing();
            }
        }, "the page ends when the sender leaves");
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ReceiveFinishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("receiveEndBySend", next.getStringExtra("from"));
    }
}
