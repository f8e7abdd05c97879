package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The contact list groups by the first pinyin letter, puts the rest under "#" ahead of the
 * letters, skips rows without a number and gives every contact its own sort index.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSectionsTest {

    public static class Phones extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] { 1, "赵六", "13800000001" });
            c.addRow(new Object[] { 2, "alice", "13800000002" });
            c.addRow(new Object[] { 3, "110报警", "110" });
            c.addRow(new Object[] { 4, "Bob", "" });
            c.addRow(new Object[] { 5, "阿强", "13800000005" });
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

    @Test
    public void contactsAreGroupedByLetter() {
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        Map<String, List<ContactItem>> sections =
                ContactLoader.getInstance(RuntimeEnvironment.getApplication()).query();

        assertEquals(1, sections.get("#").size());
        assertEquals("110", sections.get("#").get(0).number);
        assertEquals(2, sections.get("A").size());
        assertEquals(1, sections.get("Z").size());
        assertTrue(!sections.containsKey("B"));

        Set<Integer> indexes = new HashSet<Integer>();
        for (List<ContactItem> items : sections.values()) {
            for (ContactItem item : items) {
                indexes.add(item.sortIndex);
            }
        }
        assertEquals(4, indexes.size());

        ContactListAdapter adapter = new ContactListAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(sections);
        assertEquals(0, adapter.getPositionForLetter("#"));
        assertEquals("#", adapter.getItem(0));
        assertEquals(2, adapter.getPositionForLetter("A"));
        assertEquals("A", adapter.getSectionName(3));
        assertEquals(-1, adapter.getPositionForLetter("B"));
        assertEquals(4, adapter.getItems().size());
        assertEquals(7, adapter.getCount());
    }
}
