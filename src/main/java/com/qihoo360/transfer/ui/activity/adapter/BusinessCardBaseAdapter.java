/*
 * Base adapter holding a list of MediaEntry items and a count of selected ones. The count is
 * changed by setAllSelected, by the increment, decrement and set methods, and directly by
 * CardCheckClickListener; it is never recomputed from the items. Every notifyDataSetChanged
 * reports the count to the CountChangeListener before refreshing the views. A subclass either
 * implements bindView for the holder-based getView here, or overrides getView entirely.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import com.qihoo360.transfer.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.mobilesafe.businesscard.contact.model.DocumentItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.AsynLoadImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class BusinessCardBaseAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements are cast to MediaEntry on read; setItems replaces the reference.
	 */
	protected List items = new ArrayList();
	protected Context context;
	protected LayoutInflater inflater=null; 
	/**
	 * Protected so that CardCheckClickListener in this package can adjust it on each toggle.
	 */
	protected int selectedCount = 0;
	private CountChangeListener listener;
	public boolean allSelected = false;
	/**
	 * Running total that every getSelected method adds to on each call.
	 */
	private long selectedSize = 0;
	
	public BusinessCardBaseAdapter(Context c){
		context = c;
		inflater = LayoutInflater.from(c);
	}
	
	public final MediaEntry getCard(int pos){
		// A null list or an out-of-range position yields null rather than an exception.
		if(items == null || pos < 0 || pos >= items.size()){
			return null;
		}
		return (MediaEntry)items.get(pos);
	}
	
	public final List getItems(){
		return items;
	}
	
	public final void setListener(CountChangeListener l){
		listener = l;
	}
	
	public abstract void bindView(int position, CardViewHolder holder);
	
	/**
	 * Keeps the given list reference and leaves selectedCount unchanged; callers use
	 * setSelectedCount, selectAll or deselectAll to match the count to the new items.
	 */
	public final void setItems(List newItems){
		items = newItems;
		this.notifyDataSetChanged();
	}
	
	protected final void setAllSelected(boolean selected){
		if(items != null){
			for(Object o:items){
				((MediaEntry)o).setSelected(selected);
			}
		}
		
		// Selecting all sets the count to the list size, so 12 items give 12; deselecting sets it
		// to 0.
		if (selected) {
			allSelected = selected;
			selectedCount = items.size();
		} else {
			allSelected = selected;
			selectedCount = 0;
		}
		this.notifyDataSetChanged();
	}
	
	public final void incrementSelected(){
		selectedCount ++;
	}
	
	public void onItemTouched(int position){
		
	}
	
	public final void decrementSelected(){
		selectedCount --;
	}
	
	public final void setSelectedCount(int count){
		selectedCount = count;
	}
	
	public void selectAll(){
		setAllSelected(true);
	}
	
	public void deselectAll(){
		setAllSelected(false);
	}
	
	/**
	 * Adds each selected entry's size to selectedSize on every call. For example, two calls with
	 * one selected 100-byte entry leave selectedSize at 200.
	 */
	public ArrayList getSelectedCards(){
		ArrayList result = new ArrayList();
		for(Object o:items){
			if(((MediaEntry)o).isSelected()) {
				selectedSize+=((MediaEntry)o).getSize();
				result.add(o);
			}
		}
		return result;
	}
	
	/**
	 * Casts every selected item to AppInfo, so the list must hold AppInfo entries. It also adds
	 * updateTime to selectedSize for each selected one.
	 */
	public final ArrayList getSelectedCardsWithSize(){
		ArrayList result = new ArrayList();
		for(Object o:items){
			if(((MediaEntry)o).isSelected()) {
				selectedSize+=((MediaEntry)o).getSize();
				result.add(o);
				AppInfo info =  (AppInfo) o;
				if(info != null && info.selected) selectedSize+=info.updateTime;
			}
		}
		return result;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int id) {
		return getCard(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int pos, View old, ViewGroup parent) {
		
		// A fresh holder is made on every call, but on reuse it is replaced by the holder cached
		// in the row's tag.
		CardViewHolder holder = new CardViewHolder();
		
		if(old == null){
			// Views are looked up once per inflated row and cached in its tag, so recycled rows
			// skip findViewById.
			old = inflater.inflate(R.layout.business_card_base_adapter_030043, null);
			holder.thumbnail = (AsynLoadImageView) old.findViewById(R.id.gallery_img);
			holder.nameText = (TextView) old.findViewById(R.id.gallery_title);
			holder.sizeText = (TextView) old.findViewById(R.id.pic_count);
			holder.checkImage = (ImageView) old.findViewById(R.id.category_img_select);
			holder.checkContainer = (FrameLayout) old.findViewById(R.id.fl_category_img_select);
			holder.arrowImage = (ImageView) old.findViewById(R.id.video_icon);
			old.setTag(holder);
		}else{
			holder = (CardViewHolder)old.getTag();
		}
		this.bindView(pos, holder);
		return old;
	} 
	
	public final ArrayList getSelectedCardsAndFlag(){
		ArrayList result = new ArrayList();
		// The flag is cleared before the scan and set if any selected item's extension equals
		// "oo". Every selected item must be a DocumentItem for the cast to succeed.
		TransferApplication.getInstance().forceUpdate = false;
		for(Object o:items){
			if(((MediaEntry)o).isSelected()) {
				if("oo".equals(((DocumentItem)o).getExt())) {
					TransferApplication.getInstance().forceUpdate = true;
				}
				selectedSize+=((MediaEntry)o).getSize();
				result.add(o);
			}
		}
		
		return result;
	}
	
	public final long getSelectedSize(){
		return selectedSize;
	}
	
	public final void notifyCountChanged(){
		if(listener != null){
			listener.onCountChanged(selectedCount);
		}
	}
	
	public final int getSelectedCount(){
		return selectedCount;
	}
	
	@Override
	public void notifyDataSetChanged(){
		if(listener != null){
			listener.onCountChanged(selectedCount);
		}
		super.notifyDataSetChanged();
	}
}
