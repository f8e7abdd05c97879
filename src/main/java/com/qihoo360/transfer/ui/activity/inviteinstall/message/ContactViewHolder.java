/*
 * Caches one row's child views and the ContactItem currently bound to it; ContactListAdapter
 * stores it as the tag of the row, checkbox and select row so click listeners can reach the item.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
	public TextView nameView;
	public TextView numberView;
	public TextView letterView;
	public ImageView avatarView;
	public View rowView;
	public CheckBox checkBox;
	public ContactItem item;
	final ContactListAdapter owner;

	ContactViewHolder(final ContactListAdapter owner) {
		this.owner = owner;
	}
}
