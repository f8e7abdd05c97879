package com.qihoo360.transfer.data.vcard;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Groups;
import android.support.v4.util.ArrayMap;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.data.vcard.model.GroupInfo;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactAccessorSdk5 extends ContactAccessor {

	@Override
	public void createGroups(List<GroupInfo> groups) {
		// Any exception stops the whole loop and skips setGroupMap, so no partial map is stored.
		try {
			ArrayMap<String, String> groupMap = new ArrayMap<String, String>();
			
			// A null or empty list leaves the stored group map unchanged.
			if (groups != null && groups.size() > 0) {
				List<GroupInfo> deviceGroupList = loadAllGroups(TransferApplication.getInstance().getContentResolver(), null);
				
				for (GroupInfo oldGroup : groups) {
					boolean isSameGroup = false;
					
					// Reuse an existing device group with the same name (case-insensitive)
					for (GroupInfo group : deviceGroupList) {
						if (group.getName() != null && oldGroup.getName() != null
								&& group.getName().equalsIgnoreCase(oldGroup.getName())) {
							ContentValues contentValues = new ContentValues();
							contentValues.put(Groups.GROUP_VISIBLE, 1);

							TransferApplication
									.getInstance()
									.getContentResolver()
									.update(Groups.CONTENT_URI, contentValues, Groups._ID + "=?",
											new String[] { String.valueOf(group.getId()) });
							isSameGroup = true;
							
							// Maps the source group id to the device group id, both as strings, so
							// members can be reassigned later.
							groupMap.put(oldGroup.getId() + "", group.getId() + "");
							
							// The first matching device group wins.
							break;
						}
					}
					
					if (!isSameGroup) {
						ContentValues contentValues = new ContentValues();
						contentValues.put(Groups.TITLE, oldGroup.getName());
						contentValues.put(Groups.GROUP_VISIBLE, 1);
						Uri uri = TransferApplication.getInstance().getContentResolver().insert(Groups.CONTENT_URI, contentValues);
						String tmp = uri == null ? "" : uri.toString();
						// The new group id is the last path segment of the returned uri
						int index = tmp.lastIndexOf("/");
						if (index > 0 && tmp.length() >= index) {
							tmp = tmp.substring(index + 1, tmp.length());
							try {
								Integer i = Integer.parseInt(tmp);
								if (i != null) {
									// Negative or unparsable ids leave this group unmapped.
									if (i >= 0) {
										groupMap.put(oldGroup.getId() + "", i + "");
									}
								}
							} catch (Exception e) {
								Log.e("createGroups", "[parseInt][tmp]"+tmp+"[Exception]"+e);
							}
						}
					}
				}
				
				setGroupMap(groupMap);
			}
		} catch (Exception e) {
			Log.e("createGroups", "[Exception]"+e);
		}
	}

	private void addMember(int contactId, int groupId) {
		ContentValues values = new ContentValues();
		// The contactId is a raw contact id, not an aggregate contact id.
		values.put(GroupMembership.RAW_CONTACT_ID, contactId);
		values.put(GroupMembership.GROUP_ROW_ID, groupId);
		values.put(GroupMembership.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		TransferApplication.getInstance().getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
	}
}
