package com.os360.dotstub.views.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A list row: its content on top, the menu buttons behind it on the right, hidden until a swipe;
 * opening slides the content left by the menu's width.
 */
public class SwipeMenuLayout extends FrameLayout {
    private final View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private int position;
    private boolean open;

    public SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            ImageView button = new ImageView(getContext());
            button.setBackground(item.getBackground());
            if (item.getIcon() != 0) {
                button.setImageResource(item.getIcon());
            }
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        menuView.setVisibility(INVISIBLE);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        menuView.setVisibility(VISIBLE);
        contentView.setTranslationX(-menuView.getWidth());
    }

    public void close() {
        open = false;
        menuView.setVisibility(INVISIBLE);
        contentView.setTranslationX(0);
    }

    /** Follows the finger while swiping; dx &lt; 0 is leftwards. */
    void swipe(float dx) {
        menuView.setVisibility(VISIBLE);
        float x = Math.max(-menuView.getWidth(), Math.min(0, (open ? -menuView.getWidth() : 0) + dx));
        contentView.setTranslationX(x);
    }
}
