/*
 * Adapter that binds owner.softItems to XUIMoreReceiveSoftItem rows. getView rewrites a new or
 * recycled row from the SoftItem at that position: text, icon, check state and, for downloadable
 * items, icon URL, size, progress and a status string chosen by downloadState. It finishes with
 * the row's show state and three click callbacks. The two updateSingleRow methods avoid a full
 * refresh by finding the visible row whose item matches a download URL or package name and
 * rebinding only that view.
 */
package com.qihoo360.transfer.ui.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.c.a.b.f_2;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.NetworkHelper;

import java.text.DecimalFormat;

final class SoftListAdapter extends BaseAdapter {
	final XUIMoreReceiveSoftListView owner;

	SoftListAdapter(XUIMoreReceiveSoftListView listView) {
		this.owner = listView;
	}

	// refreshes the visible row whose item has the given download url
	final void updateSingleRow(ListView listView, String downloadUrl) {
		if (listView != null) {
			int headerViewsCount = listView.getHeaderViewsCount();
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int lastVisiblePosition = listView.getLastVisiblePosition();
			// Scanning starts past any header rows; with one header and first visible 0, it starts
			// at 1.
			for (int i = Math.max(firstVisiblePosition, headerViewsCount); i <= lastVisiblePosition; i++) {
				SoftItem itemAtPosition = (SoftItem) listView.getItemAtPosition(i);
				// downloadUrl must not be null, and rows without a URL never match.
				if (itemAtPosition != null && itemAtPosition.downloadUrl != null && downloadUrl.equals(itemAtPosition.downloadUrl)) {
					// Children are indexed from the first visible row, so list position 7 with
					// first visible 5 is child 2.
					View childAt = listView.getChildAt(i - firstVisiblePosition);
					if (childAt instanceof XUIMoreReceiveSoftItem) {
						// Adapter positions exclude headers: list position 7 with one header
						// rebinds adapter item 6 into the existing child view.
						getView(i - headerViewsCount, childAt, listView);
						Log.e("updateSingleRow>>>>>>>> ", String.valueOf(i));
					}
					// The scan stops at the first match, even when that row isn't an
					// XUIMoreReceiveSoftItem.
					return;
				}
			}
		}
	}

	// refreshes the visible row whose item has the given package name
	final void updateSingleRowByPackage(ListView listView, String packageName) {
		if (listView != null) {
			int headerViewsCount = listView.getHeaderViewsCount();
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int lastVisiblePosition = listView.getLastVisiblePosition();
			// Same header-skipping scan as updateSingleRow, matching on packageName instead,
			// without logging.
			for (int i = Math.max(firstVisiblePosition, headerViewsCount); i <= lastVisiblePosition; i++) {
				SoftItem itemAtPosition = (SoftItem) listView.getItemAtPosition(i);
				if (itemAtPosition != null && itemAtPosition.packageName != null && packageName.equals(itemAtPosition.packageName)) {
					View childAt = listView.getChildAt(i - firstVisiblePosition);
					if (childAt instanceof XUIMoreReceiveSoftItem) {
						getView(i - headerViewsCount, childAt, listView);
					}
					return;
				}
			}
		}
	}

	/**
	 * The count reads owner.softItems directly, so the owner must call notifyDataSetChanged after
	 * changing the list.
	 */
	public final int getCount() {
		return owner.softItems.size();
	}

	public final Object getItem(int position) {
		return owner.softItems.get(position);
	}

	/**
	 * Ids are positions, so they shift whenever the list changes.
	 */
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the given row, which must be an XUIMoreReceiveSoftItem, or creates one, and rewrites
	 * its text, icon, check state, mode and callbacks on every call, so recycled rows don't keep
	 * another item's state.
	 */
	public final View getView(final int position, View view, ViewGroup viewGroup) {
		XUIMoreReceiveSoftItem softItem = null;
		if(view == null){
			view = softItem = new XUIMoreReceiveSoftItem(owner.context);
		}else{
			softItem = (XUIMoreReceiveSoftItem) view;
		}
		
		// RTL direction is set only on API 17 and later, where setLayoutDirection exists, and only
		// when the app runs in RTL mode.
		if (TransferApplication.rtlLayout && Build.VERSION.SDK_INT >= 17) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			softItem.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}

