/*
 * A collapsible list row that inflates one layout holding a clickable title bar, a description
 * text, an arrow image and six option frames, each with a checkbox image and a label. Callers fill
 * frames with setFrameText, show the first few with setViews, and may restore an earlier choice
 * with setSubOption. A click on the title toggles the expandable area and calls the listener's
 * onclick. A click on a frame updates the selection and calls onItemClick. Selection is
 * single-choice through currentFrame unless setTitleTag switched on isMultOption, in which case
 * allOptions holds the chosen frames and collotOptions joins their tags.
 */
package com.talrobex.recycle.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrobex.recycle.R;

import java.util.ArrayList;
import java.util.List;

public class DescItem extends LinearLayout implements View.OnClickListener{

	/**
	 * Indicator image whose background turns to point_big_red_icon when a choice is made, and back
	 * to current_point_icon when the last multi-select choice is removed.
	 */
	ImageView item_idx;
	/**
	 * Only setItemSelected writes this, and it only sets true; nothing in this class sets it back
	 * to false.
	 */
	private boolean item_selected;
	private RelativeLayout title;
	private TextView titleText;
	/**
	 * Expandable area holding the option frames; the title click and setExpandView change its
	 * visibility.
	 */
	View expendaView;
	private LinearLayout descView;
	private TextView desc_text;
	private ImageView descViewType;
	/**
	 * Category code; setTitleTag switches the row to multi-select when this is 52.
	 */
	private int titleTag;
	/**
	 * 大类下面多选时或有多个选项，此列表装当前用户的选择类型
	 */
	public List allOptions = new ArrayList();
	/**
	 * 大类下单选时，且有多个选项时，用此变量标记当前item选中的类型
	 */
	LinearLayout currentFrame;
	/**
	 * The six option frames in a fixed order; getFrameLayout maps index 0 to 5 onto frame1 to
	 * frame6.
	 */
	LinearLayout frame1,frame2,frame3,frame4,frame5,frame6;
	
	/**
	 * Status codes for setTitleBg; of these, only STATUS_TO_READ changes what is drawn.
	 */
	public static final int STATUS_READ = 10001;
	public static final int STATUS_EORROR = 10002;
	public static final int STATUS_TO_READ = 10003;
	
	/**
	 * 标题栏的点击状态--已读、未读、有错
	 */
	private int click_status = 0;
	/**
	 * Stays null until setDesc is first called; after that it is never null.
	 */
	private String desc;
	Context context;
	/**
	 *标记当前的大类是多选还是单选，如果 isMultOption ==true 那么多选，否则单选
	 */
	public boolean isMultOption = false;
	/**
	 * The passed listener is the same field that setItemClick replaces. Every click path calls
	 * itemClick without a null check, so it must be non-null before the row can be clicked.
	 */
	public DescItem(Context context,ItemOnclickListener itemClick) {
		super(context);
		this.context = context;
		// attachToRoot is true, so the inflated children become children of this row and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.item_desc, this, true);
		this.itemClick = itemClick;
		title= (RelativeLayout) findViewById(R.id.item_title);
		// titleOnclick is an instance field initializer, so it is already assigned when the
		// constructor body runs after super(). The title and all six frames share it, and it tells
		// them apart by view id.
		title.setOnClickListener(titleOnclick);
		titleText = (TextView) findViewById(R.id.item_br_title);
		desc_text = (TextView) findViewById(R.id.item_desc);
		item_idx = (ImageView) findViewById(R.id.item_idx);
		
		expendaView = findViewById(R.id.item_expand);
		frame1 = (LinearLayout) findViewById(R.id.frame1);
		frame2 = (LinearLayout) findViewById(R.id.frame2);
		frame3 = (LinearLayout) findViewById(R.id.frame3);
		frame4 = (LinearLayout) findViewById(R.id.frame4);
		frame5 = (LinearLayout) findViewById(R.id.frame5);
		frame6 = (LinearLayout) findViewById(R.id.frame6);
		frame1.setOnClickListener(titleOnclick);
		frame2.setOnClickListener(titleOnclick);
		frame3.setOnClickListener(titleOnclick);
		frame4.setOnClickListener(titleOnclick);
		frame5.setOnClickListener(titleOnclick);
		frame6.setOnClickListener(titleOnclick);
		
		descView = (LinearLayout) findViewById(R.id.item_desc_view);
		descViewType = (ImageView) findViewById(R.id.arrow);
	}
	
