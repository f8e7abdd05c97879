package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.util.ArrayMap;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo360.transfer.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Reads the phone numbers of the contacts, grouped by the first letter of the name's pinyin
 * ("#" for the rest), and sends the invitation SMS to the chosen numbers.
 */
public final class ContactLoader {
	private static ContactLoader instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ArrayMap<String, List<ContactItem>> loaded;

	private ContactLoader(final Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ContactLoader getInstance(final Context context) {
		if (instance == null) {
			instance = new ContactLoader(context);
		} else if (instance.context != context.getApplicationContext()) {
			// a new application (process) reads through its own resolver
			instance = new ContactLoader(context);
		}
		return instance;
	}

	/**
	 * Starts a fresh load on a worker thread and reports it to the listener on the main thread.
	 * Returns what the last load found (empty the first time).
	 */
	public ArrayMap<String, List<ContactItem>> load(final ContactsLoadListener listener) {
		final ArrayMap<String, List<ContactItem>> last = loaded;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayMap<String, List<ContactItem>> result = query();
				handler.post(new Runnable() {
					@Override
					public void run() {
						loaded = result;
						if (listener != null) {
							listener.showContent();
							// the picker takes an empty map for "still loading"; with none found
							// its "no contacts" view stays
							if (!result.isEmpty()) {
								listener.onContactsLoaded(result);
							}
						}
					}
				});
			}
		}, "ContactLoader").start();
		return last != null ? last : new ArrayMap<String, List<ContactItem>>();
	}

	final ArrayMap<String, List<ContactItem>> query() {
		final List<ContactItem> all = new ArrayList<ContactItem>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				final String number = cursor.getString(2);
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				final ContactItem item = new ContactItem();
				item.contactId = cursor.getInt(0);
				item.name = TextUtils.isEmpty(cursor.getString(1)) ? number : cursor.getString(1);
				item.number = number;
				item.pinyin = PinyinFirstLetter.getInitial(item.name).toUpperCase(Locale.ROOT);
				all.add(item);
			}
		} catch (Exception e) {
			// no permission or no provider: nothing to list
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		final Collator collator = Collator.getInstance(Locale.CHINA);
		Collections.sort(all, new Comparator<ContactItem>() {
			@Override
			public int compare(final ContactItem a, final ContactItem b) {
				final int c = a.pinyin.compareTo(b.pinyin);
				return c != 0 ? c : collator.compare(a.name, b.name);
			}
		});

		final ArrayMap<String, List<ContactItem>> result = new ArrayMap<String, List<ContactItem>>();
		int index = 0;
		for (final ContactItem item : all) {
			// The selection set orders by sortIndex, so each item gets its own.
			item.sortIndex = index++;
			String letter = item.pinyin;
			if (letter.length() != 1 || letter.charAt(0) < 'A' || letter.charAt(0) > 'Z') {
				letter = "#";
			}
			List<ContactItem> list = result.get(letter);
			if (list == null) {
				list = new ArrayList<ContactItem>();
				result.put(letter, list);
			}
			list.add(item);
		}
		return result;
	}

	/**
	 * Hands the invitation text to the SMS manager, once per number, then closes the picker.
	 */
	public static void sendInvitation(final String[] phoneNumbers, final String content, final Activity activity) {
		if (phoneNumbers == null || phoneNumbers.length == 0 || TextUtils.isEmpty(content)) {
			return;
		}
		final SmsManager smsManager = SmsManager.getDefault();
		final ArrayList<String> parts = smsManager.divideMessage(content);
		for (final String number : phoneNumbers) {
			if (TextUtils.isEmpty(number)) {
				continue;
			}
			if (parts.size() > 1) {
				smsManager.sendMultipartTextMessage(number, null, parts, null, null);
			} else {
				smsManager.sendTextMessage(number, null, content, null, null);
			}
		}
		if (activity != null) {
			Toast.makeText(activity, R.string.invite_sms_sent, Toast.LENGTH_SHORT).show();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
