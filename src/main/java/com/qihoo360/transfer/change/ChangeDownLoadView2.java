/*
 * Shows one app row for the prerequisites list, with a description line and a ChangeItemListener
 * that the row tells when the user selects or deselects the item. bind looks up the widgets,
 * formats the total size, then picks the first state: state 2 when the item needs no download,
 * otherwise the item's own state, replaced by state 6 when the package is installed. updateState
 * stores the state in the item and onClick switches on that stored state, pairing listener calls
 * with ChangeController record calls. State 5 keeps the row visible with its progress hidden, so a
 * deselected item can be chosen again.
 */
package com.qihoo360.transfer.change;

import com.qihoo360.transfer.util.Utils;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import com.qihoo360.transfer.R;

import android.util.Log;

public class ChangeDownLoadView2 extends FrameLayout implements
		View.OnClickListener {

	private Context context;
	private TextView titleView;
	private TextView descriptionView;
	private ChangeController downloadManager;
	private ChangeItem item;
	private ImageView iconView;
	private TextView stateView;
	private TextView sizeView; // 文件大小
	private String totalSize; // 总大小
	private ProgressBar progressBar;
	private Button actionButton;
	private ChangeItemListener listener;

	public ChangeDownLoadView2(Context context) {
		super(context);
		this.context = context;

	}

	public ChangeDownLoadView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChangeDownLoadView2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	/**
	 * Despite its name, true means the item still needs a download; when needsDownload() is false
	 * the row is also switched to state 2 here.
	 */
	private boolean isFileReady() {
		boolean res = item.needsDownload();
		if (res == false) {
			res = false;
			updateState(2, 100);
		}
		return res;
	}

	public final ChangeItem getItem() {
		return item;
	}

	/**
	 * Stores newState in the item and restyles the row; percent only affects states 1 and 3. The
	 * progress bar is hidden by states 2, 5 and 6 and made visible again only by state 0.
	 */
	public final void updateState(int newState, int percent) {
		item.downState = newState;
		float c_size = (float) (item.currentSize / 1024.0);
		c_size = (float) (c_size / 1024.0);// MB
		String size = c_size + "";
		// Adds zeros until the text can be cut to four characters, e.g. "2.5" becomes "2.50", so
		// the substring below cannot fail.
		if (size.length() < 5) {
			for (int i = 0; i < 5 - size.length(); i++) {
				size += "0";
			}
		}
		size = size.substring(0, 4) + "MB";
		switch (newState) {
		case 0:

			progressBar.setVisibility(View.VISIBLE);
			stateView.setText(R.string.change_down_load_view1_0a0210);
			actionButton.setTextColor(context.getResources().getColor(
					2131165190));
			actionButton.setText(R.string.change_down_load_view1_0a020e);
			sizeView.setText(totalSize);
			break;

		case 1:
			progressBar.setProgress(percent);
			stateView.setText(R.string.change_down_load_view1_0a0212);
			actionButton.setTextColor(context.getResources().getColor(
					2131165190));
			actionButton.setText(R.string.change_down_load_view1_0a020e);
			sizeView.setText(size + "/" + totalSize);
			break;
		case 2:
			progressBar.setVisibility(View.GONE);
			stateView.setText(R.string.change_down_load_view1_0a0218);
			actionButton.setBackgroundResource(2130837546);
			actionButton.setTextColor(context.getResources().getColor(
					2131165190));
			actionButton.setText(R.string.change_down_load_view1_0a0211);
			sizeView.setText(totalSize);
			break;

		// State 3 leaves the state text empty and shows only the total size.
		case 3:
			progressBar.setProgress(percent);
			stateView.setText("");
			actionButton.setTextColor(context.getResources().getColor(
					2131165190));
			actionButton.setText(R.string.change_down_load_view1_0a020d);
			sizeView.setText(totalSize);
			break;
		case 4:
			actionButton.setTextColor(context.getResources().getColor(
					2131165190));
			actionButton.setText(R.string.change_down_load_view1_0a020e);
			stateView.setText(R.string.change_down_load_view1_0a0214);
			sizeView.setText(c_size + "MB/" + totalSize);
			break;
		case 6:
			progressBar.setVisibility(View.GONE);
			stateView.setText(R.string.change_down_load_view1_0a0216);
			actionButton.setBackgroundResource(2130837546);
			actionButton.setTextColor(context.getResources().getColor(
					2131165190));
			actionButton.setText(R.string.change_down_load_view1_0a0217);
			sizeView.setText(totalSize);
			break;
		// State 5 resets the progress to 0 and hides it but leaves the row visible, so its button
		// can select the item again.
		case 5:
			progressBar.setProgress(0);
			this.progressBar.setVisibility(View.GONE);
			stateView.setText(R.string.change_down_load_view1_0a0213);
			sizeView.setText(totalSize);
			actionButton.setText(R.string.change_down_load_view1_0a020d);
			break;
		}
		invalidate();
	}

	/**
	 * Must run before any other method; the listener is stored last, after the first state is
	 * chosen, and only onClick uses it.
	 */
	public final void bind(
			ChangeController downloadManager,
			ChangeItem item,
			ChangeItemListener listener) {
		this.downloadManager = downloadManager;
		this.item = item;
		iconView = (ImageView) findViewById(R.id.icon);
		titleView = (TextView) findViewById(R.id.title);
		sizeView = (TextView) findViewById(R.id.size);
		stateView = (TextView) findViewById(R.id.state);
		progressBar = (ProgressBar) findViewById(R.id.common_progress);
		actionButton = (Button) findViewById(R.id.action_button);
		actionButton.setText(R.string.change_down_load_view1_0a020d);
		descriptionView = (TextView) findViewById(R.id.description);
		actionButton.setOnClickListener(this);
		titleView.setText(item.title);
		sizeView.setText(item.totalSize + "");
		stateView.setText("");
		progressBar.setProgress(0);
		descriptionView.setText(this.item.summary);
		Drawable appIcon = this.downloadManager.loadImage(this.item,
 this.item.appId);
		if (appIcon != null) {
			iconView.setImageDrawable(appIcon);
		}
		float t_size = (float) (this.item.totalSize / 1024.0);
		t_size = (float) (t_size / 1024.0);// MB
		String size = t_size + "";
		if (size.length() < 5) {
			for (int i = 0; i < 5 - size.length(); i++) {
				size += "0";
			}
		}
		totalSize = size.substring(0, 4) + "MB";
		sizeView.setText(totalSize);
		// False means no download is needed, so the row shows state 2 and the installed check is
		// skipped.
		if (isFileReady() == false) {
			updateState(2, 100);
		} else {
			// The percent is currentSize * 100 / totalSize, e.g. 1048576 of 4194304 bytes gives
			// 25.
			updateState(item.downState,
					(int) ((item.currentSize * 100L) / item.totalSize));
			// An installed package overrides any download state with state 6.
			boolean isInstalled = Utils.isInstalled(
					context.getApplicationContext(), item.packageName);
			if (isInstalled) {
				updateState(6, 100);
			}
		}
		this.listener = listener;
	}

	@Override
	public int getId() {
		return item.appId;
	}

	@Override
	public void onClick(View v) {
		Log.e("ChangeDownLoadView", "onClick button = " + item.appId
				+ " state = " + item.downState);
		if (v.getId() == R.id.action_button) {
			switch (item.downState) {
			// States 0 and 1 let the activity cancel the download, drop the record and leave the
			// row in state 5 rather than hiding it.
			case 0:
				listener.onItemDeselected(item);
				downloadManager.cancelRecord(item.appId);
				updateState(5,
						0);
				break;
			case 1:
				listener.onItemDeselected(item);
				downloadManager.cancelRecord(item.appId);
				updateState(5,
						0);
				break;
			case 2:
				Uri uri = Uri.fromFile(new File(item.localPath));
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(uri,
						"application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
				downloadManager.markSkipped(item.appId);
				break;
			// Resets the row to state 0 and deletes the stored record before the listener is told
			// the item is selected.
			case 3:
				updateState(0, 0);
				downloadManager.deleteRecord(item.appId);
				listener.onItemSelected(item);
				break;
			// State 4 hides the row and deselects the item; no record call is made.
			case 4:
				setVisibility(View.GONE);
				listener.onItemDeselected(item);
				break;
			case 6:
				downloadManager.launchApp(item.packageName);
				break;
			// When a download is still needed, any file left at localPath is deleted and the
			// record removed before the listener is told; otherwise the row turns to state 2.
			case 5:
				if (isFileReady()) {
					File oldFile = new File(item.localPath);
					if (oldFile.exists())
						oldFile.delete();
					downloadManager.deleteRecord(item.appId);
					listener.onItemSelected(item);
					updateState(
							0,
							0);
				} else {
					updateState(2, 100);
				}
				break;

			}
		}
	}
}
