package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.transfer.SecondRun;
import com.qihoo360.transfer.newphone.ShadowWifiDirectRadio;
import com.qihoo360.transfer.newphone.TableProvider;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Two runs of the standalone feichuan UI on one machine: this run picks a photo on
 * MainTabActivity's image tab and taps send; not connected yet, the app opens CreateGroupActivity,
 * which forms the group (Wi-Fi Direct radio stand-in on loopback) and shows its QR code. A second
 * run ({@link FeichuanJoinRun}, a child JVM) opens JionGroupActivity from its MainTabActivity,
 * scans that QR code (the camera stand-in reads the picture of it), joins over 127.0.0.1 and
 * receives the photo, which its ReceivedImageActivity then lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWifiDirectRadio.class})
@LooperMode(LooperMode.Mode.PAUSED)
public class FeichuanJoinTest {

    static final String PHOTO = "IMG_0002.jpg";

    /** The photo's bytes. */
    static byte[] photoBytes() {
        byte[] b = new byte[40 * 1024];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i * 17 + 3);
        }
        return b;
    }

    private interface Check {
        boolean done();
    }

    private Process joiner;
    private final List<String> joinerSays = new ArrayList<String>();

    static void waitFor(Check check, String what, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!check.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, check.done());
    }

    /** what the second run has printed so far, read under the lock its reader thread adds with */
    private String joinerLog() {
        synchronized (joinerSays) {
            return joinerSays.toString();
        }
    }

    private boolean joinerSaid(String what) {
        synchronized (joinerSays) {
            for (String s : joinerSays) {
                if (s.contains(what)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 本机相册 Camera 里的两张照片 */
    private static void photos() throws Exception {
        Robolectric.setupContentProvider(TableProvider.class, "media");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        String[] names = {PHOTO, "IMG_0003.jpg"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            FileOutputStream out = new FileOutputStream(file);
            out.write(photoBytes());
            out.close();
            ContentValues values = new ContentValues();
            values.put("_data", file.getPath());
            values.put("_display_name", file.getName());
            values.put("title", names[i].replace(".jpg", ""));
            values.put("mime_type", "image/jpeg");
            values.put("bucket_id", "1");
            values.put("bucket_display_name", "Camera");
            values.put("_size", file.length());
            values.put("date_added", 1700000000L - i);
            values.put("date_modified", 1700000000L - i);
            values.put("datetaken", 1700000000000L - i);
            values.put("orientation", 0);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private void startJoiner(File qrPicture) throws Exception {
        joiner = SecondRun.start(FeichuanJoinRun.class, new File("target/feichuan-join.log"), joinerSays,
                com.qihoo360.feichuan.zxing.camera.CameraManager.PROPERTY_PICTURE + "=" + qrPicture.getPath());
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("transfer.local.ip", "127.0.0.1");
        System.setProperty("xysdk.ap.gateway", "127.0.0.1");
        System.setProperty("xysdk.direct.gateway", "127.0.0.1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        if (joiner != null) {
            joiner.destroy();
            joiner.waitFor();
        }
        DataTransferCenter.getInstance().closeServer();
        NanoHTTPServer.getInstance().stop();
        System.clearProperty("transfer.local.ip");
        System.clearProperty("xysdk.ap.gateway");
        System.clearProperty("xysdk.direct.gateway");
    }

    private static View findCheck(View root) {
        if (root.getId() == R.id.listview_item_image_check1 && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findCheck(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void groupCreatedHereIsJoinedByASecondRunWhichReceivesThePhoto() throws Exception {
        photos();
        // a phone the user touches (lists select no row by themselves)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The image tab, shown as a list of photos: the user ticks the first one.
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.main_viewpager);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        final View page = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments().get(1).getView();
        page.findViewById(R.id.show_file_list).performClick();
        final View[] check = new View[1];
        waitFor(new Check() {
            public boolean done() {
                check[0] = findCheck(page.findViewById(R.id.sticklist));
                return check[0] != null && DataCenter.getInstance().allImageListMap.get("Camera") != null
                        && DataCenter.getInstance().allImageListMap.get("Camera").size() == 2;
            }
        }, "the image tab lists the photos", 20000);
        // the app's own load of the photos ends too
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        check[0] = findCheck(page.findViewById(R.id.sticklist));
        check[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DataCenter.getInstance().currentSelectedFileCount);
        assertEquals("IMAGE", DataCenter.getInstance().selectedList.get(0).fileType);
        assertEquals(PHOTO, new File(DataCenter.getInstance().selectedList.get(0).filePath).getName());

        // Send, with nobody connected yet: the app opens the create-group screen.
        main.findViewById(R.id.main_send).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CreateGroupActivity.class.getName(), next.getComponent().getClassName());
        final CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, next).setup().get();
        waitFor(new Check() {
            public boolean done() {
                return DataCenter.getInstance().isGroupOwner;
            }
        }, "the group is formed and its QR code shown", 30000);

        // The QR code on screen, as the second phone's camera sees it.
        Bitmap qr = ((BitmapDrawable) ((ImageView) create.findViewById(R.id.acc_self_info)).getDrawable()).getBitmap();
        File picture = File.createTempFile("feichuan-qr", ".png");
        FileOutputStream out = new FileOutputStream(picture);
        qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        startJoiner(picture);

        waitFor(new Check() {
            public boolean done() {
                return create.isFinishing() || joinerSaid("FAILURES") || joinerSaid("OK (");
            }
        }, "the second run joins the group", 240000);
        assertTrue(joinerLog(), create.isFinishing());
        assertEquals(1, UserCenter.getInstance().userList.size());

        waitFor(new Check() {
            public boolean done() {
                return joinerSaid("FAILURES") || joinerSaid("OK (");
            }
        }, "the second run receives the photo and shows it", 120000);
        assertTrue(joinerLog(), joinerSaid("OK (") && joinerSaid("SHOWN " + PHOTO));
    }
}
