/*
 * Builds its rows only in render: addItem queues text items in a list, and render inflates one row
 * per item, binds it with bindItem and appends it to the inner container. The position counter is
 * shared between render and bindItem, which writes it into view tags that the two click listener
 * classes later pass to the OnItemClickListener.
 */
package com.qihoo360.transfer.business.recycle.view;

import com.qihoo360.transfer.R;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.transfer.business.recycle.model.BasicItem;
import com.qihoo360.transfer.business.recycle.model.Checkable;
import com.qihoo360.transfer.business.recycle.model.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of rows built from text items or custom view items.
 * Items are added first and then inflated into the container by render().
 */
public class UITableView extends LinearLayout {

    /**
     * Index of the row being bound; render resets it to 0 and advances it, and bindItem reads it
     * to tag the row.
     */
    private int position = 0;

    
    private List<Checkable> items = new ArrayList<Checkable>();
    

    private LayoutInflater inflater;
    private LinearLayout contentView;
    private LinearLayout listContainer;
    
    /**
     * Package-private so TableItemClickListener and TableRowClickListener can call it; while it is
     * null, row clicks do nothing.
     */
    OnItemClickListener listener;

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own layout params are dropped and the
        // MATCH_PARENT params passed to addView apply instead.
        contentView = (LinearLayout) inflater.inflate(R.layout.ui_table_view_03004e, null);
        addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setupItems();

    }


    /**
     * ONLY for TableView's inner use.
     */
    private void setupItems() {
        listContainer = (LinearLayout) contentView.findViewById(R.id.buttonsContainer);
        // SDK_INT above 20 means API level 21 or later, which gets a different background
        // resource; bindItem repeats the same test for each row.
        if (Build.VERSION.SDK_INT > 20) {
            listContainer.setBackgroundResource(2130837895);
        } else {
            listContainer.setBackgroundResource(2130837561);
        }
    }

    private void bindItem(View v, Checkable item) {

        if (item instanceof BasicItem) {
            BasicItem textItem = (BasicItem) item;
            
            int position2 = position;
            
            // refresh runs before any getter is read, so the row shows the item's refreshed
            // values.
            textItem.refresh();

            if (textItem.getSubtitle() != null) {
                ((TextView) v.findViewById(R.id.subtitle)).setText(textItem.getSubtitle());
            } else {
                ((TextView) v.findViewById(R.id.subtitle)).setVisibility(View.GONE);
            }
            ((TextView) v.findViewById(R.id.title)).setText(textItem.getText());
            
            // Only non-negative colors are applied; a packed ARGB color whose alpha byte is 0x80
            // or more is a negative int, so such a color leaves the layout's own text color.
            if (textItem.getTextColor() >= 0) {
                ((TextView) v.findViewById(R.id.title)).setTextColor(textItem.getTextColor());
            }
            v.setTag(position2);
            
            
            
            if (Build.VERSION.SDK_INT > 20) {
                v.setBackgroundResource(2130837895);
            } else {
                v.setBackgroundResource(2130837561);
            }

            // isChecked decides whether the row reacts: checked rows get a click listener, and
            // unchecked ones hide their chevron. render also uses it for setClickable.
            if (textItem.isChecked()) {
                v.setOnClickListener(new TableItemClickListener(this));
            } else {
                ImageView icon = (ImageView) v.findViewById(R.id.chevron);
                icon.setVisibility(View.GONE);
            }
        } else if (item instanceof ViewItem) {
            ViewItem customItem = (ViewItem) item;
            int position = this.position;
            if (customItem.getView() != null) {
                LinearLayout viewHolder = (LinearLayout) v.findViewById(R.id.itemContainer);
                // The holder is emptied first so that it contains only this item's view.
                viewHolder.removeAllViews();
                viewHolder.addView(customItem.getView());
                v.setTag(position);
                if (Build.VERSION.SDK_INT > 20) {
                    viewHolder.setBackgroundResource(2130837895);
                } else {
                    viewHolder.setBackgroundResource(2130837561);
                }

                // The listener and tag go on the holder rather than the row, so
                // TableRowClickListener reads the holder's tag.
                if (customItem.isChecked()) {
                    viewHolder.setTag(position);
                    viewHolder.setOnClickListener(new TableRowClickListener(this));
                }
            }
        }

    }




    public final void addItem(String title) {
        items.add(new BasicItem(title));
    }
    

    
    /**
     * Rows are appended without clearing listContainer, so each call adds another row for every
     * queued item. An empty list adds nothing, and one item or many go through the same inflate,
     * bind, setClickable and addView steps. Example: three items get tags 0, 1 and 2.
     */
    public final void render() {
        position = 0;
        int size = items.size();
        if (size > 1) {
        	for (Checkable item : items) {
        		View view = inflater.inflate(R.layout.ui_table_view_03005d, null);
        		int position2 = position;
                bindItem(view, item);
                view.setClickable(item.isChecked());

                listContainer.addView(view);

                position++;
        	}
			
		} else if (size == 1) {
			View view = inflater.inflate(R.layout.ui_table_view_03005d, null);
			Checkable item = items.get(0);
			
	        int position2 = position;
	        bindItem(view, item);

            view.setClickable(item.isChecked());
	        listContainer.addView(view);
		}
    }
    
    
    /**
     * Can be set before or after render, because the click listeners read the field at click time.
     */
    public final void setOnItemClickListener(OnItemClickListener click) {
        listener = click;
    }
    
}
