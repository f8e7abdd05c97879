package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.qihoo360.transfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import com.android.internal.telephony.ISms;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking two contacts in the invite screen and confirming hands one invitation SMS per contact
 * to the SMS manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InviteSmsTest.RecordingSmsManager.class)
public class InviteSmsTest {

    /** Keeps every text message handed over, not only the last. */
    @Implements(SmsManager.class)
    public static class RecordingSmsManager extends ShadowSmsManager {
        static final List<String[]> sent = new ArrayList<String[]>();

        @Implementation
        @Override
        protected void sendTextMessage(String destinationAddress, String scAddress, String text,
                android.app.PendingIntent sentIntent, android.app.PendingIntent deliveryIntent) {
            sent.add(new String[] { destinationAddress, text });
            super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        }

        @Implementation
        @Override
        protected void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
                ArrayList<android.app.PendingIntent> sentIntents, ArrayList<android.app.PendingIntent> deliveryIntents) {
            StringBuilder text = new StringBuilder();
            for (String part : parts) {
                text.append(part);
            }
            sent.add(new String[] { destinationAddress, text.toString() });
            super.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
        }
    }

    /** The phone numbers of three contacts. */
    public static class PhonesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] { 1, "张三", "13800000001" });
            c.addRow(new Object[] { 2, "Alice", "13800000002" });
            c.addRow(new Object[] { 3, "王五", "13800000003" });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /** The phone's SMS service: a binder of its own, and the default answer (0, false, null) to every query. */
    private static ISms smsService() {
        final Binder binder = new Binder();
        return (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("asBinder".equals(method.getName())) {
                            return binder;
                        }
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) {
                            return false;
                        }
                        if (type == int.class) {
                            return 0;
                        }
                        if (type == long.class) {
                            return 0L;
                        }
                        return null;
                    }
                });
    }

    @Test
    public void twoPickedContactsGetTheInvitation() throws Exception {
        RecordingSmsManager.sent.clear();
        // the phone's SMS service ("isms"), which SmsManager asks for the subscription; Robolectric has none
        ShadowServiceManager.addBinderService("isms", ISms.class, smsService());
        // SmsManager.getDefault() is one instance for the whole JVM: when an earlier test made it, it
        // carries that test's shadow; give it this test's recording one
        SmsManager smsManager = SmsManager.getDefault();
        if (!(Shadow.extract(smsManager) instanceof RecordingSmsManager)) {
            java.lang.reflect.Field shadowField = SmsManager.class.getDeclaredField("__robo_data__");
            shadowField.setAccessible(true);
            shadowField.set(smsManager, new RecordingSmsManager());
        }
        Robolectric.setupContentProvider(PhonesProvider.class, ContactsContract.AUTHORITY);

        ContactSelectActivity activity = Robolectric.buildActivity(ContactSelectActivity.class).setup().get();
        ContactSelectFragment fragment = (ContactSelectFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.contentView);

        // the contacts load on a worker thread and are bound on the main thread
        long end = System.currentTimeMillis() + 10000;
        while (fragment.adapter.getItems().size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, fragment.adapter.getItems().size());

        // tap the rows of two contacts
        ListView list = fragment.listView;
        List<String> picked = new ArrayList<String>();
        for (int position = 0; position < fragment.adapter.getCount() && picked.size() < 2; position++) {
            Object row = fragment.adapter.getItem(position);
            if (row instanceof ContactItem) {
                fragment.adapter.getView(position, null, list).performClick();
                picked.add(((ContactItem) row).number);
            }
        }
        assertEquals(2, fragment.getSelectedContacts().size());

        activity.findViewById(R.id.actionButton).performClick();

        String invitation = activity.getString(R.string.msg_invitation_send);
        assertEquals(2, RecordingSmsManager.sent.size());
        List<String> numbers = new ArrayList<String>();
        for (String[] sms : RecordingSmsManager.sent) {
            numbers.add(sms[0]);
            assertEquals(invitation, sms[1]);
        }
        assertTrue(numbers.containsAll(picked));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
