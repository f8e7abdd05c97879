/*
 * A list row view that looks up its child views, including a checkbox and a round progress bar
 * from outside libraries, and hands them to callers through getters. It holds no logic of its own.
 * The lookups run in the constructor and again when XML inflation finishes, so the fields are
 * filled once the row's children exist.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronia.animator.widget.button.CheckBox;
import com.dalrira.common.widget.RoundProgressBar;

public class ListViewItem extends LinearLayout {
    /**
     * Not found by id in findView; only setButton assigns it, so getButton returns null until a
     * caller sets one.
     */
    private Button button;
    private ImageView imageView;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private ImageView imgButton;
    private CheckBox checkBox;
    private RoundProgressBar imProgressView;
    private ImageView downloadStatusimageView;
    private ImageView imgLine;
    private LinearLayout layout;
    private LinearLayout mainLayout;
    
    
    public ListViewItem(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	findView();
    }

    public ListViewItem(Context context) {
    	this(context,null);
    };
    
    /**
     * Each lookup searches only this view's own children, so an id missing from the inflated row
     * leaves a null field, and its getter then returns null.
     */
    private void findView() {
    	imageView = (ImageView)findViewById(R.id.listview_item_image);
    	downloadStatusimageView = (ImageView)findViewById(R.id.download_status_imageView);
    	textView1 = (TextView)findViewById(R.id.listview_item_text1);
    	textView2 = (TextView)findViewById(R.id.listview_item_text2);
    	textView3 = (TextView)findViewById(R.id.listview_item_text3);
    	mainLayout = (LinearLayout)findViewById(R.id.view_item_main_layout);
    	layout = (LinearLayout)findViewById(R.id.grid_item_layout);
    	imgButton = (ImageView)findViewById(R.id.listview_item_imgbutton);
    	imProgressView = (RoundProgressBar)findViewById(R.id.round_progressbar);
    	checkBox = (CheckBox)findViewById(R.id.listview_item_checkbox);
    	imgLine = (ImageView)findViewById(R.id.listview_item_img);
    }
    
    @Override
    protected void onFinishInflate() {
    	// Repeats the lookups because children declared in XML are attached only when inflation
    	// finishes, so the constructor's lookups cannot see them yet.
    	findView();
    	super.onFinishInflate();
    }

	public ImageView getImageView() {
		return imageView;
	}
	
	public ImageView getDownloadStatusImageView() {
		return downloadStatusimageView;
	}

	public TextView getTextView1() {
		return textView1;
	}

	public TextView getTextView2() {
		return textView2;
	}
	
	public TextView getTextView3() {
		return textView3;
	}

	public LinearLayout getMainLayout() {
		return mainLayout;
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public Button getButton() {
		return button;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	public ImageView getImgButton() {
		return imgButton;
	}

	public ImageView getImgLine() {
		return imgLine;
	}

	public RoundProgressBar getImgProgressView() {
		return imProgressView;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}
}
