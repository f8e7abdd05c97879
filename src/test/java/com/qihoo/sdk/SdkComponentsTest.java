package com.qihoo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.norrinix.activities.ReaperDialogActivity;
import com.norrinix.aidl.IAlertDialogInterface;
import com.norrinix.loader.R;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.network.SurvivalService;
import com.qihoo.sdk.report.provider.HostContentProvider;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.stubserver.StatReportServer;
import com.qihoo360.transfer.ui.activity.SplashActivity;
import com.qihoo360.transfer.util.PermissionUtils;
import com.qihoo360.transfer.util.QdasUtil;
import com.zenlalio.message.BootReceiver;
import com.zenlalio.message.MsgIntentDelService;
import com.zenlalio.message.PushService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK parts' components start on this machine, with no analytics, push or ad server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkComponentsTest {

    /** Where the agent keeps events that wait for its server. */
    private static File eventsFile(Application app) {
        return new File(com.qihoo.sdk.report.cache.LocalCacheManager.getCacheDir(app), "events.json");
    }

    @Test
    public void analyticsKeepsEventsWithoutItsServerAndItsServiceRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QHStatAgent.init(app);
        HashMap<String, String> kv = new HashMap<String, String>();
        kv.put("count", "2");
        QHStatAgent.onEvent(app, "recv_app", kv, 1, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.A);
        long end = System.currentTimeMillis() + 10000;
        while (!eventsFile(app).isFile()) {
            assertTrue("event stored", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        JSONArray events = new JSONObject(new String(java.nio.file.Files.readAllBytes(eventsFile(app).toPath()), "UTF-8"))
                .getJSONArray("event");
        assertEquals("recv_app", events.getJSONObject(events.length() - 1).getString("id"));

        // no server is set: the background upload leaves the events where they are
        Robolectric.buildService(SurvivalService.class).create().startCommand(0, 1);
        Thread.sleep(200);
        assertTrue(eventsFile(app).isFile());
    }

    /** The app, run with its analytics report server (README: qhstat.report.host) on this machine. */
    public static class ReportingApplication extends TransferApplication {
        static final StatReportServer server = new StatReportServer();

        @Override
        public void onCreate() {
            try {
                server.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("qhstat.report.host", server.getHostAndPort());
            super.onCreate();
        }
    }

    @Test
    @Config(application = ReportingApplication.class)
    public void theSplashsAdRequestEventReachesTheReportServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        // a phone has an id; the agent's tasks wait for it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d3e9a0c7b1f2468");
        Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
        // MSG_LOAD_AD: the splash records its ad request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        long end = System.currentTimeMillis() + 10000;
        while (!QdasUtil.qdasInit) {
            assertTrue("the app's init of the agent", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // a first start is a new session: its client data is uploaded without being asked
        while (!ReportingApplication.server.getUploads().toString().contains("\"client\"")) {
            assertTrue("first start's session uploaded", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        QHStatAgent.upload(app);
        while (!ReportingApplication.server.getUploads().toString().contains("advertisement_reqest")) {
            assertTrue("event uploaded", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        System.clearProperty("qhstat.report.host");
        ReportingApplication.server.stop();
    }

    @Test
    public void hostProviderStoresAnotherProcessesData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostContentProvider provider = Robolectric.setupContentProvider(HostContentProvider.class,
                "com.qihoo360.transfer.qhstat.HostContentProvider");
        ContentValues values = new ContentValues();
        values.put("dataName", "array");
        values.put("appkey", "k");
        values.put("header", "{}");
        values.put("level", "L5");
        values.put("dataType", "social");
        values.put("item", "{\"uid\":\"7\"}");
        assertEquals(1, provider.update(Uri.parse("content://com.qihoo360.transfer.qhstat.HostContentProvider"),
                values, null, null));
        JSONObject stored = new JSONObject(new String(java.nio.file.Files.readAllBytes(eventsFile(app).toPath()), "UTF-8"));
        assertEquals("7", stored.getJSONArray("social").getJSONObject(0).getString("uid"));
    }

    @Test
    public void pushServiceAndItsReceiversRun() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1).destroy();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("boot starts the push service", started);
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());

        Intent cleared = new Intent(app, MsgIntentDelService.class);
        cleared.putExtra("msg_app_type", 100);
        cleared.putExtra("msg_app_content", "{\"reportId\":\"r3\",\"pushId\":3}");
        Robolectric.buildIntentService(MsgIntentDelService.class, cleared).create().handleIntent();
        assertTrue(app.getSharedPreferences("zenlalio_push", 0).getString("pending_reports", "").contains("USER_CLEAR"));
    }

    @Test
    public void upgradeDownloadServiceStartsWithItsController() {
        Robolectric.buildService(com.zenlalio.appdata.download.DownloadService.class).create().startCommand(0, 1);
        assertNotNull(com.zenlalio.appdata.download.DownloadManagerHolder.getController());
        assertEquals(0, com.zenlalio.appdata.download.DownloadManagerHolder.getController()
                .getDatabase().getQueuedDownloads().size());
    }

    @Test
    public void dotStubDownloadServiceEndsItsKeepAliveThreadWhenDestroyed() throws Exception {
        Robolectric.buildService(com.os360.dotstub.DownloadService.class).create().destroy();
        long end = System.currentTimeMillis() + 5000;
        while (keepAliveThreads() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(0, keepAliveThreads());
    }

    private static int keepAliveThreads() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("com.os360.dotstub.DownloadAliveTask")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Test
    public void reaperDialogShowsTheSdksTextsAndOkReachesIt() {
        final AtomicBoolean ok = new AtomicBoolean();
        IAlertDialogInterface.Stub dialog = new IAlertDialogInterface.Stub() {
            public String getMessage() {
                return "安装下载的应用？";
            }

            public String getCancelBtnText() {
                return "取消";
            }

            public String getOkBtnText() {
                return "安装";
            }

            public void onClickOk() {
                ok.set(true);
            }
        };
        Bundle extras = new Bundle();
        extras.putBinder(ReaperDialogActivity.BINDER_LISTENER_KEY, dialog);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaperDialogActivity.class).putExtras(extras);
        ActivityController<ReaperDialogActivity> c = Robolectric.buildActivity(ReaperDialogActivity.class, intent).setup();
        ReaperDialogActivity activity = c.get();
        assertEquals("安装下载的应用？", ((TextView) activity.findViewById(R.id.message_text)).getText().toString());
        activity.findViewById(R.id.ok_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok.get());
        assertTrue(activity.isFinishing());
    }
}
