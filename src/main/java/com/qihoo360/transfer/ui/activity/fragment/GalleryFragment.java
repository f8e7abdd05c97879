/*
 * Image picker with two levels. In gallery mode the list shows one row per album (MediaFolder),
 * and tapping one opens album mode, a three-column grid of its images on a fresh adapter. Each
 * album keeps its selected-image count in its index field, and sums over albums drive the counts
 * sent to FileBrowserActivity. countSelected writes the grid's count back to the album and returns
 * to the album list. onStopLoading gathers the selected images into SendDataCenter under IMAGE,
 * and the album list outlives the fragment in AppSettings.savedGalleryItems.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.mobilesafe.businesscard.contact.ImageScanner;
import com.qihoo360.mobilesafe.businesscard.contact.model.ImageItem;
import com.qihoo360.mobilesafe.businesscard.contact.model.MediaFolder;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.activity.FileBrowserActivity;
import com.qihoo360.transfer.ui.activity.adapter.BusinessCardBaseAdapter;
import com.qihoo360.transfer.ui.activity.adapter.GalleryAdapter;
import com.qihoo360.transfer.ui.activity.adapter.SelectionMode;
import com.qihoo360.transfer.ui.image.AppSettings;
import com.qihoo360.transfer.util.FileCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GalleryFragment extends AbsFileListFragment {
	
	/**
	 * Which level is shown; clicks, counts, select-all and applyItems all branch on it.
	 */
	public MediaViewType mode = MediaViewType.Gallery_Type;
	
	private GalleryAdapter galleryAdapter;
	/**
	 * Album list for gallery mode; opening an album leaves it untouched.
	 */
	private List items;
	/**
	 * Album shown in the grid; set when an album opens and cleared by countSelected.
	 */
	private MediaFolder selectedAlbum;
	private boolean stateSaved = false;
	/**
	 * -1 when no album is open.
	 */
	private int selectedPosition = -1;
	
	private int columnCount = 0;
	
	@Override
	public final BusinessCardBaseAdapter createAdapter(Context context) {
		galleryAdapter = new GalleryAdapter(getActivity(), this);
		
		return galleryAdapter;
	}
	
	/**
	 * get the selected image count of the selected albums
	 */
	private int getSelectedImageCount() {
		// Sums index over selected albums: two selected albums with index 4 and 7 give 11,
		// unselected albums add nothing, and non-album entries are skipped.
		int sum = 0;
		if(items != null) {
			for(Object obj : items) {
				try {
					MediaFolder entry = (MediaFolder) obj;
					if(entry.isSelected()) {
						sum += entry.index;
					}
				} catch(ClassCastException e) {
				}
			}
		}
		return sum;
	}
	
	/**
	 * get the total image count
	 */
	private int getTotalImageCount() {
		// Counts every image of every album, selected or not.
		int sum = 0;
		if(items != null) {
			for(Object obj : items) {
				try {
					MediaFolder entry = (MediaFolder) obj;
					List cards = entry.getItems();
					sum += cards.size();
				} catch(ClassCastException e) {
				}
			}
		}
		return sum;
	}
	
	@Override
	public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
		// In album mode a tap toggles one image; in gallery mode it opens the tapped album.
		if(mode == MediaViewType.Album_Type) {
	//		Click on an album item
			final ImageView checkBox = (ImageView) v.findViewById(R.id.category_img_select);
			
	//		toggle the selection state.
			if(galleryAdapter != null) {
				MediaEntry card = galleryAdapter.getCard(pos);
				// The adapter's counter follows each toggle, and only this row's check image is
				// changed instead of redrawing the grid.
				card.setSelected(!card.isSelected());
				
				if(card.isSelected()) {
					galleryAdapter.incrementSelected();
				} else {
					galleryAdapter.decrementSelected();
				}
				
				checkBox.setImageResource(card.isSelected() ? R.drawable.checkdone : R.drawable.qihoo_unselected);
				
				galleryAdapter.notifyCountChanged();
				
				
			}
		} else {
	//		Click on a gallery item
			
			selectedPosition = pos;
			v.findViewById(R.id.checkbox);
			
			MediaEntry card = galleryAdapter.getCard(pos);
			
			try {
				// A non-album card throws here, before mode changes, so the catch leaves gallery
				// mode intact.
				MediaFolder entry = (MediaFolder) card;
				
				mode = MediaViewType.Album_Type;
				galleryAdapter = new GalleryAdapter(getActivity(), this);
				
				setAdapter(galleryAdapter);
				setColumnCount(3);
				
				selectedAlbum = entry;
				
				// The grid opens with the album's earlier choice: index 12 of 12 gives All, 5 of
				// 12 gives Part with count 5, and an unselected album gives None.
				SelectionMode selectMode = SelectionMode.None;
				if(entry.isSelected()) {
					if(entry.index == entry.getItems().size()) {
						selectMode = SelectionMode.All;
					} else {
						selectMode = SelectionMode.Part;
						galleryAdapter.setSelectedCount(entry.index);
					}
				}
				galleryAdapter.updateData(entry.getItems(), selectMode);
				((FileBrowserActivity)getActivity()).setConfirmText(R.string.button_ok);
			} catch(ClassCastException e) {
				
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> p, View v, int pos, long id) {
		return true;
	}
	
	public boolean selectionOn = false;
	
	@Override
	public final void onCountChanged(int count) {
		if(activity != null) {
			if(mode == MediaViewType.Album_Type) {
				
				int fileSelectedCount = 0;
				
				// Counts by walking the grid's items rather than reading the adapter's counter.
				List cards = galleryAdapter.getItems();
				if(cards != null) {
					for(Object obj : cards) {
						if(((MediaEntry)obj).isSelected()) {
							fileSelectedCount++;
						}
					}
				}
				
				int totalFileCount = 0;
				
				List allCards = galleryAdapter.getItems();
				if(allCards != null) {
					totalFileCount = allCards.size();
				}
				
				// An empty album gives 0 != 0, so all-selected is false; otherwise it is true only
				// when every image is picked, e.g. 3 of 3.
				if(totalFileCount == 0) {
					((FileBrowserActivity)this.activity).updateSelectionInfo(fileSelectedCount != totalFileCount, fileSelectedCount);
				} else {
					((FileBrowserActivity)this.activity).updateSelectionInfo(fileSelectedCount == totalFileCount, fileSelectedCount);
				}
			} else {
				// Gallery mode reports the select-all flag and the summed per-album counts.
				int selectedCount = getSelectedImageCount();
				getTotalImageCount();
				((FileBrowserActivity)this.activity).updateSelectionInfo(selectionOn, selectedCount);
						
			}
		}
	}

	/**
	 * Set the loaded file data to the view adapter
	 */
	public final void setListData(List entries) {
		// applyItems keeps the list only in gallery mode; with select-all on, refreshAdapter
		// re-reads the list from AppSettings and the count is reset from the albums' index values.
		applyItems(entries);
		if(isAllSelected()) {
			refreshAdapter();
			galleryAdapter.setSelectedCount(getSelectedImageCount());
		}
	}

	
	/**
	 * Refresh the state of media adapter with default selection strategy
	 * 1.select all pictures of selectable buckets
	 * 2.deselect all pictures of "WhatsApp Images"
	 * 3.select all other pictures larger than 50K
	 * In album mode all items of the album are selected.
	 */
	@Override
	public final void refreshAdapter() {
		if(mode == MediaViewType.Gallery_Type) {
			
			// Reads the list saved in AppSettings, not the items field; it must be non-null for
			// the loop below.
			items = AppSettings.getInstance().savedGalleryItems;
			
			int selectedCount = 0;
			for(Object g : items) {
				MediaFolder gallery = (MediaFolder) g;
				// Each album is reset first, so index counts only this pass's picks.
				gallery.setSelected(false);
				gallery.index = 0;
				// Example: a selectable bucket of 10 images ends with all 10 picked and index 10;
				// an album named WhatsApp Images (any case) ends with none; another album sized
				// 20000, 60000 and 100000 ends with two picked and index 2.
				if(ImageScanner.isSelectableBucket(gallery)) {
					gallery.setSelected(true);
					List galleryItems = gallery.getItems();
					int itemCount = galleryItems.size();
					for(int j = 0; j < itemCount; j++) {
						MediaEntry item = (MediaEntry)galleryItems.get(j);
						item.setSelected(true);
						gallery.index++;
						selectedCount++;
					}
				} else {
					if(gallery.path.equalsIgnoreCase("WhatsApp Images")) {
						gallery.setSelected(false);
						List galleryItems = gallery.getItems();
						int itemCount = galleryItems.size();
						for(int j = 0; j < itemCount; j++) {
							MediaEntry item = (MediaEntry)galleryItems.get(j);
							item.setSelected(false);
						}
					} else {
						List galleryItems = gallery.getItems();
						int itemCount = galleryItems.size();
						for(int j = 0; j < itemCount; j++) {
							MediaEntry item = (MediaEntry)galleryItems.get(j);
							// Only sizes strictly above 51200 are picked; an album with none stays
							// unselected at index 0.
							if(item.getSize() > 50 * 1024) {
								item.setSelected(true);
								gallery.index++;
								gallery.setSelected(true);
								selectedCount++;
							} else {
								item.setSelected(false);
							}
						}
					}
				}
			}
			
			// The total over all albums becomes the adapter's selected count.
			galleryAdapter.setItems(items);
			galleryAdapter.setSelectedCount(selectedCount);
			galleryAdapter.notifyDataSetChanged();
			AppSettings.getInstance().galleryActive = true;
			
			// A prompt with one positive button follows; an outside touch can't dismiss it, and
			// cancelling goes to GalleryCancelListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
			builder.setTitle(getString(R.string.prompt));
			builder.setMessage(getString(R.string.select_gallery_dialog));
			builder.setPositiveButton(R.string.yes, new GalleryDialogClickListener(GalleryFragment.this));
			AlertDialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setOnCancelListener(new GalleryCancelListener(GalleryFragment.this));
			alertDialog.show();
		} else {
			// In album mode select-all picks every image of the open grid.
			galleryAdapter.selectAll();
			AppSettings.getInstance().galleryActive = true;
		}
		// Marks select-all as on for isAllSelected and onCountChanged in gallery mode.
		selectionOn = true;
	}
	
	@Override
	public final boolean isAllSelected() {
		return mode == MediaViewType.Gallery_Type ? selectionOn : super.isAllSelected();
	}
	
	@Override
	public final void onStartLoading() {
		galleryAdapter.deselectAll();
		AppSettings.getInstance().galleryActive = false;
		selectionOn = false;
	}
	
	@Override
	public final void onStopLoading() {
		// Only albums both selected and with index above zero contribute: a full album (index
		// equals its size) is added whole, a partial one image by image, with sizes summed along
		// the way.
		long size = 0;
		ArrayList<MediaEntry> result = new ArrayList<MediaEntry>();
		if(items != null) {
			for(Object obj : items) {
				try {
//					iterate items
					MediaFolder entry = (MediaFolder) obj;
					if(entry.index > 0) {
//						if selected album has some selected items
						if(entry.isSelected()) {
							List selectedItems = entry.getItems();
							if(entry.index == selectedItems.size()) {
//								all selected
								result.addAll(selectedItems);
								Iterator iter = selectedItems.iterator();
								while(iter.hasNext()) {
									MediaEntry selected = (MediaEntry)iter.next();
									size += selected.getSize();
								}
							} else {
//								partially selected
								List allItems = entry.getItems();
								for(Object objItem : allItems) {
									if(((MediaEntry)objItem).isSelected()) {
										result.add((MediaEntry)objItem);
										size += ((MediaEntry)objItem).getSize();
									}
								}
							}
						}
					}
				} catch(ClassCastException e) {
				}
			}
			
			for(MediaEntry entry : result) {
				if(DebugConfig.debugEnabled)
				Log.i("Selectable", "Selectable Image=>" + ((ImageItem)entry).path);
			}
			
		}
		// An empty result drops the IMAGE category instead of storing an empty list.
		if(result.size() > 0) {
			SendDataCenter.getInstance().setData(FileCategory.IMAGE, result);
			SendDataCenter.getInstance().setSize(FileCategory.IMAGE, size);
		} else {
			SendDataCenter.getInstance().removeCategory(FileCategory.IMAGE);
		}
	}
	
	/**
	 * Confirm the selection and back to the parent
	 */
	public final void countSelected() {
		// Does nothing in gallery mode; in album mode selectedAlbum was set when the album opened.
		if(mode != MediaViewType.Gallery_Type) {
			// The grid's count becomes the album's index, and the album stays selected only with
			// at least one pick, e.g. 0 of 8 unselects it.
			selectedAlbum.index = galleryAdapter.getSelectedCount();
			selectedAlbum.setSelected(selectedAlbum.index > 0);
			
			mode = MediaViewType.Gallery_Type;
			galleryAdapter = new GalleryAdapter(getActivity(), this);
			// Counted after the album's index is updated, so the new value is included.
			galleryAdapter.setSelectedCount(getSelectedImageCount());
			
			setAdapter(galleryAdapter);
			setColumnCount(1);
			// With no list the albums are loaded again; otherwise the kept list is shown.
			if(items == null) {
				new GalleryLoadTask(this, this).execute();
			} else {
				if(galleryAdapter != null) {
					galleryAdapter.setItems(items);
				}
			}
			selectedAlbum = null;
			((FileBrowserActivity)getActivity()).setConfirmText(R.string.button_confirm);
			selectedPosition = -1;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the album list kept by an earlier instance, if any.
		items = AppSettings.getInstance().savedGalleryItems;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		setColumnCount(1);
		// A missing or empty list starts a background load; otherwise it goes straight into the
		// adapter.
		if(items == null || items.size() == 0) {
			new GalleryLoadTask(this, this).execute();
		} else {
			applyItems(items);
		}
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unless stateSaved is set, the album list is kept in AppSettings for the next instance.
		if(!stateSaved) {
			AppSettings.getInstance().savedGalleryItems = items;
		}
		// Any failure here, a null adapter included, is logged and swallowed so destruction
		// finishes.
		try {
			galleryAdapter.refreshGalleryCache();
		} catch(Exception e) {
			Log.e("Send", "galleryAdapter destory Exception", e);
		}
	}
	
	@Override
	public void onDetach() {
		// A null activity makes onCountChanged skip its updates after detaching.
		this.activity = null;
		selectedPosition = -1;
		super.onDetach();
	}
	
	private void applyItems(List newItems) {
		// In album mode the new list is ignored, leaving the grid and items unchanged.
		if(mode == MediaViewType.Gallery_Type) {
			galleryAdapter.setItems(newItems);
			items = newItems;
		}
	}
}
