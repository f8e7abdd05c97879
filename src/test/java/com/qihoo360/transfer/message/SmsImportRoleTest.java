package com.qihoo360.transfer.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.data.sms.SmsDataHelper;
import com.qihoo360.transfer.data.sms.model.SmsInfo;
import com.qihoo360.transfer.util.RecoverUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SMS import of the receive path asks for the default-SMS role, writes the received messages
 * into the SMS provider, and then gives the role back to the app that held it before.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsImportRoleTest {

    private static final String PREVIOUS_SMS_APP = "com.android.mms";

    /** The phone's SMS store: keeps what is inserted. */
    public static class SmsStore extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (projection == null) {
                projection = new String[] { "_id" };
            }
            MatrixCursor c = new MatrixCursor(projection);
            synchronized (rows) {
                for (ContentValues v : rows) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        row[i] = "_id".equals(projection[i]) ? rows.indexOf(v) + 1 : v.get(projection[i]);
                    }
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            synchronized (rows) {
                rows.add(values);
                return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Conversation ids (threads) of the SMS store. */
    public static class ThreadStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] { "_id" });
            c.addRow(new Object[] { 1L });
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Intent awaitStartedActivity(Application app, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The next activity started for a result. Robolectric lists every start there, plain starts
     * (request code -1, like the one that opened the screen) too: those are passed over.
     */
    private static Intent nextStartedForResult(Activity activity) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.requestCode >= 0) {
                return started.intent;
            }
        }
        return null;
    }

    private static void clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog hands the click to its listener through the main looper, as Android's does
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SmsInfo sms(String address, String body, long date) {
        SmsInfo info = new SmsInfo();
        info.mAddress = address;
        info.mBody = body;
        info.mDate = date;
        info.mType = 1;
        return info;
    }

    /** What the new phone's parser hands on, in order. */
    private static List<SmsInfo> parse(byte[] zipped, int skip) {
        final List<SmsInfo> parsed = new ArrayList<SmsInfo>();
        new SmsDataHelper(RuntimeEnvironment.getApplication()).parseSmsFromZippedBytes(zipped, skip,
                new SmsDataHelper.SmsParseResultReceiver() {
                    @Override
                    public boolean onSmsInfoParsedEnd(SmsInfo smsInfo, int index, int totalCount) {
                        return true;
                    }

                    @Override
                    public boolean onSmsInfoParsed(SmsInfo smsInfo, int index, int totalCount) {
                        parsed.add(smsInfo);
                        return true;
                    }
                });
        return parsed;
    }

    @Test
    public void anOutboxMessageArrivesAsAnOutboxMessage() throws Exception {
        SmsDataHelper export = new SmsDataHelper(RuntimeEnvironment.getApplication());
        export.start(1);
        SmsInfo outbox = sms("10086", "still to send", 1700000000000L);
        outbox.mType = SmsDataHelper.SMS_TYPE_OUTBOX;
        export.AddSmsInfo(outbox);
        List<SmsInfo> parsed = parse(export.getSerializedData(true), 0);
        assertEquals(1, parsed.size());
        assertEquals(SmsDataHelper.SMS_TYPE_OUTBOX, parsed.get(0).mType);
    }

    @Test
    public void importAsksForTheRoleWritesTwoSmsAndHandsTheRoleBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmsStore.rows.clear();
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        Robolectric.setupContentProvider(ThreadStore.class, "mms-sms");
        Settings.Secure.putString(app.getContentResolver(), SmsRestoreHelper.SMS_DEFAULT_APPLICATION, PREVIOUS_SMS_APP);

        // two received messages, in the file the old phone sends
        SmsDataHelper export = new SmsDataHelper(app);
        export.start(2);
        export.AddSmsInfo(sms("10086", "第一条短信", 1700000000000L));
        export.AddSmsInfo(sms("13900000000", "second message", 1700000100000L));
        byte[] zipped = export.getSerializedData(true);
        export.finish();
        File folder = new File(app.getFilesDir(), "recv");
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, "mmssmsexport.zip"));
        out.write(zipped);
        out.close();

        RecoverUtils recover = new RecoverUtils(app);
        recover.setNeedSaveProgress(false);
        recover.setCurTypeAndPath("SMS", folder.getAbsolutePath());
        recover.startRecover();

        // 1. the import asks the user to make this app the default SMS app
        Intent ask = awaitStartedActivity(app, 10000);
        assertNotNull(ask);
        assertEquals(SmsSetActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(PREVIOUS_SMS_APP, ask.getStringExtra("default_pkg"));
        SmsSetActivity setActivity = Robolectric.buildActivity(SmsSetActivity.class, ask).setup().get();
        clickPositive();
        Intent change = nextStartedForResult(setActivity);
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, change.getAction());
        assertEquals(app.getPackageName(), change.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));

        // the system gives the role and answers OK
        Settings.Secure.putString(app.getContentResolver(), SmsRestoreHelper.SMS_DEFAULT_APPLICATION, app.getPackageName());
        shadowOf(setActivity).receiveResult(change, Activity.RESULT_OK, null);
        assertTrue(setActivity.isFinishing());
        assertEquals(PREVIOUS_SMS_APP, SmsRestoreHelper.getSmsDefaultApp(app));

        // 2. the two messages are written into the SMS provider
        long end = System.currentTimeMillis() + 10000;
        while (SmsStore.rows.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, SmsStore.rows.size());
        List<String> bodies = new ArrayList<String>();
        for (ContentValues v : SmsStore.rows) {
            bodies.add(v.getAsString(Telephony.Sms.BODY));
        }
        assertTrue(bodies.contains("第一条短信"));
        assertTrue(bodies.contains("second message"));

        // 3. after the import the role goes back to the saved app
        assertTrue(!SmsRestoreHelper.doCancelDefaultSmsReceive(app));
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(SmsRestoreHelper.ACTION_SMS_CANCEL_DEFAULT_SMS_RECEIVE, service.getAction());
        Robolectric.buildService(SmsRestoreService.class, service).create().startCommand(0, 1);

        Intent giveBack = awaitStartedActivity(app, 2000);
        assertNotNull(giveBack);
        assertEquals("com.qihoo360.transfer.intent.action.defaultSmsSet", giveBack.getAction());
        assertEquals(PREVIOUS_SMS_APP, giveBack.getStringExtra(SmsRestoreHelper.KEY_SAVED_SMS_APP));
        // the manifest routes that action to DefaultSmsSetActivity
        assertEquals(DefaultSmsSetActivity.class.getName(),
                app.getPackageManager().resolveActivity(giveBack, 0).activityInfo.name);

        DefaultSmsSetActivity restore = Robolectric.buildActivity(DefaultSmsSetActivity.class, giveBack).setup().get();
        clickPositive();
        Intent changeBack = nextStartedForResult(restore);
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, changeBack.getAction());
        assertEquals(PREVIOUS_SMS_APP, changeBack.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));

        Settings.Secure.putString(app.getContentResolver(), SmsRestoreHelper.SMS_DEFAULT_APPLICATION, PREVIOUS_SMS_APP);
        shadowOf(restore).receiveResult(changeBack, Activity.RESULT_OK, null);
        assertTrue(restore.isFinishing());
        assertEquals("", SmsRestoreHelper.getSmsDefaultApp(app));
    }

    @Test
    public void aMessageBodyOver32767BytesComesBackWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder body = new StringBuilder();
        while (body.length() < 40000) {
            body.append("long message ");
        }
        SmsDataHelper export = new SmsDataHelper(app);
        export.start(2);
        export.AddSmsInfo(sms("10086", body.toString(), 1700000000000L));
        export.AddSmsInfo(sms("13900000000", "second message", 1700000100000L));
        byte[] zipped = export.getSerializedData(true);

        final List<String> bodies = new ArrayList<String>();
        new SmsDataHelper(app).parseSmsFromZippedBytes(zipped, 0, new SmsDataHelper.SmsParseResultReceiver() {
            @Override
            public boolean onSmsInfoParsed(SmsInfo info, int index, int total) {
                bodies.add(info.mBody);
                return true;
            }

            @Override
            public boolean onSmsInfoParsedEnd(SmsInfo info, int index, int total) {
                return true;
            }
        });
        assertEquals(Arrays.asList(body.toString(), "second message"), bodies);
    }

    @Test
    public void aMessageBeforeAnEmptyDraftAtTheEndIsStillWritten() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmsStore.rows.clear();
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        Robolectric.setupContentProvider(ThreadStore.class, "mms-sms");
        Settings.Secure.putString(app.getContentResolver(), SmsRestoreHelper.SMS_DEFAULT_APPLICATION, app.getPackageName());

        // a received message, then a draft with no address as the file's last record
        SmsDataHelper export = new SmsDataHelper(app);
        export.start(2);
        export.AddSmsInfo(sms("10086", "第一条短信", 1700000000000L));
        SmsInfo draft = sms("", "not sent", 1700000100000L);
        draft.mType = 3;
        export.AddSmsInfo(draft);
        byte[] zipped = export.getSerializedData(true);
        export.finish();
        File folder = new File(app.getFilesDir(), "recv");
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, "mmssmsexport.zip"));
        out.write(zipped);
        out.close();

        RecoverUtils recover = new RecoverUtils(app);
        recover.setNeedSaveProgress(false);
        recover.setCurTypeAndPath("SMS", folder.getAbsolutePath());
        recover.startRecover();

        long end = System.currentTimeMillis() + 10000;
        while (!recover.recoverEnd && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(recover.recoverEnd);
        assertEquals(1, SmsStore.rows.size());
        assertEquals("第一条短信", SmsStore.rows.get(0).getAsString(Telephony.Sms.BODY));
    }

    @Test
    public void theOverallProgressOfAFinishedImportReachesTheWholeBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmsStore.rows.clear();
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        Robolectric.setupContentProvider(ThreadStore.class, "mms-sms");
        Settings.Secure.putString(app.getContentResolver(), SmsRestoreHelper.SMS_DEFAULT_APPLICATION, app.getPackageName());

        SmsDataHelper export = new SmsDataHelper(app);
        export.start(2);
        export.AddSmsInfo(sms("10086", "第一条短信", 1700000000000L));
        export.AddSmsInfo(sms("13900000000", "second message", 1700000100000L));
        byte[] zipped = export.getSerializedData(true);
        export.finish();
        File folder = new File(app.getFilesDir(), "recv");
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, "mmssmsexport.zip"));
        out.write(zipped);
        out.close();

        final int[] overall = { -1, -1 };
        RecoverUtils recover = new RecoverUtils(app);
        recover.setNeedSaveProgress(false);
        recover.setCurTypeAndPath("SMS", folder.getAbsolutePath());
        recover.addListener(new RecoverUtils.RecoverListener() {
            @Override
            public void onRecoverProgress(int maxProgress, int curProgress, String title, int total, int dealed, String text) {
                synchronized (overall) {
                    overall[0] = maxProgress;
                    overall[1] = curProgress;
                }
            }

            @Override
            public void onRecoverEnd() {
            }
        });
        recover.startRecover();

        long end = System.currentTimeMillis() + 10000;
        while (!recover.recoverEnd && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(recover.recoverEnd);
        assertEquals(2, SmsStore.rows.size());
        synchronized (overall) {
            assertEquals(100, overall[0]);
            assertEquals(100, overall[1]);
        }
    }
}
