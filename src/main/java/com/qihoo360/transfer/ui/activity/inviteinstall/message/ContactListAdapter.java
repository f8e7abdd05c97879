/*
 * Binds contacts into sectioned list rows and tracks which ones are selected. Each row carries a
 * ContactViewHolder tag that the three click listeners read to toggle membership in the selected
 * TreeSet. The preselected set of phone numbers, supplied through setPreselected, seeds the
 * selection both at once and during binding. Count changes go to the context when it implements
 * CountListener.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ContactListAdapter extends SectionedListAdapter {
	private static final String TAG = ContactListAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private CountListener countListener = null;
	/**
	 * Ordered by ContactItem.compareTo, so contacts stay in sortIndex order and equal sortIndex
	 * values collapse to one entry.
	 */
	TreeSet selected = new TreeSet();
	/**
	 * Phone numbers to treat as selected; null until setPreselected runs, and getView and the
	 * click listeners dereference it, so setPreselected must be called before rows are bound or
	 * clicked.
	 */
	Set preselected;

	public ContactListAdapter(final Context context) {
		super(context, new SectionComparator());

		inflater = LayoutInflater.from(context);

		// Only a context that implements CountListener gets count updates; otherwise
		// notifyCountChanged does nothing.
		if (context instanceof CountListener) {
			countListener = (CountListener)context;
		}
	}

	final void notifyCountChanged() {
		if (countListener != null) {
			countListener.onCountChanged(selected.size());
		}
	}

	@Override protected final View getView(final int position, final View convertView) {
		final ContactItem item = (ContactItem)getItem(position);
		View view;
		ContactViewHolder holder;

		if (convertView == null) {
			// Listeners are attached once per inflated row; they read the current item from the
			// tags set below, so a recycled row needs no new listeners.
			view = inflater.inflate(R.layout.invite_list_item, null);
			holder = new ContactViewHolder(this);
			holder.nameView = (TextView)view.findViewById(R.id.contact_name);
			holder.avatarView = (ImageView)view.findViewById(R.id.contact_avatar);
			holder.letterView = (TextView)view.findViewById(R.id.contact_letter);
			holder.numberView = (TextView)view.findViewById(R.id.contact_phone_number);
			holder.checkBox = (CheckBox)view.findViewById(R.id.select_box);
			holder.rowView = view.findViewById(R.id.select_row);

			view.setOnClickListener(new RowClickListener(this));
			holder.checkBox.setOnClickListener(new CheckClickListener(this));
			holder.rowView.setOnClickListener(new SelectClickListener(this));

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ContactViewHolder)view.getTag();
		}

		// Tags are set on every bind so the checkbox and select-row listeners reach this holder,
		// whose item is replaced just after.
		holder.checkBox.setTag(holder);
		holder.rowView.setTag(holder);

		holder.nameView.setText(item.name);
		holder.numberView.setText(item.number);
		holder.item = item;

		if (selected.contains(item)) {
			holder.checkBox.setChecked(true);
		} else if (preselected.contains(item.number)) {
			selected.add(item);
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		return view;
	}

	@Override protected final View getHeaderView(final int position, final View convertView, final ViewGroup parent) {
		final String header = getSectionName(position);
		View view;

		if (convertView == null) {
			view = inflater.inflate(R.layout.invite_list_header, parent, false);
		} else {
			view = convertView;
		}

		final TextView letterView = (TextView)view.findViewById(R.id.contact_row_letter);
		letterView.setText(header);

		return view;
	}

	public final TreeSet getSelected() {
		return selected;
	}

	public final void setPreselected(final Set inPreselected) {
		preselected = inPreselected;

		// Items loaded now whose number is preselected are added at once, so the reported count is
		// right before any row is bound.
		final List<ContactItem> list = (List<ContactItem>)getItems();
		for (final ContactItem item : list) {
			if (preselected.contains(item.number)) {
				selected.add(item);
			}
		}

		notifyCountChanged();
	}
}
