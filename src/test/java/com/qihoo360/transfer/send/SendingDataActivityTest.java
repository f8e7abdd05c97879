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
import com.dalbemex.nearfield.callback.UpperLayerCallback;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.NioProcessor;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.util.NioMessageUtil;
import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.listener.UserInfoSelectCallback;
import com.qihoo360.transfer.session.TransferManager;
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
 * 第三版发送进度页, 接在已连上的接收方之后: 打开时把清单发给接收方并开始发送,
 * 接收方要数据(102)后把选中的应用发过去, 页面随发送引擎显示类别行和总进度,
 * 发完后转到发送完成页. 接收方是本测试里的另一个 NIO 引擎, 经 127.0.0.1 连入.
 */
@RunWith(RobolectricTestRunner.class)
public class SendingDataActivityTest {

    private NioProcessor receiver;
    private ActivityController<SendingDataActivity> controller;
    private final List<Object> receiverMessages = Collections.synchronizedList(new ArrayList<Object>());
    private final List<String> receivedFiles = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> receivedPaths = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private File receiveDir;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        System.setProperty("transfer.ap.gateway", "127.0.0.1");
        receiveDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new-phone");
        receiveDir.mkdirs();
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

    /** The new phone's engine: pulls the files it is offered and records the messages it gets. */
    private UpperLayerCallback receiverSide() {
        return (UpperLayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UpperLayerCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if ("onReceivedByteMessage".equals(name)) {
                            receiverMessages.add(SerializeUtil.deserialize((byte[]) args[0]));
                        } else if ("onReceivedFileList".equals(name)) {
                            List<NioFileInfo> files = (List<NioFileInfo>) args[1];
                            for (NioFileInfo f : files) {
                                f.receiveFileFullPath = new File(receiveDir, f.sendFileName).getAbsolutePath();
                            }
                            receiver.sendFiles((NioUserInfo) args[0], receiveDir.getAbsolutePath(), files);
                        } else if ("onFileTransferOK".equals(name)) {
                            NioFileInfo f = (NioFileInfo) args[1];
                            receivedFiles.add(f.sendFileName);
                            receivedPaths.add(f.receiveFileFullPath);
                        }
                        calls.add(name);
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                });
    }

    private boolean receivedCode(int code) {
        synchronized (receiverMessages) {
            for (Object o : receiverMessages) {
                if (o instanceof TaggedValue && ((TaggedValue) o).code == code) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sendsThePickedAppToAConnectedReceiverAndEndsAtTheFinishScreen() throws Exception {
        // One app picked to send.
        final File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.apk");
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

        // Before this screen: the old phone's share circle is open and the new phone has joined it.
        final WifiSendManager wifi = (WifiSendManager) TransferManager.getInstance()
                .getController(RuntimeEnvironment.getApplication());
        final List<NioUserInfo> joined = Collections.synchronizedList(new ArrayList<NioUserInfo>());
        wifi.addListener(new UserInfoSelectCallback() {
            public void onSelect(NioUserInfo userInfo) {
                joined.add(userInfo);
            }

            public void onDeselect(NioUserInfo userInfo) {
            }
        });
        wifi.setHandler(new Handler(Looper.getMainLooper()));
        final NioUserInfo local = NearfieldManager.getInstance().getLocalUser();
        waitFor(new Check() {
            public boolean done() {
                return local.listenPort > 0;
            }
        }, "the old phone's server listens");
        Thread.sleep(500);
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
                return !joined.isEmpty();
            }
        }, "the new phone joins");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendingDataActivity.class);
        intent.putExtra("mTotalSelSize", apk.length());
        controller = Robolectric.buildActivity(SendingDataActivity.class, intent).setup();
        final SendingDataActivity activity = controller.get();

        TextView title = (TextView) activity.findViewById(R.id.txt_titlebar);
        assertEquals(activity.getString(R.string.sending_title), title.getText().toString());
        final TextView percent = (TextView) activity.findViewById(R.id.txt_progress);
        assertEquals("0%", percent.getText().toString());
        final ListView list = (ListView) activity.findViewById(R.id.list);
        // The app row and the empty footer row.
        assertEquals(2, list.getAdapter().getCount());

        // The receiver gets the manifest and the size to come (100).
        waitFor(new Check() {
            public boolean done() {
                return receivedFiles.contains("360Transfer.json") && receivedCode(100);
            }
        }, "the receiver gets the manifest and the size message " + calls + receivedFiles + receiverMessages);

        // It asks for the data (102): the app goes over, the page follows the sender to 100% and,
        // once the queue is empty, opens the finish screen.
        receiver.sendMessage(NioMessageUtil.createByteMessage(receiver.getLocalUserInfo(), local,
                SerializeUtil.serialize(new TaggedValue(102, "requestSendData"))));
        waitFor(new Check() {
            public boolean done() {
                return receivedFiles.contains(apk.getName()) && activity.isFinishing();
            }
        }, "the app is sent and the page ends " + calls + receivedFiles);
        assertEquals("100%", percent.getText().toString());
        assertEquals(apk.getName(), ((TextView) activity.findViewById(R.id.txt_file_name)).getText().toString());
        // The apps row: its title and its one app.
        TextView rowName = (TextView) list.getChildAt(0).findViewById(R.id.name);
        assertEquals(activity.getString(R.string.transfer_item_click_listener_0b001f), rowName.getText().toString());
        TextView rowCount = (TextView) list.getChildAt(0).findViewById(R.id.number);
        assertTrue(rowCount.getText().toString(), rowCount.getText().toString().endsWith("1"));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SendFinishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sendEnd", next.getStringExtra("from"));
    }
}
