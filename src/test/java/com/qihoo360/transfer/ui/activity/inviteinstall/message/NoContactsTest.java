package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.qihoo360.transfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * On a phone without contacts the invite picker, once it has read them, says there are none; it
 * does not stay on "loading contacts".
 */
@RunWith(RobolectricTestRunner.class)
public class NoContactsTest {

    /** A phone book with no numbers in it; it notes that it was read. */
    public static class EmptyPhones extends ContentProvider {
        static volatile boolean asked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            asked = true;
            return new MatrixCursor(projection);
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

    @Test
    public void pickerWithoutContactsSaysSo() throws Exception {
        Robolectric.setupContentProvider(EmptyPhones.class, ContactsContract.AUTHORITY);
        ContactSelectActivity activity = Robolectric.buildActivity(ContactSelectActivity.class).setup().get();

        // the contacts are read on a worker thread and handed over on the main thread
        long end = System.currentTimeMillis() + 10000;
        while (!EmptyPhones.asked && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(EmptyPhones.asked);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        ContactSelectFragment fragment = (ContactSelectFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.contentView);
        View loading = fragment.listView.getEmptyView();
        assertTrue("still shows loading", loading == null || loading.getVisibility() != View.VISIBLE);
    }
}
