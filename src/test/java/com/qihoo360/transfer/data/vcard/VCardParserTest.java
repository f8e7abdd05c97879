package com.qihoo360.transfer.data.vcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.qihoo360.transfer.data.vcard.model.AddressInfo;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.PhoneInfo;
import com.qihoo360.transfer.newphone.TableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The importer's vCard 2.1 parser (VCardParser_V21 + VNodeBuilder) building ContactInfo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VCardParserTest {

    /** Collects the contacts the builder hands on, instead of writing them. */
    private static class Collector extends VCardEntryCommitter {
        final List<ContactInfo> contacts = new ArrayList<>();

        Collector() {
            super(null, null, null);
        }

        @Override
        public int onContactCreated(ContactInfo contactData) {
            contacts.add(contactData);
            return 1;
        }
    }

    private static List<ContactInfo> parse(String vcf, int skip) throws Exception {
        VCardParser_V21 parser = new VCardParser_V21();
        VNodeBuilder builder = new VNodeBuilder(VCardConfig.VCARD_TYPE_DEFAULT);
        Collector collector = new Collector();
        builder.addEntryHandler(collector);
        parser.parse(new ByteArrayInputStream(vcf.getBytes(StandardCharsets.UTF_8)), null, builder, skip);
        return collector.contacts;
    }

    private static final String TWO_CARDS = "BEGIN:VCARD\r\n"
            + "VERSION:2.1\r\n"
            + "N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E5=BC=A0;=E4=B8=89;;;\r\n"
            + "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E5=BC=A0=E4=B8=89\r\n"
            + "TEL;CELL;PREF:13800138000\r\n"
            + "item1.TEL;WORK;FAX:010-1234\r\n"
            + "TEL;X-Boss:555\r\n"
            + "ADR;HOME;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:;;=E9=95=BF=E5=AE=89=E8=A1=97;=E5=8C=97=\r\n"
            + "=E4=BA=AC;;100000;\r\n"
            + "NOTE:line one\\; still one\r\n"
            + "PHOTO;ENCODING=BASE64;TYPE=JPEG:AQID\r\n"
            + " BAU=\r\n"
            + "\r\n"
            + "END:VCARD\r\n"
            + "BEGIN:VCARD\r\n"
            + "VERSION:2.1\r\n"
            + "FN:Bob\r\n"
            + "TEL;HOME:555-0100\r\n"
            + "END:VCARD\r\n";

    @Test
    public void parsesNamesPhonesAddressNoteAndPhoto() throws Exception {
        List<ContactInfo> contacts = parse(TWO_CARDS, 0);
        assertEquals(2, contacts.size());

        ContactInfo zhang = contacts.get(0);
        assertEquals("张三", zhang.getDisplayName());
        assertEquals("张", zhang.getLastName());
        assertEquals("三", zhang.getFirstName());

        List<PhoneInfo> phones = zhang.getPhoneNumbers();
        assertEquals(3, phones.size());
        assertEquals(Phone.TYPE_MOBILE, phones.get(0).getType());
        assertEquals(1, phones.get(0).getIsPrimary());
        assertEquals("13800138000", phones.get(0).getNumber().replaceAll("[^0-9]", ""));
        assertEquals(Phone.TYPE_FAX_WORK, phones.get(1).getType());
        assertEquals(0, phones.get(2).getType());
        assertEquals("Boss", phones.get(2).getLabel());

        AddressInfo address = zhang.getAddresses().get(0);
        assertEquals("长安街", address.getStreet());
        assertEquals("北京", address.getCity());
        assertEquals("100000", address.getPostCode());

        assertEquals("line one; still one", zhang.getNotes().get(0).getNote());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, zhang.getPhotoes().get(0).getBinaryData());

        assertEquals("Bob", contacts.get(1).getDisplayName());
        assertEquals(Phone.TYPE_HOME, contacts.get(1).getPhoneNumbers().get(0).getType());
    }

    @Test
    public void skipsTheEntriesAlreadyRestored() throws Exception {
        List<ContactInfo> contacts = parse(TWO_CARDS, 1);
        assertEquals(1, contacts.size());
        assertEquals("Bob", contacts.get(0).getDisplayName());
    }

    @Test
    public void readsBackWhatTheExporterWrites() throws Exception {
        ContactInfo original = parse(TWO_CARDS, 0).get(0);
        String exported = original.toVCardString();
        ContactInfo again = parse(exported, 0).get(0);
        assertEquals(original.getDisplayName(), again.getDisplayName());
        assertEquals(original.getPhoneNumbers(), again.getPhoneNumbers());
        assertEquals(original.getAddresses(), again.getAddresses());
        assertEquals(original.getNotes(), again.getNotes());
    }

    @Test
    public void stopsAfterEnd() throws Exception {
        VCardParser_V21 parser = new VCardParser_V21();
        VNodeBuilder builder = new VNodeBuilder(VCardConfig.VCARD_TYPE_DEFAULT);
        final List<ContactInfo> got = new ArrayList<>();
        builder.addEntryHandler(new VCardEntryCommitter(null, null, null) {
            @Override
            public int onContactCreated(ContactInfo contactData) {
                got.add(contactData);
                parser.cancel();
                builder.end();
                return 1;
            }
        });
        boolean complete = parser.parse(new ByteArrayInputStream(TWO_CARDS.getBytes(StandardCharsets.UTF_8)), null, builder, 0);
        assertEquals(1, got.size());
        assertTrue(!complete);
    }

    @Test
    public void importKeepsTheDepartmentOfAnOrg() throws Exception {
        Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        ContactInfo contact = parse("BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Ann\r\nORG:Acme;Sales\r\nEND:VCARD\r\n", 0).get(0);
        ContactAccessorSdk5 accessor = new ContactAccessorSdk5();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        accessor.pushIntoContentResolver(resolver, contact);
        accessor.flushContactBuffer(resolver);
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{Organization.COMPANY, Organization.DEPARTMENT},
                ContactsContract.Data.MIMETYPE + "=?", new String[]{Organization.CONTENT_ITEM_TYPE}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Acme", cursor.getString(0));
        assertEquals("Sales", cursor.getString(1));
        cursor.close();
    }
}
