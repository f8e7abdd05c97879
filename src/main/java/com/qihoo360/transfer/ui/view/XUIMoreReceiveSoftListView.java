/*
 * Keeps an ordered list of SoftItem records for an app-receive list and backs the ListView with a
 * SoftListAdapter created from this view, which applySelector attaches. Items arrive either as
 * download records (fromDownload true) or as received apps built from AppInfo, and are later
 * matched by package name, id or name to be updated, removed or checked. Check toggles recompute
 * whether every checkable item is checked and report it to checkAllListener, then call
 * stateListener. Most mutators end by refreshing the adapter, but addSoftItem, removeSoftItem,
 * removeAndDeleteFile and updateOrAddSoftItem do not, so callers follow them with refreshList.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.AppDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XUIMoreReceiveSoftListView extends ListView {
	Context context = null;
	/**
	 * Raw list of SoftItem; the positions taken by getSoftItem and removeSoftItemAt index straight
	 * into it.
	 */
	List softItems = new ArrayList();
	private ArrayMap itemMap = new ArrayMap();

	protected ItemSelectionListener callback = null;
	protected OnCheckChangedListener checkAllListener = null;
	protected ItemCallback actionListener = null;
	private RetryCallback stateListener = null;

	private SoftListAdapter adapter = new SoftListAdapter(this);

	public XUIMoreReceiveSoftListView(Context context) {
		super(context);
		this.context = context;
	}

	public XUIMoreReceiveSoftListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Returns null for any position outside 0..size-1, e.g. position == size.
	 */
	public final SoftItem getSoftItem(int position) {
		if (position >= 0 && position < softItems.size())
			return (SoftItem) softItems.get(position);
		else
			return null;
	}

	/**
	 * Linear scan returning the first item whose packageName equals the argument; items with a
	 * null packageName are skipped, and null is returned when nothing matches.
	 */
	public final SoftItem findItemByPackage(String packageName) {
		Iterator iterator = softItems.iterator();

		SoftItem item;
		do {
			if (!iterator.hasNext()) {
				item = null;
				break;
			}

			item = (SoftItem) iterator.next();
		} while (item.packageName == null || !item.packageName.equals(packageName));

		return item;
	}

	/**
	 * SDK versions above 20 get list_background and older ones xuismall_background; the adapter is
	 * attached only here, so this must run before the list can show items.
	 */
	public final void applySelector() {
		if (android.os.Build.VERSION.SDK_INT > 20) {
			setSelector(R.drawable.list_background);
		} else {
			setSelector(R.drawable.xuismall_background);
		}
		setAdapter(this.adapter); // 装配适配器
	}

	/**
	 * Builds one SoftItem in one of two ways: when target is a download record its fields are
	 * copied and the drawable, info and state arguments are ignored; otherwise info and state must
	 * be non-null because both are dereferenced. Either way updateEnabled starts false and
	 * appName, appDesc and id come from the arguments.
	 */
	public final void addSoftItem(Drawable item, String name, String desc, String state, String id, boolean succeed,
			AppInfo info, SoftItem target) {

		SoftItem item1 = new SoftItem();
		if (target != null && target.fromDownload) {
			item1.iconPath = target.iconPath;
			item1.downloadUrl = target.downloadUrl;
			item1.fileName = target.fileName;
			item1.sha1 = target.sha1;
			item1.name = target.name;
			item1.installedVersion = target.installedVersion;
			item1.installedSize = target.installedSize;
			item1.updateTime = target.updateTime;
			item1.path = target.path;
			item1.checked = target.checked;
			item1.checkable = target.checkable;
			item1.fromDownload = true;
			item1.packageName = target.packageName;
			if (target.apkPath != null) {
				item1.apkPath = target.apkPath;
			}
			if (target.versionCode != null) {
				item1.versionCode = target.versionCode;
			}
			if (target.iconUrl != null) {
				item1.iconUrl = target.iconUrl;
			}
			// Download records get a fixed status text; their state field is left at its default.
			item1.statusText = "\u4e0b\u8f7d";
			item1.fromDownload = true;
		} else {

			item1.fileName = "";
			item1.icon = item;
			item1.versionCode = info.versionCode + "";
			item1.fromDownload = false;
			item1.statusText = state;
			// An app that was received successfully cannot be checked.
			item1.checkable = !succeed;
			item1.packageName = id;
			// State is derived by comparing against the localized "to be received" string, so that
			// text maps to 1 and any other text maps to 2.
			if (state.equals(TransferApplication.getInstance().getString(R.string.str_to_be_received))) {

				item1.state = 1;
			} else {
				item1.state = 2;
			}

		}
		item1.updateEnabled = false;
		item1.appName = name;
		item1.appDesc = desc;
		item1.id = id;
		// A non-null target path wins in both branches, including the received-app one.
		if (target != null && target.path != null)
			item1.path = target.path;

		// Appended with no duplicate check and no adapter refresh.
		softItems.add(item1);
	}

	public final void setStateListener(RetryCallback retryCallback) {
		stateListener = retryCallback;
	}

	public final void setActionListener(ItemCallback itemCallback) {
		actionListener = itemCallback;
	}

	public final void setCallback(ItemSelectionListener itemSelectionListener) {
		callback = itemSelectionListener;
	}

	public final void setCheckAllListener(OnCheckChangedListener onCheckChangedListener) {
		checkAllListener = onCheckChangedListener;
	}

	/**
	 * Removes the first download record whose id equals the given item's packageName; i counts the
	 * index of that match during the scan, and the adapter is not refreshed.
	 */
	public final void removeSoftItem(SoftItem item1) {
		int i = 0;
		boolean flag = false;
		SoftItem item;
		Iterator iterator = softItems.iterator();
		do {
			if (!iterator.hasNext()) {
				flag = false;
				break;
			}

			item = (SoftItem) iterator.next();
			if (item.fromDownload && item.id.equals(item1.packageName)) {
				flag = true;
				break;
			}
			i++;
		} while (true);
		if (flag && i >= 0 && i < softItems.size())
			softItems.remove(i);
	}

	/**
	 * For each received (non-download) item, finds the first download entry whose packageName
	 * equals the item's id ignoring case, then compares the entry's versionName and the item's
	 * versionCode as integers. For example, 120 against 115 sets updateEnabled and copies the new
	 * version, size, icon and apk path; 115 against 115 clears it. The scan stops at the first
	 * matching entry either way.
	 */
	public final void updateVersionInfo(List appListDown) {
		Iterator itemIterator;
		if (appListDown != null && appListDown.size() > 0) {
			for (itemIterator = softItems.iterator(); itemIterator.hasNext();) {
				SoftItem softitem = (SoftItem) itemIterator.next();
				Iterator downIterator = appListDown.iterator();
				while (downIterator.hasNext()) {
					AppDownloadInfo appdowninfo = (AppDownloadInfo) downIterator.next();
					if (appdowninfo.packageName.equalsIgnoreCase(softitem.id.toString()) && !softitem.fromDownload) {
						int netVersionCode = 0;
						int itemVersionCode = 0;
						try {
							netVersionCode = Integer.parseInt(appdowninfo.versionName);
							itemVersionCode = Integer.parseInt(softitem.versionCode);
						} catch (Exception e) {
							Log.e("setUpdateEnable",
									"[parseInt][netVersionCode]" + appdowninfo.versionName + "[itemVeriosnCode]"
											+ softitem.versionCode);
						}
						// Requiring a non-zero item version means an unparsable local version
						// never flags an update.
						if (itemVersionCode != 0 && netVersionCode > itemVersionCode) {
							softitem.updateEnabled = true;
							softitem.newVersionCode = appdowninfo.versionCode;
							softitem.newSize = appdowninfo.size;
							softitem.versionName = appdowninfo.versionName;
							softitem.iconUrl = appdowninfo.iconUrl;
							softitem.apkPath = appdowninfo.filePath;
							break;
						} else {
							softitem.updateEnabled = false;
							break;
						}
					}

				}
			}

			adapter.notifyDataSetChanged();
		} else {
			// An empty or null list changes nothing and does not refresh the adapter.
			Log.e("setUpdateEnable", "[Empty][appListDown]");
		}
	}

	public final int getSoftCount() {
		return softItems.size();
	}

	public final void removeSoftItemAt(int position) {
		if (position >= 0 && position < softItems.size()) {
			softItems.remove(position);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every download record with the same packageName is overwritten, since the loop does not stop
	 * at the first match. Apk path, version code and icon URL are only replaced when the incoming
	 * value is non-null.
	 */
	public final void updateOrAddSoftItem(com.qihoo360.transfer.ui.view.SoftItem item) {
		boolean flag = false;
		for (Iterator iterator = softItems.iterator(); iterator.hasNext();) {
			com.qihoo360.transfer.ui.view.SoftItem softitem = (com.qihoo360.transfer.ui.view.SoftItem) iterator.next();
			if (softitem.fromDownload && softitem.packageName.equals(item.packageName)) {
				softitem.iconPath = item.iconPath;
				softitem.downloadUrl = item.downloadUrl;
				softitem.fileName = item.fileName;
				softitem.sha1 = item.sha1;
				softitem.name = item.name;
				softitem.installedVersion = item.installedVersion;
				softitem.updateTime = item.updateTime;
				softitem.path = item.path;
				softitem.checked = item.checked;
				softitem.checkable = item.checkable;
				if (item.apkPath != null) {
					softitem.apkPath = item.apkPath;
				} 
				if (item.versionCode != null) {
					softitem.versionCode = item.versionCode;
				}
				if (item.iconUrl != null) {
					softitem.iconUrl = item.iconUrl;
				}
				flag = true;
			}
		}

		// With no match, the item is appended through addSoftItem with itself as target, using
		// fileName as the app name and "0" as the description.
		if (!flag) {
			addSoftItem(null, item.fileName, "0", TransferApplication.getInstance().getString(R.string.str_to_be_received), item.packageName, false, null, item);
		}
	}

	/**
	 * Flips checked on checkable items whose id matches, and in the same pass works out whether
	 * every checkable item is now checked. stateListener is dereferenced without a check, so
	 * setStateListener must have been called first.
	 */
	public final void toggleCheckById(String softid) {
		boolean allChecked = true;
		for (Iterator iterator = softItems.iterator(); iterator.hasNext();) {
			SoftItem softitem = (SoftItem) iterator.next();
			if (softitem.checkable && softid != null && softitem.id.equals(softid)) {
				softitem.checked = !softitem.checked;
			}
			if (softitem.checkable && !softitem.checked) {
				allChecked = false;
			}
		}
		if (checkAllListener != null) {
			checkAllListener.onCheckChanged(allChecked);
		}
		adapter.notifyDataSetChanged();
		stateListener.onRetry();
	}

	/**
	 * Hands out the backing list itself; changes made through it do not refresh the adapter.
	 */
	public final List getSoftItems() {
		return softItems;
	}

	/**
	 * Removes the first received (non-download) item with the same packageName and deletes the
	 * file at its path if that path is non-empty and exists. A null argument does nothing, and the
	 * adapter is not refreshed.
	 */
	public final void removeAndDeleteFile(SoftItem item1) {
		int i = 0;
		boolean flag = false;
		String s = null;
		SoftItem item;
		Iterator iterator;
		if (item1 != null) {
			iterator = softItems.iterator();
			do {
				if (!iterator.hasNext())
					break;
				item = (SoftItem) iterator.next();
				if (!item.fromDownload && item.packageName.equals(item1.packageName)) {
					flag = true;
					s = item.path;
					break;
				}
				i++;
			} while (true);
			if (flag && i >= 0 && i < softItems.size()) {
				softItems.remove(i);
			}

			if (!TextUtils.isEmpty(s)) {
				File file = new File(s);
				if (file.exists())
					file.delete();
			}
		}
	}

	/**
	 * Same as toggleCheckById but matched by name; a null name toggles nothing and only recomputes
	 * the all-checked flag.
	 */
	public final void toggleCheckByName(String getname) {
		boolean allChecked = true;

		boolean checkedSoFar;
		Iterator iterator;
		SoftItem softitem;
		// The loop's update clause copies checkedSoFar back into allChecked after each item. For
		// example, [checked, unchecked] gives true and then false, while non-checkable items carry
		// the flag through unchanged.
		for (iterator = this.softItems.iterator(); iterator.hasNext(); allChecked = checkedSoFar) {
			softitem = (SoftItem) iterator.next();
			if (softitem.checkable && getname != null && softitem.name.equals(getname)) {
				softitem.checked = !softitem.checked;
			}

			checkedSoFar = allChecked;
			if (softitem.checkable) {
				checkedSoFar = allChecked;
				if (!softitem.checked) {
					checkedSoFar = false;
				}
			}
		}

		if (this.checkAllListener != null) {
			this.checkAllListener.onCheckChanged(allChecked);
		}

		this.adapter.notifyDataSetChanged();
		this.stateListener.onRetry();
	}

	public final void refreshList() {
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Download-record counterpart of removeAndDeleteFile; the file is deleted and the adapter
	 * refreshed only when a match was actually removed.
	 */
	public final void removeInstalledItem(SoftItem item1) {
		int i = 0;
		boolean flag = false;
		String s = null;
		SoftItem item;
		Iterator iterator;
		if (item1 != null) {
			iterator = softItems.iterator();
			do {
				if (!iterator.hasNext())
					break;
				item = (SoftItem) iterator.next();
				if (item.fromDownload && item.packageName.equals(item1.packageName)) {
					flag = true;
					s = item.path;
					break;
				}
				i++;
			} while (true);
			if (flag && i >= 0 && i < softItems.size()) {
				softItems.remove(i);

				if (!TextUtils.isEmpty(s)) {
					File file = new File(s);
					if (file.exists())
						file.delete();
				}
				adapter.notifyDataSetChanged();
			}

		}
	}

	public final void clearList() {
		softItems.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Every item whose id matches is reported, so duplicates fire more than once; actionListener
	 * must be set first.
	 */
	public final void notifyItemAction(SoftItem item) {
		Iterator iterator = softItems.iterator();

		while (iterator.hasNext()) {
			SoftItem softitem = (SoftItem) iterator.next();
			if (softitem.id.toString().equals(item.id)) {
				actionListener.onItemEvent(softitem);
			}
		}

	}

	/**
	 * Only checkable items change, and checkAllListener is not told.
	 */
	public final void checkAllItems() {
		Iterator iterator = softItems.iterator();

		while (iterator.hasNext()) {
			SoftItem softitem = (SoftItem) iterator.next();
			if (softitem.checkable) {
				softitem.checked = true;
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Updates every item with the same name, turning a null path into an empty string, then
	 * refreshes only that name's views through SoftListAdapter.
	 */
	public final void updateItemByName(SoftItem item) {
		Iterator iterator = softItems.iterator();

		while (iterator.hasNext()) {
			SoftItem softitem = (SoftItem) iterator.next();
			if (softitem.name.equals(item.name)) {
				softitem.installedVersion = item.installedVersion;
				softitem.installedSize = item.installedSize;
				softitem.iconPath = item.iconPath;
				softitem.downloadUrl = item.downloadUrl;
				softitem.statusText = item.statusText;
				softitem.updateTime = item.updateTime;
				softitem.path = item.path != null ? item.path : "";
			}
		}

		SoftListAdapter.refreshItemByName(adapter, this, item.name);
	}

	public final void uncheckAllItems() {
		Iterator iterator = softItems.iterator();

		while (iterator.hasNext()) {
			SoftItem softitem = (SoftItem) iterator.next();
			if (softitem.checkable) {
				softitem.checked = false;
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Items are matched only by a non-empty name and are marked as download records. With an empty
	 * name nothing is updated, but the refresh still runs by packageName.
	 */
	public final void updateItemState(SoftItem item) {
		Iterator iterator = softItems.iterator();

		while (iterator.hasNext()) {
			SoftItem softitem = (SoftItem) iterator.next();
			if (!TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.name) && softitem.name.equals(item.name)) {
				softitem.statusText = item.statusText;
				softitem.downloadUrl = item.downloadUrl;
				softitem.updateTime = item.updateTime;
				softitem.path = item.path != null ? item.path : "";
				softitem.fromDownload = true;
				softitem.checkable = item.checkable;
				softitem.checked = item.checked;
				softitem.state = item.state;
			}
		}
		if (!TextUtils.isEmpty(item.name)) {
			SoftListAdapter.refreshItemByName(adapter, this, item.name);
		} else {
			SoftListAdapter.refreshItemById(adapter, this, item.packageName);
		}

	}

	/**
	 * Matches on a non-empty name or a non-empty packageName, and leaves path and fromDownload
	 * untouched.
	 */
	public final void updateItemFields(SoftItem item) {
		Iterator iterator = softItems.iterator();

		while (iterator.hasNext()) {
			SoftItem softitem = (SoftItem) iterator.next();
			if (((!TextUtils.isEmpty(item.name)) && softitem.name.equals(item.name))
					|| ((!TextUtils.isEmpty(item.packageName)) && softitem.packageName.equals(item.packageName))) {
				softitem.statusText = item.statusText;
				softitem.downloadUrl = item.downloadUrl;
				softitem.updateTime = item.updateTime;
				softitem.checkable = item.checkable;
				softitem.checked = item.checked;
				softitem.state = item.state;
			}
		}
		if (!TextUtils.isEmpty(item.name)) {
			SoftListAdapter.refreshItemByName(adapter, this, item.name);
		} else {
			SoftListAdapter.refreshItemById(adapter, this, item.packageName);
		}
	}

	/**
	 * Non-checkable items are ignored, so an empty list or one with no checkable items returns
	 * true.
	 */
	public final boolean isAllChecked() {
		boolean checkAll = true;
		Iterator iterator = softItems.iterator();

		while (iterator.hasNext()) {
			SoftItem softitem = (SoftItem) iterator.next();
			if (softitem.checkable && !softitem.checked) {
				checkAll = false;
			}
		}

		return checkAll;
	}

	/**
	 * Builds a new list on each call holding the checkable items that are checked, in list order.
	 */
	public final List getCheckedItems() {
		List checkedItems = new ArrayList();
		Iterator iterator = softItems.iterator();

		while (iterator.hasNext()) {
			SoftItem softitem = (SoftItem) iterator.next();
			if (softitem.checkable && softitem.checked) {
				checkedItems.add(softitem);
			}
		}

		return checkedItems;
	}
}
