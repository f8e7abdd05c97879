/*
 * Renders AppInfo entries from the base adapter's list as XUIListViewAppItem rows in a grid. Each
 * row shows a title, a formatted file size, selection icons and a package icon. Each row gets a
 * new AppItemClickHandler that forwards actions to itemListener. It also gets an
 * AppIconLoadCallback, which finds the row by its package-name tag inside gridView. That lookup is
 * why getView tags every row with the package name last.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.image.ImageLoader;
import com.qihoo360.transfer.ui.activity.fragment.AppFragment;
import com.qihoo360.transfer.ui.view.XUIListViewAppItem;
import com.qihoo360.transfer.util.FileUtils2;

import java.io.File;

public final class AppAdapter extends BusinessCardBaseAdapter{
	private Context context=null;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private AppFragment fragment;
	/**
	 * Package-private so that AppIconLoadCallback can search the grid for the row matching a
	 * loaded icon.
	 */
	GridView gridView;
	/**
	 * Read at click time by AppItemClickHandler; while this is null, row actions are dropped.
	 */
	protected AppItemClickListener itemListener = null;
	
	
	public AppAdapter(Context c, AppFragment f, GridView grid){
		super(c);
		context = c;
		inflater = LayoutInflater.from(c);
		imageLoader = new ImageLoader(c);
		gridView = grid;
		fragment = f;
	}
	
	@Override
	public final void bindView(int pos, CardViewHolder holder) {
	}
	
	public final void setItemListener(AppItemClickListener l){
		itemListener = l;
	}
	
	@Override
	public final View getView(int pos, View old, ViewGroup parent) {
		AppInfo info = (AppInfo) getCard(pos);
		XUIListViewAppItem view;
		// Reuses a recycled row when the grid offers one; the cast assumes the recycled view is an
		// XUIListViewAppItem.
		if(old == null){
			view = new XUIListViewAppItem(context);
		}else{
			view = (XUIListViewAppItem)old;
		}
		String text = info.appName;
		// info.label is treated as a file path. The size subtitle comes from that file's length,
		// which is 0 when no file exists at that path.
		File file = new File(info.label);
		// The file name replaces the title only when appName is empty and the file actually
		// exists.
		if(TextUtils.isEmpty(text) && file.exists()){
			text = file.getName();
		}
		view.setTitle(text);
		view.setSubtitle(FileUtils2.formatFileSize(file.length()));
		// With search enabled, a selected app shows the orange icon instead of the blue one.
		if(TransferApplication.getInstance().searchEnabled) {
			view.setRightIconResource(info.isSelected()?
					R.drawable.explorer_orange_selected:
					R.drawable.explorer_blue_unselected);
		} else {
			view.setRightIconResource(info.isSelected()?R.drawable.explorer_blue_selected:R.drawable.explorer_blue_unselected
					);
		}
		view.setPackageName(info.packageName);
		view.setPosition(pos);
		view.setListener(new AppItemClickHandler(this));
		// Unless the item is selected and search is off, the unchecked menu icon is shown. The
		// selected field is cleared only when search is off.
		if(info.isSelected() && !TransferApplication.getInstance().searchEnabled){
			view.setMenuIconResource(info.selected?R.drawable.explorer_blue_selected:R.drawable.explorer_blue_unselected);
		}else{
			if(!TransferApplication.getInstance().searchEnabled){
				info.selected = false;
			}
			view.setMenuIconResource(R.drawable.explorer_blue_unselected);
		}
		// A failure while hiding the arrow is ignored, so the row still renders.
		try{
			view.hideArrow();
		}catch(Exception e){
		}
		
		// A null result means the icon is not ready yet: the default icon is shown, and the
		// callback swaps in the real one later.
		Drawable drawable = imageLoader.loadImage(pos, info.packageName, new AppIconLoadCallback(this));
		if(drawable != null){
			view.setIconDrawable(drawable);
		}else{
			view.setIconBackgroundResource(R.drawable.explorer_default_fileicon);
		}
		// This tag must equal the key the loader passes back, or AppIconLoadCallback cannot find
		// the row.
		view.setTag(info.packageName);
		return view;
	}
}
