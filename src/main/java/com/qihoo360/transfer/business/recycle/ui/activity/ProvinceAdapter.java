/*
 * Feeds the province picker's list with one row per letter in ProvinceSelector.letters. Each row
 * holds a heading and a flow of clickable province names whose initial matches that letter. It
 * reads the selector's letters and provinceNames, along with the static provinces list that
 * loadProvinces fills. Each name's click goes through ProvinceClickListener to showCities. The
 * rows themselves are disabled, so only the names respond to taps.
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
import com.qihoo360.transfer.business.recycle.model.Brand;
import com.qihoo360.transfer.business.recycle.view.FlowLayout;

final class ProvinceAdapter extends BaseAdapter implements SectionIndexer {
    final ProvinceSelector selector;
    private Context context;

    public ProvinceAdapter(ProvinceSelector proselector, Context context) {
        selector = proselector;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return selector.letters.length;
    }

    @Override
    public final Object getItem(int position) {
        return selector.letters[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getPositionForSection(int section) {
        // The section is compared as a character code. With the A to Z letters, section 'C' (67)
        // returns 2, and a letter not in the array gives -1.
        int position = -1;
        for (int i = 0; i < selector.letters.length; i++) {
            if (selector.letters[i] == section) {
                position = i;
                return position;
            }
        }
        return position;
    }

    @Override
    public final int getSectionForPosition(int arg0) {
        // Every position maps to section 0 and getSections returns null, so only the letter-to-row
        // lookup above carries information.
        return 0;
    }

    @Override
    public final Object[] getSections() {
        return null;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ProvinceViewHolder provinceViewHolder;
        int count = 0;
        // Rows are recycled through the holder stored as the view's tag. That is why the flow is
        // cleared below before names are added again.
        if (view == null) {
            provinceViewHolder = new ProvinceViewHolder(selector);
            view = LayoutInflater.from(context).inflate(R.layout.assessment_pro_line, null);
            provinceViewHolder.title = (TextView) view.findViewById(R.id.line_title_view);
            provinceViewHolder.flow = (FlowLayout) view.findViewById(R.id.line_flow_view);
            provinceViewHolder.container = (LinearLayout) view.findViewById(R.id.line_container);
            view.setTag(provinceViewHolder);
        } else {
            provinceViewHolder = (ProvinceViewHolder) view.getTag();
        }
        provinceViewHolder.title.setText(new StringBuilder(String.valueOf(selector.letters[position])).toString());
        provinceViewHolder.flow.removeAllViews();
        int i = 0;
        // Adds every province whose initial matches this row's letter
        while (i < selector.provinceNames.length) {
            // The loop is bounded by provinceNames.length while reading the static provinces list.
            // loadProvinces adds one entry per name, so the two lengths match.
            final Brand province = (Brand) ProvinceSelector.provinces.get(i);
            final char initial = province.initial.toUpperCase().charAt(0);
            if (((TextUtils.isDigitsOnly(province.initial) && selector.letters[position] == '#') || (province.initial
                    .equalsIgnoreCase("_") && selector.letters[position] == '\u2605'))
                    || initial == selector.letters[position]) {
                count++;
                final TextView textView = new TextView(context);
                textView.setText(province.name);
                textView.setTag(province);
                textView.setTextColor(0xCC000000);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setBackgroundResource(R.drawable.assessment_selector_flowitem_background);
                // Padding is given in pixels, while the text size above is in dip.
                textView.setPadding(8, 8, 8, 8);
                provinceViewHolder.flow.addView(textView);
                // Each name view gets its own listener carrying its Brand, because the disabled
                // row reports no clicks.
                textView.setOnClickListener(new ProvinceClickListener(this, province));
            }
            i++;
            // Visibility is reset on every pass, so the count after the last province decides. A
            // letter with no provinces hides its title, flow and container.
            if (count == 0) {
                provinceViewHolder.title.setVisibility(View.GONE);
                provinceViewHolder.flow.setVisibility(View.GONE);
                provinceViewHolder.container.setVisibility(View.GONE);
            } else {
                provinceViewHolder.title.setVisibility(View.VISIBLE);
                provinceViewHolder.flow.setVisibility(View.VISIBLE);
                provinceViewHolder.container.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public final boolean isEnabled(int arg0) {
        // Disabling every row means whole rows are never clickable, and taps reach only the name
        // views.
        return false;
    }
}
