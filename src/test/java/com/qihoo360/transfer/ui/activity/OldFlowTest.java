package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbemex.nearfield.NearfieldManager;
import com.dalbemex.wifi.info.ApCircleInfo;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.SecondRun;
import com.qihoo360.transfer.newphone.TableProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older flow between two runs of the app: the old phone ({@link OldFlowSenderRun}, started
 * here in a second JVM) picks two contacts and a photo on SendMainActivity and sends them from
 * SendDataActivity; this run's ReceiveDataActivity joins its share circle over loopback (the
 * hotspot gateway setting points at 127.0.0.1), receives them and restores them: the contacts
 * into the contacts provider, the photo on disk.
 */
@RunWith(RobolectricTestRunner.class)
// The full runs leave the app's singletons behind them, so they come after the scan test.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OldFlowTest {

    static final String[][] PEOPLE = {{"张三", "13800000001"}, {"李四", "13800000002"}};
    static final String PHOTO = "IMG_0001.jpg";

    /** A photo over 50 KB: the send page selects such photos by itself. */
    static byte[] photoBytes() {
        byte[] b = new byte[60 * 1024];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i * 31 + 7);
        }
        return b;
    }

    private Process oldPhone;
    private final List<String> oldPhoneSays = new ArrayList<String>();
    private TableProvider contacts;
    private ActivityController<ReceiveDataActivity> controller;

    private interface Check {
        boolean done();
    }

    private static void waitFor(Check check, String what, long millis) throws InterruptedException {
        waitFor(check, what, millis, false);
    }

    /** clock: let the main looper's clock run too, for screens that post delayed steps. */
    private static void waitFor(Check check, String what, long millis, boolean clock) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!check.done() && System.currentTimeMillis() < end) {
            if (clock) {
                // Frames wait for the clock too, as on a phone: otherwise one idle runs an endless animation on for ever.
                org.robolectric.shadows.ShadowChoreographer.setPaused(true);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, check.done());
    }

    /** what the second run has printed so far, read under the lock its reader thread adds with */
    private String oldPhoneLog() {
        synchronized (oldPhoneSays) {
            return oldPhoneSays.toString();
        }
    }

    private boolean oldPhoneSaid(String what) {
        synchronized (oldPhoneSays) {
            for (String s : oldPhoneSays) {
                if (s.contains(what)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startOldPhone() throws Exception {
        oldPhone = SecondRun.start(OldFlowSenderRun.class, new File("target/oldflow-sender.log"), oldPhoneSays);
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A phone with room to spare on its storage.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        System.setProperty("transfer.ap.gateway", "127.0.0.1");
        contacts = Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(TableProvider.class, "sms");
        Robolectric.setupContentProvider(TableProvider.class, "mms-sms");
        Robolectric.setupContentProvider(TableProvider.class, "call_log");
        Robolectric.setupContentProvider(TableProvider.class, "media");
    }

    @After
    public void tearDown() throws Exception {
        if (oldPhone != null) {
            oldPhone.destroy();
            oldPhone.waitFor();
        }
        NearfieldManager.getInstance().setIdleState();
        System.clearProperty("transfer.ap.gateway");
    }

    @Test
    public void aWifiScanShowsTheOldPhonesShareCircle() throws Exception {
        controller = Robolectric.buildActivity(ReceiveDataActivity.class).setup();
        // The old phone's share circle is in range, and Wi-Fi announces a finished scan.
        ApCircleInfo circle = ApCircleInfo.create("OldPhone");
        circle.refreshNames();
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) controller.get().getSystemService(android.content.Context.WIFI_SERVICE);
        Shadows.shadowOf(wifi).setScanResults(Arrays.asList(org.robolectric.shadows.ShadowScanResult.newInstance(
                circle.password, "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
        controller.get().sendBroadcast(new Intent(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Its results are handed on without a new scan (a scan's broadcast is posted at once here), so the screen goes idle.
        for (int i = 0; i < 200 && !Shadows.shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(Shadows.shadowOf(Looper.getMainLooper()).isIdle());
        // The picker lists it by name.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.app_list);
        assertEquals("OldPhone", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.receive_share_circle_name)).getText().toString());
        // The phone goes out of range, so the next test's search finds no circle.
        Shadows.shadowOf(wifi).setScanResults(new ArrayList<android.net.wifi.ScanResult>());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oldPhoneSendsTwoContactsAndAPhotoWhichThisPhoneRestores() throws Exception {
        startOldPhone();
        waitFor(new Check() {
            public boolean done() {
                return oldPhoneSaid("LISTENING") || oldPhoneSaid("FAILURES") || oldPhoneSaid("OK (");
            }
        }, "the old phone opens its share circle", 240000);
        assertTrue(oldPhoneLog(), oldPhoneSaid("LISTENING"));

        controller = Robolectric.buildActivity(ReceiveDataActivity.class).setup();
        final ReceiveDataActivity activity = controller.get();
        // The scan finds the old phone's share circle; the user picks it.
        activity.onItems(Arrays.asList(ApCircleInfo.create("OldPhone")));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ListView circles = (ListView) picker.findViewById(com.qihoo360.transfer.R.id.app_list);
        circles.performItemClick(null, 0, 0);

        waitFor(new Check() {
            public boolean done() {
                return activity.mIsReceiving;
            }
        }, "the old phone accepts and the receive progress is shown", 60000, true);
        waitFor(new Check() {
            public boolean done() {
                return activity.isFinishing();
            }
        }, "everything is received", 90000, true);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RecoringDataActivity.class.getName(), next.getComponent().getClassName());

        // The photo is on disk, as sent, in the folder named after its album.
        File photo = new File(Environment.getExternalStorageDirectory(), "360Transfer/Picture/Camera/" + PHOTO);
        assertTrue(photo + " received", photo.isFile());
        byte[] got = new byte[(int) photo.length()];
        FileInputStream in = new FileInputStream(photo);
        assertEquals(got.length, in.read(got));
        in.close();
        assertTrue(Arrays.equals(photoBytes(), got));

        // The receive page is gone once the restore page shows.
        controller.pause().stop().destroy();
        // The restore page writes the received contacts into the phone (it starts 500 ms after it opens).
        final ActivityController<RecoringDataActivity> restore = Robolectric.buildActivity(RecoringDataActivity.class, next).setup();
        waitFor(new Check() {
            public boolean done() {
                return contacts.count("raw_contacts") >= 2 && restore.get().isFinishing();
            }
        }, "the two contacts are restored", 60000, true);
        assertEquals(2, contacts.count("raw_contacts"));
        List<String> numbers = new ArrayList<String>();
        android.database.Cursor c = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.ContactsContract.Data.CONTENT_URI, new String[]{"data1"}, "mimetype=?",
                new String[]{android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
        while (c.moveToNext()) {
            numbers.add(c.getString(0).replace(" ", "").replace("-", ""));
        }
        c.close();
        assertTrue(numbers.toString(), numbers.contains(PEOPLE[0][1]) && numbers.contains(PEOPLE[1][1]));
        // The restore page counts the contacts it wrote, and its result page is the success page.
        assertEquals("2/2", ((TextView) restore.get().findViewById(R.id.contact_process_count)).getText().toString());
        ReceiveFinishActivity result = Robolectric.buildActivity(ReceiveFinishActivity.class,
                Shadows.shadowOf(restore.get()).getNextStartedActivity()).setup().get();
        assertEquals(result.getString(R.string.async_finish_message), ((TextView) result.findViewById(R.id.waitted)).getText().toString());
        waitFor(new Check() {
            public boolean done() {
                return oldPhoneSaid("OK (") || oldPhoneSaid("FAILURES");
            }
        }, "the old phone's run ends", 30000);
        assertTrue(oldPhoneLog(), oldPhoneSaid("OK ("));
        // The old phone's send ended as sent, not as a receiver out of space or a failed send.
        assertTrue(oldPhoneLog(), oldPhoneSaid("SENT sendEnd"));
        assertFalse(oldPhoneLog(), oldPhoneSaid(result.getString(R.string.sending_notice_size_not_enough_text))
                || oldPhoneSaid(result.getString(R.string.cancle_or_failed)));
    }

    @Test
    public void shortOfSpaceOnThisPhoneEndsTheSendOnBothPhones() throws Exception {
        // 48 KB free here: less than the photo and the contacts need, and less than the photo alone.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 12, 12);
        startOldPhone();
        waitFor(new Check() {
            public boolean done() {
                return oldPhoneSaid("LISTENING") || oldPhoneSaid("FAILURES") || oldPhoneSaid("OK (");
            }
        }, "the old phone opens its share circle", 240000);
        assertTrue(oldPhoneLog(), oldPhoneSaid("LISTENING"));
        controller = Robolectric.buildActivity(ReceiveDataActivity.class).setup();
        final ReceiveDataActivity activity = controller.get();
        activity.onItems(Arrays.asList(ApCircleInfo.create("OldPhone")));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(com.qihoo360.transfer.R.id.app_list)).performItemClick(null, 0, 0);

        // This phone stops receiving for want of room (and tells the old phone so).
        waitFor(new Check() {
            public boolean done() {
                return activity.isFinishing();
            }
        }, "the receive ends", 60000);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("the receive ends on its finish page", next);
        assertEquals("stopReceivingByUser", next.getStringExtra("from"));
        controller.pause().stop().destroy();
        // The old phone ends its send as the receiver being short of space: no crash, and no
        // finish page that would send again by itself.
        waitFor(new Check() {
            public boolean done() {
                return oldPhoneSaid("OK (") || oldPhoneSaid("FAILURES");
            }
        }, "the old phone's run ends", 60000);
        assertTrue(oldPhoneLog(), oldPhoneSaid("OK ("));
        assertTrue(oldPhoneLog(), oldPhoneSaid("SENT none toast "
                + activity.getString(R.string.sending_notice_size_not_enough_text)));
    }
}
