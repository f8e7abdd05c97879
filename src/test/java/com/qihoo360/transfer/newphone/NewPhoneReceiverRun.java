package com.qihoo360.transfer.newphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.transfer.ui.activity.CreateGroupActivity;
import com.qihoo360.transfer.ui.activity.DataReceiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The new phone of {@link com.qihoo360.transfer.OldPhoneJobTest}, run by it in a second JVM (a
 * second "run" of the app): CreateGroupActivity opens its group and shows its QR code, which is
 * saved to the picture file the old phone's camera stand-in reads (system property
 * {@code newphone.qr.picture}); when the old phone joins, DataReceiveActivity receives and imports
 * what it sends. Results are printed as "NEWPHONE ..." lines for the parent to read.
 * Not a test of its own (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWifiDirectRadio.class})
@LooperMode(LooperMode.Mode.PAUSED)
public class NewPhoneReceiverRun {

    /** This phone's file server: the old phone's run on this machine holds the default port. */
    static final int HTTP_PORT = 18090;

    static void say(String line) {
        System.out.println("NEWPHONE " + line);
        System.out.flush();
    }

    private static void await(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static List<String> column(TableProvider provider, String uri, String column, String selection, String[] args) {
        List<String> values = new ArrayList<String>();
        Cursor c = provider.query(Uri.parse(uri), new String[]{column}, selection, args, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    /** The files under a folder, as "path/name:length" */
    private static void list(File dir, String path, List<String> files) {
        File[] list = dir.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i].isDirectory()) {
                list(list[i], path + list[i].getName() + "/", files);
            } else {
                files.add(path + list[i].getName() + ":" + list[i].length());
            }
        }
    }

    @Test
    public void receiveAndImport() throws Exception {
        System.setProperty("transfer.local.ip", "127.0.0.1");
        AppEnv.HTTP_PORT = HTTP_PORT;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        final TableProvider contacts = Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        final TableProvider sms = Robolectric.setupContentProvider(TableProvider.class, "sms");
        final TableProvider callLog = Robolectric.setupContentProvider(TableProvider.class, "call_log");
        Robolectric.setupContentProvider(TableProvider.class, "mms-sms");
        Settings.Secure.putString(app.getContentResolver(), "sms_default_application", app.getPackageName());

        // 新手机: 建群, 界面上显示二维码; 把这张二维码存成旧手机摄像头看到的图片
        final ActivityController<CreateGroupActivity> create = Robolectric.buildActivity(CreateGroupActivity.class,
                new Intent(app, CreateGroupActivity.class)).setup();
        final ImageView qrcode = (ImageView) create.get().findViewById(com.qihoo360.transfer.R.id.group_qrcode_code);
        await("the group and its QR code", 60000, () -> CreateGroupActivity.mQrInfo != null
                && qrcode.getDrawable() instanceof BitmapDrawable);
        Bitmap qr = ((BitmapDrawable) qrcode.getDrawable()).getBitmap();
        File picture = new File(System.getProperty("newphone.qr.picture"));
        File part = new File(picture.getPath() + ".part");
        FileOutputStream out = new FileOutputStream(part);
        qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertTrue(part.renameTo(picture));
        say("QR " + new Gson().toJson(CreateGroupActivity.mQrInfo));

        // 旧手机加入后进入接收界面
        final Intent[] next = new Intent[1];
        await("the old phone joins", 240000, () -> {
            next[0] = shadowOf(create.get()).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(DataReceiveActivity.class.getName(), next[0].getComponent().getClassName());
        say("JOINED");
        final ActivityController<DataReceiveActivity> receive = Robolectric.buildActivity(DataReceiveActivity.class, next[0]).setup();

        // 收完并导入: 接收界面的按钮变为"完成"
        final android.widget.Button done = receive.get().findViewById(com.qihoo360.transfer.R.id.btn_bottom);
        await("the done button", 240000, () -> app.getString(com.qihoo360.transfer.R.string.done).contentEquals(done.getText()));
        await("the import", 60000, () -> callLog.count("calls") >= 1 && sms.count("sms") >= 2
                && contacts.count("raw_contacts") >= 2);
        say("CONTACTS " + column(contacts, "content://com.android.contacts/data", "data1", "mimetype=?",
                new String[]{"vnd.android.cursor.item/name"}));
        say("SMS " + column(sms, "content://sms", "body", null, null));
        say("CALLS " + column(callLog, "content://call_log/calls", "number", null, null));
        File root = new File(android.os.Environment.getExternalStorageDirectory(), "TransferData");
        List<String> files = new ArrayList<String>();
        list(root, "", files);
        say("FILES " + files);
        done.performClick();
        assertTrue(receive.get().isFinishing());
    }
}
