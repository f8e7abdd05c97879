/*
 * A menu row that inflates a RippleView layout, finds its content TextView and fills itself with
 * that layout. The height from the latest layout pass is kept in a public field.
 */
package com.dalrira.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;

/**
 * 菜单窗口的Item
 */
public class MenuWindowItem extends LinearLayout{

    private RippleView rippleView;
    private TextView titleView;
    public int measuredHeight;


    public MenuWindowItem(Context context) {
        this(context,null);
    }

    public MenuWindowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with a null parent drops the root's own layout params, so the MATCH_PARENT
        // params passed to addView decide its size.
        rippleView = (RippleView)LayoutInflater.from(context).inflate(R.layout.menu_item_view,null);
        titleView = (TextView) rippleView.findViewById(R.id.content);
        this.addView(rippleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        measuredHeight = getMeasuredHeight();
    }

}
