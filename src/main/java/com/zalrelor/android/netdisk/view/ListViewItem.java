/*
 * List row that finds its icon, thumbnail, name, date, info, left and right layouts, status icon,
 * round progress bar, check box and more-icon children. Most of them are exposed through getters.
 * The lookups run in the constructor and again in onFinishInflate.
 */
package com.zalrelor.android.netdisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronia.animator.widget.button.CheckBox;
import com.dalrira.common.widget.RoundProgressBar;

public class ListViewItem extends LinearLayout{
	
	private ImageView iconView;
	private TextView  nameText;
	private TextView  dateText;
	private TextView  infoText;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
    private ImageView moreIcon;
	private ImageView statusIcon;
	private RoundProgressBar progressBar;
	private CheckBox checkBox;
	private ImageView thumbView;
	
	public ListViewItem(Context context){
		this(context, null);
	}
	
	public ListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When the row is inflated, its children are not attached yet while the constructor runs,
		// so these fields stay null until onFinishInflate binds them again.
		bindViews();
	}
	
	/**
	 * Each result is cast to its field's type, so if the layout holds a view of a different class
	 * under one of these ids, a ClassCastException is thrown here.
	 */
	private void bindViews() {
		iconView = (ImageView) findViewById(R.id.list_type_icon);
		thumbView = (ImageView) findViewById(R.id.img_thumb);
        nameText = (TextView) findViewById(R.id.list_file_name);
        dateText = (TextView) findViewById(R.id.list_date);
        infoText = (TextView) findViewById(R.id.list_file_info);
        leftLayout = (LinearLayout) findViewById(R.id.list_type_name);
        rightLayout = (LinearLayout) findViewById(R.id.percent_date);
        statusIcon = (ImageView) findViewById(R.id.list_state_icon);
        progressBar = (RoundProgressBar) findViewById(R.id.list_circle_progress);
        checkBox = (CheckBox)findViewById(R.id.list_check_box);
        moreIcon = (ImageView)findViewById(R.id.list_more_icon);
    }
	

	public final ImageView getIconView() {
        return iconView;
    }

    public final TextView getNameText() {
        return nameText;
    }

    public final TextView getDateText() {
        return dateText;
    }

    public final TextView getInfoText() {
        return infoText;
    }

    public final LinearLayout getLeftLayout() {
        return leftLayout;
    }

    public final LinearLayout getRightLayout() {
        return rightLayout;
    }

    public final ImageView getStatusIcon() {
        return statusIcon;
    }

    public final RoundProgressBar getProgressBar() {
        return progressBar;
    }

    public final CheckBox getCheckBox() {
        return checkBox;
    }
	

    @Override
    protected void onFinishInflate() {
        // Rebinding before super.onFinishInflate means the getters return the inflated children
        // from this point on.
        bindViews();
        super.onFinishInflate();
    }
}
