/*
 * Title bar that inflates title_action_bar into itself and looks up its left, center and right
 * containers and their title, subtitle, text and icon views. It then gives two labels white text
 * and shows the right icon.
 */
package com.zalrelor.android.netdisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomActionBar  extends RelativeLayout{
	private Context context;
    private boolean isHighlighted = false;
	private RelativeLayout leftContainer;
	private RelativeLayout centerContainer;
	private RelativeLayout rightContainer;
	private TextView titleText;
	private ImageView leftIcon;
	private TextView subtitleText;
	private TextView leftText;
	private ImageView rightIcon;
	private ImageView extraIcon;
	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below must run after this line.
        LayoutInflater.from(this.context).inflate(R.layout.title_action_bar, this);
		
		leftContainer = (RelativeLayout)findViewById(R.id.action_bar_left_container);
		rightContainer = (RelativeLayout)findViewById(R.id.action_bar_right_container);
		centerContainer = (RelativeLayout) findViewById(R.id.action_bar_center_container);

        
		titleText = (TextView) findViewById(R.id.action_bar_title);
		subtitleText = (TextView) findViewById(R.id.action_bar_subtitle);
		leftText = (TextView) findViewById(R.id.action_bar_left_text);
		leftIcon = (ImageView) findViewById(R.id.action_bar_left_icon);
		rightIcon = (ImageView) findViewById(R.id.action_bar_right_icon);
		extraIcon = (ImageView) findViewById(R.id.action_bar_extra_icon);
		
        leftText.setTextColor(getResources().getColor(R.color.white));
        subtitleText.setTextColor(getResources().getColor(R.color.white));
        rightIcon.setVisibility(View.VISIBLE);
        // Raises the bar above its siblings in the parent's drawing and touch order.
        bringToFront();
	}
	
}
