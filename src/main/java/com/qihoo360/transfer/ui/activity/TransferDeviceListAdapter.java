/*
 * SimpleAdapter for the device list that recolours each row's summary after the base binding. Two
 * summary strings get fixed green or red text. Any other summary is split at a separator string
 * and coloured with the two spans passed in by TransferActivity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.qihoo360.transfer.R;

import java.util.List;

final class TransferDeviceListAdapter extends SimpleAdapter {

    final TransferActivity transferActivity;
    /**
     * Span objects supplied by the caller. Because they are created outside, one pair is reused
     * for the text of every row.
     */
    private final ForegroundColorSpan prefixSpan;
    private final ForegroundColorSpan suffixSpan;

    TransferDeviceListAdapter(TransferActivity transferactivity, Context context,
                              List data, String from[], int to[],
                              ForegroundColorSpan prefixSpan,
                              ForegroundColorSpan suffixSpan) {
        super(context, data, R.layout.transfer_device_list_adapter_03004a, from, to);
        transferActivity = transferactivity;

        this.prefixSpan = prefixSpan;
        this.suffixSpan = suffixSpan;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView fills the title and summary from the row's data map, so the text read
        // below is the value already bound.
        View view = super.getView(position, convertView, parent);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView summary = (TextView) view.findViewById(R.id.summary);
        // View.setBackground only exists from API 16 (JELLY_BEAN), so older devices keep the
        // layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(transferActivity.getResources().getDrawable(R.drawable.more_item_bg_transparent));
        }
        String titleRaw = title.getText().toString();
        String summaryRaw = summary.getText().toString();

        // The summary is matched against localized resource strings, so the comparison follows the
        // current locale. The first string gives RGB 72,187,49 (green) and the second gives RGB
        // 247,89,58 (red).
        if (summaryRaw.equals(transferActivity.getString(R.string.transfer_device_list_adapter_0b0014))) {
            summary.setTextColor(Color.rgb(72, 187, 49));
        } else if (summaryRaw.equals(transferActivity.getString(R.string.transfer_device_list_adapter_0b00b7))) {
            summary.setTextColor(Color.rgb(247, 89, 58));
        } else {
            // 以分隔文字为界，前后两段使用不同颜色
            int sumlength = summaryRaw.length();

            final SpannableStringBuilder spBuilder = new SpannableStringBuilder(summaryRaw);
            // pos is where the separator starts. The prefix span covers [0, pos) and the suffix
            // span covers [pos, length), so the separator takes the suffix colour. For a
            // 10-character summary with pos 4, characters 0–3 and 4–9 are coloured.
            int pos = summaryRaw.indexOf(transferActivity.getString(R.string.transfer_device_list_adapter_0b018a));
            spBuilder.setSpan(prefixSpan, 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spBuilder.setSpan(suffixSpan, pos, sumlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            summary.setText(spBuilder);
        }

        return view;
    }
}
