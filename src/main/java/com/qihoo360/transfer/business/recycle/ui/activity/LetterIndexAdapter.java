/*
 * Builds an alphabetical brand index. The list has one row per character in the search activity's
 * letters array, and each row holds a header and a FlowLayout of tappable brand labels taken from
 * RecycleApi.categories. For every row, getView scans the whole brand list and keeps the brands
 * whose uppercased first initial character equals the row's letter. Digit-only initials go under
 * '#' and "_" goes under '*'. A row with no brands hides both its header and its flow. A tap on a
 * label goes through LetterIndexClickListener to the activity's onBrandSelected, and
 * getPositionForSection maps a letter back to its row.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.Brand;
import com.qihoo360.transfer.business.recycle.view.FlowLayout;

/**
 * @ClassName: LetterIndexAdapter
 * @Description: 字母索引列表适配器
 */
final class LetterIndexAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * 
     * @return
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        // The row count comes from the shared letters array. Rows without brands are still
        // counted, but they render hidden.
        return activity.letters.length;
    }

    /**
     * 
     * @param position
     * @return
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return activity.letters[position];
    }

    /**
     * 
     * @param position
     * @return
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * 
     * @param section
     * @return
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public final int getPositionForSection(int section) {
        // 查找该字母对应的位置
        for (int i = 0; i < activity.letters.length; i++) {
            // section is compared as a character code, so the caller passes the letter itself. For
            // example, 'B' (66) returns the index of 'B' in letters, and an absent letter gives
            // -1.
            if (activity.letters[i] == section) {
                return i;
            }
        }
        // 没有找到
        return -1;
    }

    /**
     * 
     * @param position
     * @return
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public final int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * 
     * @return
     * @see android.widget.SectionIndexer#getSections()
     */
    @Override
    public final Object[] getSections() {
        return null;
    }

    /**
     * 
     * @param position
     * @param convertView
     * @param parent
     * @return
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LetterIndexViewHolder holder;
        if (convertView == null) {
            holder = new LetterIndexViewHolder(activity);
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.letter_index_adapter_03005a, null);
            holder.header = (LinearLayout) convertView.findViewById(R.id.title);
            holder.flow = (FlowLayout) convertView.findViewById(R.id.flowlout);
            convertView.setTag(holder);
        } else {
            holder = (LetterIndexViewHolder) convertView.getTag();
        }

        // Row 0 shows a fixed string title with its divider hidden instead of showing letters[0].
        // Every other row shows its letter and a visible divider.
        if (position == 0) {
            ((TextView) holder.header.findViewById(R.id.title_txt))
                .setText(context.getString(R.string.letter_index_adapter_0b0138));
            holder.header.findViewById(R.id.title_hline).setVisibility(View.GONE);
        } else {
            ((TextView) holder.header.findViewById(R.id.title_txt))
                .setText(activity.letters[position] + "");
            holder.header.findViewById(R.id.title_hline).setVisibility(View.VISIBLE);
        }

        // A recycled row still holds the previous row's brand labels, so the flow is emptied
        // before it is refilled.
        holder.flow.removeAllViews();
        int c = 0;
        for (int i = 0; i < RecycleApi.categories.size(); i++) {
            Brand bd = (Brand) RecycleApi.categories.get(i);
            // Only the first character of the uppercased initial is compared, so "sa" lands under
            // 'S'. Each brand's initial must therefore be non-empty.
            char initial = bd.initial.toUpperCase().charAt(0);
            // Examples: initial "3" matches the '#' row through isDigitsOnly, "_" matches the '*'
            // row, and "h" matches 'H' through the uppercased first character.
            if ((TextUtils.isDigitsOnly(bd.initial) && activity.letters[position] == '#')
                    || (bd.initial.equalsIgnoreCase("_") && activity.letters[position] == '*')
                    || (initial == activity.letters[position])) {
                c++;
                TextView child = new TextView(context);
                child.setText(bd.name);
                child.setTag(bd);
                child.setTextColor(0xCC000000);
                child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                child.setBackgroundResource(2130837575);
                child.setPadding(8, 8, 8, 8);
                holder.flow.addView(child);
                
                // Each label gets its own listener holding its Brand, so a tap reports exactly
                // that brand.
                child.setOnClickListener(new LetterIndexClickListener(this, bd));
            }

            // This check runs on every loop pass, with c counting the matches so far. After the
            // last brand, header and flow are visible only if at least one brand matched this row.
            if (c == 0) {
                holder.header.setVisibility(View.GONE);
                holder.flow.setVisibility(View.GONE);
            } else {
                holder.header.setVisibility(View.VISIBLE);
                holder.flow.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * 
     * @param position
     * @return
     * @see android.widget.BaseAdapter#isEnabled(int)
     */
    @Override
    public final boolean isEnabled(int position) {
        // List rows are not selectable. Taps are handled only by the individual brand labels
        // inside them.
        return false;
    }

    private Context context;
    final AssessmentSearchActivity activity;

    public LetterIndexAdapter(AssessmentSearchActivity target, Context ctx) {
        super();
        activity = target;
        context = ctx;
    }
}