	/**
	 * Restores a saved choice from a tag string. citys must be non-null, and isMultOption must
	 * already be set through setTitleTag, because the mode decides how the string is read.
	 * Multi-select splits on commas: with tags "1" to "6", "2,5" ticks frame2 and frame5 and adds
	 * both to allOptions. Single-select compares the whole string with each tag, so "2,5" matches
	 * no frame there. Frames that do not match are left as they were.
	 */
	public void setSubOption(String citys){
		LinearLayout[] view = new LinearLayout[]{frame1,frame2,frame3,frame4,frame5,frame6};
		String[] array = citys.split(",");
		// Tags are compared as strings, so frames tagged through either setFrameText overload
		// match the comma-separated entries. In multi-select mode a frame already in allOptions
		// is not added again.
		for (int i = 0; i < view.length; i++) {
			if(isMultOption){
				//多选
				if (array != null && array.length>0) {
					for (int j = 0; j < array.length; j++) {
						if (String.valueOf(view[i].getTag()).equals(array[j])) {
							((ImageView)view[i].findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
							if (!allOptions.contains(view[i])) {
								allOptions.add(view[i]);
							}
						}
					}
				}
					
			}else{
				//单选
				if(citys.equals(String.valueOf(view[i].getTag()))) {
					((ImageView)view[i].findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
					// If several frames share the tag, the last one in frame order becomes
					// currentFrame.
					currentFrame = view[i];
				}
			}
		}
		// The indicator turns red even when no frame matched.
		item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
	}
	
	/**
	 * 显示前 count 个选项，其余隐藏
	 */
	public void setViews(int count){
		// A count of 1 or less, including zero or a negative count, still shows frame1. A count
		// above 6 falls through every branch and changes nothing. Example: a count of 4 shows
		// frame1 to frame4 and hides frame5 and frame6 with GONE.
		if (count <= 1) {
			frame1.setVisibility(View.VISIBLE);
			frame2.setVisibility(View.GONE);
			frame3.setVisibility(View.GONE);
			frame4.setVisibility(View.GONE);
			frame5.setVisibility(View.GONE);
			frame6.setVisibility(View.GONE);
		}else if(count <= 2){
			frame1.setVisibility(View.VISIBLE);
			frame2.setVisibility(View.VISIBLE);
			frame3.setVisibility(View.GONE);
			frame4.setVisibility(View.GONE);
			frame5.setVisibility(View.GONE);
			frame6.setVisibility(View.GONE);
		}else if (count <= 3){
			frame1.setVisibility(View.VISIBLE);
			frame2.setVisibility(View.VISIBLE);
			frame3.setVisibility(View.VISIBLE);
			frame4.setVisibility(View.GONE);
			frame5.setVisibility(View.GONE);
			frame6.setVisibility(View.GONE);
		}else if(count <= 4){
			frame1.setVisibility(View.VISIBLE);
			frame2.setVisibility(View.VISIBLE);
			frame3.setVisibility(View.VISIBLE);
			frame4.setVisibility(View.VISIBLE);
			frame5.setVisibility(View.GONE);
			frame6.setVisibility(View.GONE);
		}else if(count <= 5){
			frame1.setVisibility(View.VISIBLE);
			frame2.setVisibility(View.VISIBLE);
			frame3.setVisibility(View.VISIBLE);
			frame4.setVisibility(View.VISIBLE);
			frame5.setVisibility(View.VISIBLE);
			frame6.setVisibility(View.GONE);
		}else if(count <= 6){
			frame1.setVisibility(View.VISIBLE);
			frame2.setVisibility(View.VISIBLE);
			frame3.setVisibility(View.VISIBLE);
			frame4.setVisibility(View.VISIBLE);
			frame5.setVisibility(View.VISIBLE);
			frame6.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Any index outside 0 to 5 falls back to frame1, so setFrameText(7, ...) overwrites the label
	 * and tag of frame1.
	 */
	private LinearLayout getFrameLayout(int index){
		LinearLayout view = frame1;
		switch (index) {
		case 0:
			view = frame1;
			break;
		case 1:
			view = frame2;
			break;
		case 2:
			view = frame3;
			break;
		case 3:
			view = frame4;
			break;
		case 4:
			view = frame5;
			break;
		case 5:
			view = frame6;
			break;
		default:
			view = frame1;
			break;
		}
		return view;
	}
	
	/**
	 * Stores a String tag. getCitiy, setSubOption and collotOptions read the tag as a string and
	 * work with it, but getCurrentOption returns -1 for such a frame because its Integer cast
	 * fails.
	 */
	public void setFrameText(int idx,String tag,String text){
		LinearLayout frame = getFrameLayout(idx);
		TextView t = (TextView) frame.findViewById(R.id.checkbox_text);
		t.setText(text);
		frame.setTag(tag);
	}
	
	/**
	 * Stores an Integer tag, the only kind getCurrentOption can return. The string-based methods
	 * read it through String.valueOf, so tag 7 matches "7".
	 */
	public void setFrameText(int idx,int tag,String text){
		LinearLayout frame = getFrameLayout(idx);
		TextView t = (TextView) frame.findViewById(R.id.checkbox_text);
		t.setText(text);
		frame.setTag(tag);
	}
	/**
	 * Reads only the single-select state. In multi-select mode currentFrame is set only by
	 * setSubOption, never by clicks.
	 */
	public String getCitiy() {
		if(getVisibility() == View.VISIBLE && currentFrame != null) {
			// Reports the tag as a string, whichever setFrameText overload set it. An item that
			// is not VISIBLE, or has no current frame, reports "".
			return String.valueOf(currentFrame.getTag());
		}
		return "";
	}
	
	/**
	 * Returns -1 when no frame is current, because the NullPointerException is caught. It also
	 * returns -1 when the tag is null, and when the tag is a String, because the
	 * ClassCastException is caught. Example: after setFrameText(2, 7, "x") and a click on frame3,
	 * it returns 7.
	 */
	public int getCurrentOption(){
		int opt = -1;
		try {
			opt = (Integer) (currentFrame.getTag()!=null?currentFrame.getTag():-1);
		} catch (Exception e) {}
		return opt;
	}
	
	/**
	 * Joins the tags of allOptions in the order they were added, by clicks or by setSubOption,
	 * with commas between them and none after the last. An empty list gives "". Example: clicking
	 * frame3 and then frame1, tagged "3" and "1", gives "3,1". In multi-select mode setSubOption
	 * can read this string back.
	 */
	public String collotOptions(){
		StringBuilder builder = new StringBuilder("");
		for (int i = 0; i < allOptions.size();i++) {
			LinearLayout view = (LinearLayout) allOptions.get(i);
			if (i==allOptions.size()-1) {
				builder.append(view.getTag());
			}else {
				builder.append(view.getTag()).append(",");
			}
		}
		return builder.toString();
	}
	private View.OnClickListener titleOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.item_title:
					// Only GONE and VISIBLE are toggled, and INVISIBLE is left as it is. Unlike
					// setExpandView, this path does not change the arrow image.
					if (View.GONE == expendaView.getVisibility()) {
						expendaView.setVisibility(View.VISIBLE);
					}else if(expendaView.getVisibility() == View.VISIBLE){
						expendaView.setVisibility(View.GONE);
					}
					// The listener runs after the toggle, so isExpandViewShow already reports the
					// new state inside onclick.
					itemClick.onclick(DescItem.this);
					break;
				case R.id.frame1:
					// Multi-select: each click adds the frame to allOptions or removes it.
					// Removing the last one turns the indicator back to current_point_icon. The
					// other five frame cases repeat this pattern for their own frame.
					if (isMultOption) {
						if (allOptions.contains(frame1)) {
							((ImageView)frame1.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
							allOptions.remove(frame1);
							if (allOptions.size() == 0) {
								item_idx.setBackgroundResource(R.drawable.current_point_icon);
							}
						}else {
							((ImageView)frame1.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
							allOptions.add(frame1);
							item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
						}
					}else {
						// Single-select: the clicked frame becomes current and is ticked, and the
						// other five are unticked. Clicking the current frame again keeps it
						// selected, since this path has no deselect.
						currentFrame = frame1;
						((ImageView)frame1.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
						((ImageView)frame2.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame3.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame4.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame5.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame6.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
					}
					// Runs in both modes after the state above is updated, so the listener can
					// read getCurrentFrame, getCurrentOption or collotOptions straight away.
					itemClick.onItemClick(DescItem.this);
					break;
				case R.id.frame2:
					if (isMultOption) {
						if (allOptions.contains(frame2)) {
							((ImageView)frame2.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
							allOptions.remove(frame2);
							if (allOptions.size() == 0) {
								item_idx.setBackgroundResource(R.drawable.current_point_icon);
							}
						}else {
							((ImageView)frame2.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
							allOptions.add(frame2);
							item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
						}
					}else {
						currentFrame = frame2;
						((ImageView)frame1.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame2.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
						((ImageView)frame3.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame4.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame5.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame6.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
					}
					itemClick.onItemClick(DescItem.this);
					break;
				case R.id.frame3:
					if (isMultOption) {
						if (allOptions.contains(frame3)) {
							((ImageView)frame3.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
							allOptions.remove(frame3);
							if (allOptions.size() == 0) {
								item_idx.setBackgroundResource(R.drawable.current_point_icon);
							}
						}else {
							((ImageView)frame3.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
							allOptions.add(frame3);
							item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
						}
					}else {
						currentFrame = frame3;
						((ImageView)frame1.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame2.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame3.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
						((ImageView)frame4.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame5.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame6.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
					}
					itemClick.onItemClick(DescItem.this);
					break;
				case R.id.frame4:
					if (isMultOption) {
						if (allOptions.contains(frame4)) {
							((ImageView)frame4.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
							allOptions.remove(frame4);
							if (allOptions.size() == 0) {
								item_idx.setBackgroundResource(R.drawable.current_point_icon);
							}
						}else {
							((ImageView)frame4.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
							allOptions.add(frame4);
							item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
						}
					}else {
						currentFrame = frame4;
						((ImageView)frame1.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame2.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame3.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame4.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
						((ImageView)frame5.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame6.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
					}
					itemClick.onItemClick(DescItem.this);
					break;
				case R.id.frame5:
					if (isMultOption) {
						if (allOptions.contains(frame5)) {
							((ImageView)frame5.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
							allOptions.remove(frame5);
							if (allOptions.size() == 0) {
								item_idx.setBackgroundResource(R.drawable.current_point_icon);
							}
						}else {
							((ImageView)frame5.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
							allOptions.add(frame5);
							item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
						}
					}else {
						currentFrame = frame5;
						((ImageView)frame1.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame2.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame3.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame4.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame5.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
						((ImageView)frame6.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
					}
					itemClick.onItemClick(DescItem.this);
					break;
				case R.id.frame6:
					if (isMultOption) {
						if (allOptions.contains(frame6)) {
							((ImageView)frame6.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
							allOptions.remove(frame6);
							if (allOptions.size() == 0) {
								item_idx.setBackgroundResource(R.drawable.current_point_icon);
							}
						}else {
							((ImageView)frame6.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
							allOptions.add(frame6);
							item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
						}
					}else {
						currentFrame = frame6;
						((ImageView)frame1.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame2.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame3.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame4.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame5.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_unselect_icon);
						((ImageView)frame6.findViewById(R.id.checkbox)).setImageResource(R.drawable.calendar_tick_icon);
						item_idx.setBackgroundResource(R.drawable.point_big_red_icon);
					}
					itemClick.onItemClick(DescItem.this);
					break;
				}
			}
	};
	
	/**
	 * Receives all title and frame clicks. The constructor sets it, and setItemClick can replace
	 * it later.
	 */
	ItemOnclickListener itemClick;
	
	public void setItemClick(ItemOnclickListener itemClick){
		this.itemClick = itemClick;
	}

	public LinearLayout getCurrentFrame() {
		return currentFrame;
	}
	

	public void setItemIdx(int idx) {
	}
	
	public boolean getItemSelected() {
		return item_selected;
	}
	
	public void setItemSelected() {
		this.item_selected = true;
	}
	

	public void setTitle(final String title) {
		titleText.setText(title);
	}
	
	public String getTitle(){
		return titleText.getText().toString();
	}
	
	/**
	 * Null and "" are both stored as "", so after this call getDesc returns a non-null value.
	 * "".equals is called on the literal, so a null desc is handled without an exception.
	 */
	public void setDesc(String desc) {
		if ("".equals(desc) || desc == null) {
			this.desc = "";
		}else {
			this.desc = desc;
		}
		this.desc_text.setText(this.desc);
	}
	
	public String getDesc(){
		return desc;
	}
	
	/**
	 * Records the status in click_status. Only STATUS_TO_READ changes the view, turning the arrow
	 * up; the other codes and unknown values leave the arrow unchanged.
	 */
	public void setTitleBg(int type){
		click_status = type;
		switch (type) {
		case STATUS_EORROR:
			break;
		case STATUS_READ:
			break;
		case STATUS_TO_READ:
			descViewType.setImageResource(R.drawable.arrow_up);
			break;

		default:
			break;
		}
	}

	public int getTitleTag() {
		return titleTag;
	}

	/**
	 * 52 switches on multi-select. Other values do not switch it off, so once on it stays on. Call
	 * this before setSubOption and before the user can click frames, because both read
	 * isMultOption.
	 */
	public void setTitleTag(int titleTag) {
		this.titleTag = titleTag;
		// 该类型的大类为多选
		if(titleTag == 52){
			isMultOption = true;
		}
	}
	
	/**
	 * The arrow points up for VISIBLE and down for any other value, GONE or INVISIBLE, so it
	 * matches the visibility applied after it.
	 */
	public void setExpandView(int visibility){
		if (visibility == View.VISIBLE) {
			descViewType.setImageResource(R.drawable.arrow_up);
		}else {
			descViewType.setImageResource(R.drawable.arrow_down);
		}
		expendaView.setVisibility(visibility);
	}
	
	/**
	 * View.isShown is true only if the area and all of its ancestors are VISIBLE and attached to a
	 * window. It can be false while expendaView itself is VISIBLE, for example when this row is
	 * hidden.
	 */
	public boolean isExpandViewShow(){
		return expendaView.isShown();
	}
	
	/**
	 * Uses reflection to read the resource id of the platform's internal status_bar_height
	 * dimension, then converts that resource to pixels for this context. Any failure along the way
	 * prints the stack trace and returns 0.
	 */
	public static int getStatusBarHeight(Context context) {  
        int result = 0;  
        int resourceId = 0;  
        try {  
               Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");  
                Object dimenInstance = dimenClass.newInstance();  
                String heightStr = dimenClass.getField("status_bar_height").get(dimenInstance).toString();  
                resourceId = Integer.parseInt(heightStr);  
            result = context.getResources().getDimensionPixelSize(resourceId);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return result;  
}  

	@Override
	public void onClick(View v) {
	}

	/**
	 * onclick reports title-bar clicks, after the expand toggle. onItemClick reports option-frame
	 * clicks, after the selection update.
	 */
	public interface ItemOnclickListener {
		
		public void onItemClick(DescItem item);
		public void onclick(DescItem item);
	}
}
