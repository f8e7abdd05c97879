package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.android.view.basic.dialog.AlertDialog;
import com.dalbemex.nearfield.NearfieldManager;
import com.dalbemex.nearfield.callback.UpperLayerCallback;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.NioProcessor;
import com.dalbemex.nio.util.NioMessageUtil;
import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.send.TaggedValue;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 旧版发送页: 它开的服务端(网关地址由设置指到 127.0.0.1)等接收方连入, 连入后问是否接受;
 * 接受后给接收方发 103 应答, 再请用户确认配对; 确认后告诉接收方要发多少(100),
 * 接收方答空间够(106), 发送页换成按类别的进度页.
 */
@RunWith(RobolectricTestRunner.class)
public class SendDataActivityTest {

    private NioProcessor receiver;
    private ActivityController<SendDataActivity> controller;
    private final List<Object> receiverMessages = Collections.synchronizedList(new ArrayList<Object>());

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("transfer.ap.gateway", "127.0.0.1");
    }

    @After
    public void tearDown() throws InterruptedException {
        if (receiver != null) {
            receiver.closeProcessor();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SendDataCenter.getInstance().clearAll();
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

    /** The receiving phone's engine: records the byte messages the sender sends it. */
    private UpperLayerCallback receiverSide() {
        return (UpperLayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UpperLayerCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("onReceivedByteMessage".equals(method.getName())) {
                            receiverMessages.add(SerializeUtil.deserialize((byte[]) args[0]));
                        }
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                });
    }

    private TaggedValue receivedCode(int code) {
        synchronized (receiverMessages) {
            for (Object o : receiverMessages) {
                if (o instanceof TaggedValue && ((TaggedValue) o).code == code) {
                    return (TaggedValue) o;
                }
            }
        }
        return null;
    }

    @Test
    public void receiverThatConnectsIsAskedForThenAcceptedAndConfirmed() throws Exception {
        final SendDataActivity activity = startAndPair();
        // The receiver has room (106): the sender shows one progress row per category.
        answerSpace(106);
        waitFor(new Check() {
            public boolean done() {
                return activity.clientReady;
            }
        }, "the progress screen is shown");
        assertEquals(View.VISIBLE, activity.readyLayout.getVisibility());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        StorageInfo row = (StorageInfo) activity.adapter.getItem(0);
        assertEquals(FileCategory.APK, row.stats);
        // The APK row and the empty footer row.
        assertEquals(2, activity.adapter.getCount());
    }

    @Test
    public void receiverShortOfSpaceEndsTheSendAsSuch() throws Exception {
        final SendDataActivity activity = startAndPair();
        answerSpace(105);
        waitFor(new Check() {
            public boolean done() {
                return activity.isFinishing();
            }
        }, "the send ends");
        // No finish page, whose countdown would send the unsent items again.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.sending_notice_size_not_enough_text), ShadowToast.getTextOfLatestToast());
    }

    private NioUserInfo sender;

    private void answerSpace(int code) {
        receiver.sendMessage(NioMessageUtil.createByteMessage(receiver.getLocalUserInfo(), sender,
                SerializeUtil.serialize(new TaggedValue(code, null))));
    }

    private SendDataActivity startAndPair() throws Exception {
        // One app picked on the pick screen.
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

        controller = Robolectric.buildActivity(SendDataActivity.class).setup();
        final SendDataActivity activity = controller.get();
        // The waiting screen: the QR ring and the loading row.
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());

        final NioUserInfo local = NearfieldManager.getInstance().getLocalUser();
        waitFor(new Check() {
            public boolean done() {
                return local != null && local.listenPort > 0 && activity.transferController != null;
            }
        }, "the sender's server listens");
        assertEquals("127.0.0.1", local.ip);
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        receiver = new NioProcessor(RuntimeEnvironment.getApplication());
        receiver.registerLocalUser("new-phone", "New", "1.0");
        assertTrue(receiver.startDefaultProcessor(1, receiverSide()));
        Thread.sleep(1000);
        NioUserInfo server = new NioUserInfo();
        server.ip = local.ip;
        server.listenPort = local.listenPort;
        receiver.connectMessageChannel(server);

        waitFor(new Check() {
            public boolean done() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && activity.dialogShowing;
            }
        }, "the sender asks whether to accept the receiver");
        assertEquals("New", activity.pendingUser.nickName);
        final AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.clientInfo);
        assertEquals("New", activity.clientInfo.nickName);
        waitFor(new Check() {
            public boolean done() {
                return activity.stopDialog != null && activity.stopDialog != ask && activity.stopDialog.isShowing();
            }
        }, "the pairing confirmation is shown");
        waitFor(new Check() {
            public boolean done() {
                return receivedCode(103) != null;
            }
        }, "the receiver gets the sender's acceptance (103)");
        sender = (NioUserInfo) receivedCode(103).data;

        // The user confirms the pairing: the sender tells the receiver how much comes (100).
        activity.stopDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Check() {
            public boolean done() {
                return receivedCode(100) != null;
            }
        }, "the receiver is told the size to come (100)");
        assertTrue(String.valueOf(receivedCode(100).data).contains("totalSize"));

        return activity;
    }
}
