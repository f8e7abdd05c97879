package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.newphone.TableProvider;
import com.qihoo360.transfer.ui.view.XUIImageCheck;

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

/**
 * The old phone of {@link OldFlowTest}, run by it in a second JVM (a second "run" of the app):
 * two contacts and a photo on the phone; on the old send page the user keeps contacts and photos
 * checked and taps send, accepts the new phone when it connects and confirms the pairing.
 * Not a test of its own (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class OldFlowSenderRun {

    private interface Check {
        boolean done();
    }

    static void waitFor(Check check, String what, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!check.done() && System.currentTimeMillis() < end) {
            // The clock runs and frames wait for it, as on a phone: otherwise one idle runs the
            // waiting rings' endless pulses on for ever.
            org.robolectric.shadows.ShadowChoreographer.setPaused(true);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, check.done());
    }

    static void say(String line) {
        System.out.println("OLDFLOW " + line);
        System.out.flush();
    }

    private static ContentValues data(long rawId, String mimeType, String data1, String data2, String data3) {
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", rawId);
        values.put("mimetype", mimeType);
        values.put("is_primary", 0);
        values.put("is_super_primary", 0);
        values.put("data1", data1);
        values.put("data2", data2);
        values.put("data3", data3);
        for (int i = 4; i <= 15; i++) {
            values.putNull("data" + i);
        }
        return values;
    }

    /** 旧手机上的两个联系人和一张照片 */
    private static void oldPhoneData() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(TableProvider.class, "sms");
        Robolectric.setupContentProvider(TableProvider.class, "mms-sms");
        Robolectric.setupContentProvider(TableProvider.class, "call_log");
        Robolectric.setupContentProvider(TableProvider.class, "media");
        for (String[] person : OldFlowTest.PEOPLE) {
            ContentValues contact = new ContentValues();
            contact.put("display_name", person[0]);
            contact.put("photo_id", 0);
            long contactId = android.content.ContentUris.parseId(resolver.insert(
                    android.provider.ContactsContract.Contacts.CONTENT_URI, contact));
            ContentValues raw = new ContentValues();
            raw.put("contact_id", contactId);
            raw.put("deleted", 0);
            raw.put("account_name", "Phone");
            raw.put("account_type", "Local Phone Account");
            raw.put("display_name", person[0]);
            long rawId = android.content.ContentUris.parseId(resolver.insert(
                    android.provider.ContactsContract.RawContacts.CONTENT_URI, raw));
            resolver.insert(android.provider.ContactsContract.Data.CONTENT_URI, data(rawId,
                    android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    person[0], person[0].substring(1), person[0].substring(0, 1)));
            resolver.insert(android.provider.ContactsContract.Data.CONTENT_URI, data(rawId,
                    android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    person[1], "2", null));
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File photoFile = new File(dir, OldFlowTest.PHOTO);
        FileOutputStream out = new FileOutputStream(photoFile);
        out.write(OldFlowTest.photoBytes());
        out.close();
        ContentValues photo = new ContentValues();
        photo.put("_data", photoFile.getPath());
        photo.put("_display_name", photoFile.getName());
        photo.put("title", "IMG_0001");
        photo.put("mime_type", "image/jpeg");
        // Stored as text: the stand-in provider's columns have no type, and the scanner binds the id as text.
        photo.put("bucket_id", "1");
        photo.put("bucket_display_name", "Camera");
        photo.put("_size", photoFile.length());
        photo.put("date_added", 1700000000L);
        photo.put("date_modified", 1700000000L);
        photo.put("orientation", 0);
        resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
    }

    @Test
    public void sendContactsAndPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A phone with room to spare on its storage.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        System.setProperty("transfer.ap.gateway", "127.0.0.1");
        oldPhoneData();

        ActivityController<SendMainActivity> main = Robolectric.buildActivity(SendMainActivity.class).setup();
        final SendMainActivity page = main.get();
        final View send = page.findViewById(com.qihoo360.transfer.R.id.send);
        waitFor(new Check() {
            public boolean done() {
                return send.isEnabled();
            }
        }, "the send page has loaded and checked the data", 20000);
        XUIImageCheck contacts = (XUIImageCheck) page.findViewById(com.qihoo360.transfer.R.id.check_validate_contact)
                .findViewById(com.qihoo360.transfer.R.id.list_button_left_image);
        say("contacts checked " + contacts.isChecked() + " images checked " + page.imageCheck.isChecked()
                + " count " + page.imageCheck.getCount() + " buckets " + com.qihoo360.mobilesafe.businesscard.contact.ImageScanner.getBuckets(page));
        assertTrue(contacts.isChecked());
        assertTrue(page.imageCheck.isChecked());
        send.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull("send opens the send-data page", next);
        // The background preparation thread of the send page.
        Thread.sleep(1000);

        ActivityController<SendDataActivity> controller = Robolectric.buildActivity(SendDataActivity.class, next).setup();
        final SendDataActivity activity = controller.get();
        waitFor(new Check() {
            public boolean done() {
                return activity.transferController != null;
            }
        }, "the sender's server listens", 20000);
        Thread.sleep(500);
        say("LISTENING");

        waitFor(new Check() {
            public boolean done() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && activity.dialogShowing;
            }
        }, "the new phone connects and the sender asks whether to accept it", 60000);
        say("accepting " + activity.pendingUser.nickName);
        final AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Check() {
            public boolean done() {
                return activity.stopDialog != null && activity.stopDialog != ask && activity.stopDialog.isShowing();
            }
        }, "the pairing confirmation is shown", 20000);
        activity.stopDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        say("confirmed");

        waitFor(new Check() {
            public boolean done() {
                return activity.isFinishing();
            }
        }, "the send page ends", 90000);
        // The finish page it moves on to, if any, and what the send page said last; the send
        // page's looper runs on for 3 s more, for what still reaches it.
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Intent end = Shadows.shadowOf(activity).getNextStartedActivity();
        if (end == null) {
            say("SENT none toast " + toast);
        } else {
            SendFinishActivity finish = Robolectric.buildActivity(SendFinishActivity.class, end).setup().get();
            say("SENT " + end.getStringExtra("from") + " toast " + toast
                    + " button " + ((TextView) finish.findViewById(com.qihoo360.transfer.R.id.button)).getText());
        }
        System.clearProperty("transfer.ap.gateway");
    }
}
