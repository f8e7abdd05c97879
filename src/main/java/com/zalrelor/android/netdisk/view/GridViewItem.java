/*
 * Grid cell that caches its thumbnail, check and state icons, click area and name, size and date
 * views, and hands them out through getters. setChecked swaps the state icon between checked and
 * choose drawables and attaches a click listener built from this item. The checked and callback
 * fields are package-visible.
 */
package com.zalrelor.android.netdisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GridViewItem extends LinearLayout {
	public int position;
    boolean checked;
    GridItemCallback callback;
	
	private ImageView thumbnail;
	private ImageView checkIcon;
	private LinearLayout clickArea;
	private LinearLayout thumbLayout;
	private ImageView stateIcon;
	private LinearLayout infoContainer;
	private TextView nameText ;
	private TextView sizeText;
	private TextView dateText;
	private RelativeLayout contentContainer;
	
	public GridViewItem(Context context){
		this(context, null);
	}
	public GridViewItem(Context context,AttributeSet attrs) {
		super(context, attrs);
		// In a constructor the children of an inflated layout are not attached yet, so these
		// lookups return null; onFinishInflate repeats them once the children exist.
		bindViews();
	}
	
	private void bindViews() {
        contentContainer = (RelativeLayout) findViewById(R.id.grid_item_container);

        thumbLayout = (LinearLayout) findViewById(R.id.grid_item_thumb_layout);
        thumbnail = (ImageView) findViewById(R.id.grid_item_img);
        checkIcon = (ImageView) findViewById(R.id.grid_item_lock);
        clickArea = (LinearLayout) findViewById(R.id.grid_state_icon_container);
        stateIcon = (ImageView) findViewById(R.id.grid_state_icon);

        infoContainer = (LinearLayout) findViewById(R.id.grid_item_name);
        nameText = (TextView) findViewById(R.id.grid_item_name_content);
        sizeText = (TextView) findViewById(R.id.grid_item_size);
        dateText = (TextView) findViewById(R.id.grid_item_date);
    }
	

	public final LinearLayout getThumbLayout() {
		return thumbLayout;
	}

	public final LinearLayout getClickArea() {
        return clickArea;
    }

    /**
     * A null argument is ignored, so any earlier callback stays in place.
     */
    public final void setCallback(GridItemCallback param) {
        if (param != null) {
            callback = param;
        }
    }

    /**
     * Each call sets a new click listener on clickArea, replacing the previous one. stateIcon and
     * clickArea must already be bound, or this throws NullPointerException.
     */
    public final void setChecked(boolean param) {
        this.checked = param;
        if (this.checked) {
            stateIcon.setBackgroundResource(R.drawable.ic_grid_item_checked);
        } else {
            stateIcon.setBackgroundResource(R.drawable.ic_grid_item_choose);
        }
        clickArea.setOnClickListener(new GridItemClickListener(this));
    }



    public final ImageView getThumbnail() {
        return thumbnail;
    }

    public final ImageView getCheckIcon() {
        return checkIcon;
    }

    public final ImageView getStateIcon() {
        return stateIcon;
    }

    public final LinearLayout getInfoContainer() {
        return infoContainer;
    }

    public final TextView getNameText() {
        return nameText;
    }

    public final TextView getSizeText() {
        return sizeText;
    }

    public final TextView getDateText() {
        return dateText;
    }

    public final RelativeLayout getContentContainer() {
        return contentContainer;
    }
	
    @Override
    protected void onFinishInflate() {
        // Binding runs before super.onFinishInflate, so the fields are already set when the
        // superclass callback runs.
        bindViews();
        super.onFinishInflate();
    }

}
