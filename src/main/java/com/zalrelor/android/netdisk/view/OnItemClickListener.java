/*
 * Reports a click on a view together with its item position.
 */
package com.zalrelor.android.netdisk.view;

import android.view.View;

public interface OnItemClickListener {
	public abstract void onClick(View view, int position);
}
