/*
 * Turns clicks on one DescItem's views into changes to its display and selection state. The title
 * background shows or hides an expandable view, and six option frames each switch a check image
 * and the index badge. In multi-option mode each frame toggles its own entry in allOptions. In
 * single mode the clicked frame becomes currentFrame and the other five are reset. All branches
 * read and change the shared DescItem's fields directly, so its frames, expendaView, item_idx,
 * allOptions and itemClick must be set before the first click, and each click ends by notifying
 * itemClick.
 */
package com.talrobex.recycle.view;

import android.view.View;
import android.widget.ImageView;

import com.talrobex.recycle.R;

/**
 * 内容 点击监听
 */
class DescItemClickListener implements View.OnClickListener {
	/**
	 * The single item whose views and selection this listener changes; one listener instance
	 * serves exactly one DescItem.
	 */
	private final DescItem descItem;

	DescItemClickListener(DescItem descItem) {
		this.descItem = descItem;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id, so this listener has to be registered on the title
		// background and on each frame for these cases to run; any other id reaches default and
		// changes nothing.
		switch (v.getId()) {
		case R.id.spring_item_title_bg:
			// Only GONE and VISIBLE are swapped; a view that is INVISIBLE stays INVISIBLE, but
			// onclick below is still called.
			if (View.GONE == descItem.expendaView.getVisibility())
				descItem.expendaView.setVisibility(View.VISIBLE);
			else if (descItem.expendaView.getVisibility() == View.VISIBLE)
				descItem.expendaView.setVisibility(View.GONE);
			// Runs after the visibility switch, so the callback sees the new expanded or collapsed
			// state.
			descItem.itemClick.onclick(descItem);
			break;
		case R.id.item_frame_1:
			// Multi-option mode: each frame flips its own membership in allOptions and its own
			// image, and the other frames stay untouched.
			if (descItem.isMultOption) {
				// Membership is checked against the frame view object itself, so allOptions holds
				// the frame views, not indexes.
				if(descItem.allOptions.contains(descItem.frame1)){
					((ImageView)descItem.frame1.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
					descItem.allOptions.remove(descItem.frame1);
					// The badge falls back to circle_item only when the last selected frame is
					// removed. For example, with frames 1 and 2 selected, deselecting frame 1
					// leaves size 1 and the badge stays circle_item_v.
					if(descItem.allOptions.size() == 0){
						descItem.item_idx.setBackgroundResource(R.drawable.circle_item);
					}
				}else{
					((ImageView)descItem.frame1.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option_y);
					descItem.allOptions.add(descItem.frame1);
					// Any add means at least one option is selected, so the badge is marked even
					// if it already was.
					descItem.item_idx.setBackgroundResource(R.drawable.circle_item_v);
				}
				
			}else {
				// Single mode: currentFrame is replaced and allOptions is left as it is, and
				// clicking the already chosen frame keeps it chosen, because there is no deselect
				// in this mode.
				descItem.currentFrame = descItem.frame1;
				((ImageView)descItem.frame1.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option_y);
				((ImageView)descItem.frame2.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame3.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame4.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame5.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame6.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				// After a single-mode click exactly one frame is chosen, so the badge is always
				// set to the selected drawable.
				descItem.item_idx.setBackgroundResource(R.drawable.circle_item_v);
			}
			// Reached in both modes after the state change, so the callback reads the updated
			// currentFrame or allOptions.
			descItem.itemClick.onItemClick(descItem);
			break;
		// Same toggle and exclusive-select logic as frame 1, applied to frame2.
		case R.id.item_frame_2:
			if (descItem.isMultOption) {
				if(descItem.allOptions.contains(descItem.frame2)){
					((ImageView)descItem.frame2.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
					descItem.allOptions.remove(descItem.frame2);
					if(descItem.allOptions.size() == 0){
						descItem.item_idx.setBackgroundResource(R.drawable.circle_item);
					}
				}else{
					((ImageView)descItem.frame2.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option_y);
					// Adding frame2 makes the set non-empty, which is why the badge is switched on
					// right after.
					descItem.allOptions.add(descItem.frame2);

					descItem.item_idx.setBackgroundResource(R.drawable.circle_item_v);
				}
				
			}else {
				// Besides setting frame2 as current, all six images are rewritten so that no
				// earlier choice stays highlighted.
				descItem.currentFrame = descItem.frame2;
				((ImageView)descItem.frame1.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame2.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option_y);
				((ImageView)descItem.frame3.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame4.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame5.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame6.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				descItem.item_idx.setBackgroundResource(R.drawable.circle_item_v);
			}
			descItem.itemClick.onItemClick(descItem);
			break;
		// Frame 3 repeats the pattern; any change to the frame logic has to be repeated across all
		// six cases.
		case R.id.item_frame_3:
			if (descItem.isMultOption) {
				if(descItem.allOptions.contains(descItem.frame3)){
					((ImageView)descItem.frame3.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
					descItem.allOptions.remove(descItem.frame3);
					if(descItem.allOptions.size() == 0){
						descItem.item_idx.setBackgroundResource(R.drawable.circle_item);
					}
				}else{
					((ImageView)descItem.frame3.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option_y);
					descItem.allOptions.add(descItem.frame3);
					descItem.item_idx.setBackgroundResource(R.drawable.circle_item_v);
				}
				
			}else {
				// Frame3 becomes the only highlighted frame; the earlier currentFrame is simply
				// overwritten.
				descItem.currentFrame = descItem.frame3;
				((ImageView)descItem.frame1.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame2.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame3.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option_y);
				((ImageView)descItem.frame4.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame5.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame6.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				descItem.item_idx.setBackgroundResource(R.drawable.circle_item_v);
			}
			descItem.itemClick.onItemClick(descItem);
			break;
		// Frame 4 case, identical in structure to the cases above.
		case R.id.item_frame_4:
			if (descItem.isMultOption) {
				if(descItem.allOptions.contains(descItem.frame4)){
					((ImageView)descItem.frame4.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
					descItem.allOptions.remove(descItem.frame4);
					// As for the other frames, the unselected badge returns only when allOptions
					// becomes empty.
					if(descItem.allOptions.size() == 0){
						descItem.item_idx.setBackgroundResource(R.drawable.circle_item);
					}
				}else{
					((ImageView)descItem.frame4.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option_y);
					descItem.allOptions.add(descItem.frame4);
					descItem.item_idx.setBackgroundResource(R.drawable.circle_item_v);
				}
				
			}else {
				descItem.currentFrame = descItem.frame4;
				((ImageView)descItem.frame1.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame2.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame3.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame4.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option_y);
				((ImageView)descItem.frame5.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame6.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				descItem.item_idx.setBackgroundResource(R.drawable.circle_item_v);
			}
			descItem.itemClick.onItemClick(descItem);
			break;
		// Frame 5 case, identical in structure.
		case R.id.item_frame_5:
			if (descItem.isMultOption) {
				if(descItem.allOptions.contains(descItem.frame5)){
					((ImageView)descItem.frame5.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
					descItem.allOptions.remove(descItem.frame5);
					if(descItem.allOptions.size() == 0){
						descItem.item_idx.setBackgroundResource(R.drawable.circle_item);
					}
				}else{
					((ImageView)descItem.frame5.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option_y);
					descItem.allOptions.add(descItem.frame5);
					descItem.item_idx.setBackgroundResource(R.drawable.circle_item_v);
				}
				
			}else {
				// Single mode for frame5; allOptions is not cleared here, so entries added in
				// multi-option mode would remain.
				descItem.currentFrame = descItem.frame5;
				((ImageView)descItem.frame1.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame2.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame3.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame4.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame5.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option_y);
				((ImageView)descItem.frame6.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				descItem.item_idx.setBackgroundResource(R.drawable.circle_item_v);
			}
			descItem.itemClick.onItemClick(descItem);
			break;
		// Frame 6 is the last option frame handled; a seventh frame would need its own case and a
		// line in every single-mode reset block.
		case R.id.item_frame_6:
			if (descItem.isMultOption) {
				if(descItem.allOptions.contains(descItem.frame6)){
					((ImageView)descItem.frame6.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
					descItem.allOptions.remove(descItem.frame6);
					if(descItem.allOptions.size() == 0){
						descItem.item_idx.setBackgroundResource(R.drawable.circle_item);
					}
				}else{
					((ImageView)descItem.frame6.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option_y);
					descItem.allOptions.add(descItem.frame6);
					descItem.item_idx.setBackgroundResource(R.drawable.circle_item_v);
				}
				
			}else {
				// Frame6 becomes current, and the six image updates below leave only frame6 with
				// circle_option_y.
				descItem.currentFrame = descItem.frame6;
				((ImageView)descItem.frame1.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame2.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame3.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame4.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame5.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option);
				((ImageView)descItem.frame6.findViewById(R.id.item_frame_chose)).setImageResource(R.drawable.circle_option_y);
				descItem.item_idx.setBackgroundResource(R.drawable.circle_item_v);
			}
			
			// Notifies the owner of the frame-6 change after the images and badge are updated.
			descItem.itemClick.onItemClick(descItem);
			break;
		// Clicks from views with other ids are ignored, and neither callback is called for them.
		default:
			break;
		}
	}

}
