/*
 * Shows one downloadable app as a row with icon, title, size text, state text, progress bar and
 * one action button, and maps an integer download state held in the bound ChangeItem onto those
 * widgets. bind must run first: it looks up the child widgets, fills the title and icon, formats
 * the total size once into totalSize and then calls updateState with the item's state. updateState
 * writes the new state back into the item, so onClick, which switches on item.downState, acts on
 * the state last shown. Clicks cancel downloads and records, launch the app, or open the system
 * package installer and then call markSkipped.
 */
package com.qihoo360.transfer.change;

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

public class ChangeDownLoadView1 extends FrameLayout implements
		View.OnClickListener{
	private TextView titleView;
	private ChangeController downloadManager;
	private ChangeItem item;
	private ImageView iconView;
	private TextView stateView;
	private TextView sizeView; // 文件大小
	/**
	 * Total size formatted by bind as megabytes cut to four characters, e.g. "2.00MB"; reused as
	 * the size text by every state.
	 */
	private String totalSize; // 总大小
	private ProgressBar progressBar;
	private Button actionButton;
	/**
	 * Kept to resolve colours in updateState and to start the installer activity in onClick.
	 */
	private Context context;


	public ChangeDownLoadView1(Context context) {
		super(context);
		this.context = context;

	}

	public ChangeDownLoadView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChangeDownLoadView1(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}
	public final ChangeItem getItem() {
		return item;
	}

	/**
	 * Stores newState in the item and redraws the row; percent matters only to states 1 and 3, and
	 * states outside the switch change only item.downState. The current size goes from bytes to MB
	 * and is cut to four characters: 1572864 bytes gives 1.5, padded to "1.50", shown as "1.50MB";
	 * 12.34 MB gives "12.3MB".
	 */
	public final void updateState(int newState, int percent) {
		item.downState = newState;
		float c_size = (float) (item.currentSize / 1024.0);
		c_size = (float) (c_size / 1024.0);// MB
		String size = c_size + "";
		// The loop bound shrinks as size grows, so a three-character value such as "0.0" gets one
		// zero, which is enough for substring(0, 4) to succeed.
		if (size.length() < 5) {
			for (int i = 0; i < 5 - size.length(); i++) {
				size += "0";
			}
		}
		size = size.substring(0, 4) + "MB";
		switch (newState) {
		case 0:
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
			progressBar.setProgress(100);
			stateView.setText(R.string.change_down_load_view1_0a0218);
			actionButton.setBackgroundResource(2130837546);
			actionButton.setTextColor(context.getResources().getColor(
					2131165190));
			actionButton.setText(R.string.change_down_load_view1_0a0211);
			sizeView.setText(totalSize);
			break;

		case 3:
			progressBar.setProgress(percent);
			stateView.setText(R.string.change_down_load_view1_0a0213);
			actionButton.setText(R.string.change_down_load_view1_0a020d);
			sizeView.setText(size + "/" + totalSize);
			break;
		case 4:
			actionButton.setTextColor(context.getResources().getColor(
					2131165190));
			actionButton.setText(R.string.change_down_load_view1_0a020e);
			stateView.setText(R.string.change_down_load_view1_0a0214);
			// Unlike the other states this shows the raw float, so 1.5 MB of a 2 MB file gives
			// "1.5MB/2.00MB".
			sizeView.setText(c_size + "MB/" + totalSize);
			break;
		case 6:
			progressBar.setProgress(100);
			stateView.setText(R.string.change_down_load_view1_0a0216);
			actionButton.setBackgroundResource(2130837546);
			actionButton.setTextColor(context.getResources().getColor(
					2131165190));
			actionButton.setText(R.string.change_down_load_view1_0a0217);
			sizeView.setText(totalSize);
			break;
		// Hides the whole row; the item keeps state 5.
		case 5:
			this.setVisibility(View.GONE);
			break;
		}
		invalidate();
	}

	/**
	 * Must be called before updateState, getId or a click, since every widget field and the item
	 * stay null until then. The starting percent is currentSize * 100 / totalSize, e.g. 524288 of
	 * 2097152 bytes gives 25.
	 */
	public final void bind(ChangeController downloadManager, ChangeItem item) {
		this.downloadManager = downloadManager;
		this.item = item;
		iconView = (ImageView) findViewById(R.id.icon);
		titleView = (TextView) findViewById(R.id.title);
		sizeView = (TextView) findViewById(R.id.size);
		stateView = (TextView) findViewById(R.id.state);
		progressBar = (ProgressBar) findViewById(R.id.common_progress);
		actionButton = (Button) findViewById(R.id.action_button);
		actionButton.setOnClickListener(this);
		titleView.setText(item.title);
		sizeView.setText(item.totalSize + "");
		stateView.setText("");
		progressBar.setProgress(0);
		// The icon is set only when the controller returns one; otherwise the layout's image
		// stays.
		Drawable appIcon = this.downloadManager.loadImage(this.item, 0);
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
		updateState(item.downState,
				(int) ((item.currentSize * 100L) / item.totalSize));
	}

	/**
	 * Makes this row's id the item's appId, so it throws a NullPointerException if called before
	 * bind.
	 */
	@Override
	public int getId() {
		return item.appId;
	}

	@Override
	public void onClick(View v) {
		Log.e("ChangeDownLoadView", "onClick button = " + item.appId
				+ " state = " + item.downState);
		// Only the action button is handled; the stored state decides whether the click cancels,
		// installs, resets or launches.
		if (v.getId() == R.id.action_button) {
			switch (item.downState) {
			// States 0 and 1 hide the row and drop both the download and its record.
			case 0:
				setVisibility(View.GONE);
				downloadManager.cancelDownload(item.appId);
				downloadManager.cancelRecord(item.appId);
				break;
			case 1:
				setVisibility(View.GONE);
				downloadManager.cancelDownload(item.appId);
				downloadManager.cancelRecord(item.appId);
				break;
			case 2:
				// 启动安装
				Uri uri = Uri.fromFile(new File(item.localPath));
				// FLAG_ACTIVITY_NEW_TASK lets the installer start from the view's context, which
				// need not be an Activity.
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(uri,
						"application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
				downloadManager.markSkipped(item.appId);
				break;
			// State 3 only redraws the row as state 0; no download is started here.
			case 3:
				updateState(0, 0);
				break;
			// State 4 hides the row and cancels the download but keeps its record.
			case 4:
				setVisibility(View.GONE);
				downloadManager.cancelDownload(item.appId);
				break;
			case 6:
				downloadManager.launchApp(item.packageName);
				break;
			default:
				break;
			}
		}
	}
}