		if (softItem != null) {
			softItem.titleView.setText(owner.softItems.get(position).title);
			softItem.subtitleView.setText(owner.softItems.get(position).subtitle);
			softItem.setIcon(owner.softItems.get(position).icon);
			softItem.statusView.setText(owner.softItems.get(position).statusText);
			softItem.setTag(owner.softItems.get(position).key);
			// Starts from the item's own showState; only the downloadable branch below overrides
			// it.
			int nCurrentState = owner.softItems.get(position).showState;

			// Check state is -1 when not checkable, 0 when checkable but unchecked, and 1 when
			// checked.
			if(!owner.softItems.get(position).checkable){
				softItem.setCheckState(-1);
			}else if(!owner.softItems.get(position).checked && owner.softItems.get(position).checkable){
				softItem.setCheckState(0);
			}else{
				softItem.setCheckState(1);
			}
			softItem.setDetail(owner.softItems.get(position).detail);

			softItem.statusView.setVisibility(View.VISIBLE);
			if (owner.softItems.get(position).downloadable) {
				softItem.setDownloadMode(true);
				
				// Clears the icon first, so a recycled row doesn't keep the previous item's icon.
				softItem.setIcon((Drawable)null);
				
				softItem.getIconView().setTag(position);
				
				// Only a URL longer than one character is requested; otherwise the other_icon
				// drawable is shown.
				if ((owner.softItems.get(position).iconUrl != null)
						&& (owner.softItems.get(position).iconUrl.length() > 1)){
					final d_2 options3	=		new e_2()
					.c()
					.d()
					.a(R.drawable.other_icon)
					.f();
					
					f_2.a().a(owner.softItems.get(position).iconUrl, softItem.getIconView(), options3);
				}else{
					softItem.iconView.setImageDrawable(owner.context.getResources().getDrawable(R.drawable.other_icon));
				}

				String pkgSize = owner.softItems.get(position).size;

				softItem.progressTextView.setText (owner.softItems.get(position).progressText);
				softItem.sizeView.setText (pkgSize);
				int progress = 0;

				long bytesdownloaded = owner.softItems.get(position).downloadedBytes;
				long bytesTotal = owner.softItems.get(position).totalBytes;
				DecimalFormat df=new DecimalFormat("#.#"); 
				if ((bytesdownloaded > 0) && (bytesTotal > 0)) {
					// Long math before the cast: 3145728 of 12582912 bytes gives
					// 100*3145728/12582912 = 25; anything above 100 is clamped.
					progress = (int) (100 * bytesdownloaded / bytesTotal);
					if(progress > 100){
						progress = 100;
					}
					softItem.progressBar.setProgress(progress);
					// MB with at most one decimal: 3145728 bytes gives "3", and 1572864 gives
					// "1.5".
					String bytesdownloadedString = df.format((float)bytesdownloaded/1024/1024);
					String bytesTotalString = df.format((float)bytesTotal/1024/1024);
					// Replaces the progressText set above whenever both byte counts are positive.
					softItem.progressTextView.setText (bytesdownloadedString + "/" + bytesTotalString + "MB");
				} else {
					// Without both counts the bar shows 0, and the item's own progressText stays.
					progress = 0;
					softItem.progressBar.setProgress(progress);//0
				}

				String timeRemaining = owner.softItems.get(position).timeRemaining;
				softItem.tipView.setText(timeRemaining);

				softItem.setStatusText(owner.softItems.get(position).statusText);

				// Orange bar by default; states 6 and 7 switch to the blue drawable.
				softItem.progressBar.setProgressDrawable(owner.getResources().getDrawable(R.drawable.progress_orange_horizontal_holo_dark));
				final Resources res = owner.getResources();
				String displayString=res.getString(R.string.uninstalling);

				softItem.progressBar.setVisibility(View.VISIBLE);
				String emptyErrorString="";
				// When the network type detail is 1 and the item has a URL, a network-error tip is
				// prepared; states 0, 8 and idle 7 overwrite the time-remaining tip with it, even
				// when it is empty.
				if(NetworkHelper.getNetworkTypeDetail() == 1 && !TextUtils.isEmpty(owner.softItems.get(position).downloadUrl)){
					emptyErrorString=res.getString(R.string.txt_download_net_error);
				}
				// status text and show state follow the item's download state
				switch(owner.softItems.get(position).downloadState){
				// Most states use show state 2; state 6 and state 7 with partial progress use 3,
				// and 103 uses 1.
				case 0:
					softItem.tipView.setText(emptyErrorString);
					displayString = owner.getResources().getString(R.string.uninstalling);
					nCurrentState = 2;
					break;
				case 1:
					displayString=res.getString(R.string.installing);
					nCurrentState = 2;
					break;
				case 2:
					displayString=res.getString(2131427859);
					nCurrentState = 2;
					break;
				case 3:
					displayString=res.getString(2131427859);
					nCurrentState = 2;
					break;
				case 4:
					displayString=res.getString(2131427859);
					nCurrentState = 2;
					break;
				case 5:
					// A finished download hides the progress bar.
					softItem.progressBar.setVisibility(View.GONE);
					displayString=res.getString(R.string.txt_download_completed);
					nCurrentState = 2;
					break;
				case 6:
					softItem.progressBar.setProgressDrawable(owner.getResources().getDrawable(R.drawable.progress_blue_horizontal));
					displayString=res.getString(2131427868);
					nCurrentState = 3;
					break;
				case 7:
					softItem.progressBar.setProgressDrawable(owner.getResources().getDrawable(R.drawable.progress_blue_horizontal));
					displayString=res.getString(R.string.uninstalling);
					// State 7 depends on progress: 1 to 99 shows another string with show state 3,
					// and 100 shows txt_download_completed. At 0 it keeps the uninstalling text
					// and adds the network tip.
					if (progress > 0 && progress < 100) {
						displayString=res.getString(2131427868);
						nCurrentState = 3;
						break;
					}
					if (progress >= 100) {
						displayString=res.getString(R.string.txt_download_completed);
						nCurrentState = 2;
						break;
					}
					softItem.tipView.setText(emptyErrorString);
					nCurrentState = 2;
					break;
				case 8:
					softItem.tipView.setText(emptyErrorString);
					displayString=res.getString(R.string.uninstalling);
					nCurrentState = 2;
					break;
				case 9:
					displayString=res.getString(2131427859);
					nCurrentState = 2;
					break;
				// States 101 to 103 hide the progress bar.
				case 101:
					displayString=res.getString(2131427948);
					softItem.progressBar.setVisibility(View.GONE);
					nCurrentState = 2;
					break;
				case 102:
					displayString=res.getString(2131427947);
					softItem.progressBar.setVisibility(View.GONE);
					nCurrentState = 2;
					break;
				case 103:
					displayString=res.getString(2131427874);
					softItem.progressBar.setVisibility(View.GONE);
					nCurrentState = 1;
					break;
				// Unknown states fall back to the uninstalling text and show state 2.
				default:
					displayString=res.getString(R.string.uninstalling);
					nCurrentState = 2;
					break;
				}  

				softItem.statusView.setText(displayString);
				softItem.statusView.setVisibility(View.VISIBLE);
				// Rows without a download URL hide the status line, overriding the text just set.
				if(TextUtils.isEmpty(owner.softItems.get(position).downloadUrl)){
					softItem.statusView.setVisibility(View.GONE);
				}
			} else {
				softItem.setDownloadMode(false);
				// Non-downloadable rows pass the icon view with a SoftItemImageListener, whose
				// callbacks restore this item's icon.
				f_2.a().a(softItem.getIconView(),new SoftItemImageListener(this,softItem,position));			

			}

			// Applied last, so the download branch's choice wins over the item's own showState.
			softItem.setShowState(nCurrentState);
			// New callbacks are built on each bind with the current position, so a recycled row
			// acts on the item it now shows.
			softItem.setActionCallback(new EraseItemClickListener(this, position));
			softItem.setConfirmCallback(new EraseItemActionListener(this, position));
			softItem.setCancelCallback(new EraseItemDeleteListener(this, position));
		}
		return view;
	}

}
