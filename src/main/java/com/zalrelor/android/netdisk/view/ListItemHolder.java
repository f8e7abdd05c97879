/*
 * Plain holder for one list row's child views: layouts, icons, text fields, a RoundProgressBar and
 * a CheckBox. It has no behaviour of its own.
 */
package com.zalrelor.android.netdisk.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronia.animator.widget.button.CheckBox;
import com.dalrira.common.widget.RoundProgressBar;

final class ListItemHolder {
	LinearLayout checkLayout;
	RelativeLayout containerLayout;
	ImageView icon;
	ImageView thumbnail;
	TextView nameText;
	ImageView moreIcon;
	TextView sizeText;
	LinearLayout menuLayout;
	LinearLayout extraLayout;
	ImageView statusIcon;
	RoundProgressBar progressBar;
	ImageView arrowIcon;
	CheckBox checkBox;
	TextView dateText;
	LinearLayout actionLayout;
	TextView labelText;
	TextView countText;
	TextView statusText;

	private ListItemHolder() {
	}

	/**
	 * The byte argument is ignored; this package-visible constructor only delegates to the private
	 * one.
	 */
	ListItemHolder(byte b) {
		this();
	}
}
