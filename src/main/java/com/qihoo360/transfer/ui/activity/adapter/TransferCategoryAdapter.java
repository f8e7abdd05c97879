/*
 * Lists StorageInfo rows, one per category, and blanks out the last row, which is inflated from
 * its own layout. For every other row, the title comes from the category and the count text from
 * time and size. info.count together with sortDirection decides whether a progress view or a
 * status string is shown. A new view is inflated on every call and old is ignored, so the last
 * row's layout is never recycled into another position.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.StorageInfo;
import com.qihoo360.transfer.util.FileCategory;

import java.util.ArrayList;

public final class TransferCategoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list of StorageInfo entries; the caller's list reference is kept as given.
     */
    private ArrayList items;
    private int layoutId;
    private LayoutInflater inflater;
    /**
     * A value of -1 or 1 picks one string of each status pair. Any other value leaves the status
     * text as the layout defines it.
     */
    private int sortDirection = 0;
    /**
     * Always false here, so call-log rows use the same count format as contacts and SMS.
     */
    private boolean showCallLogCount = false;

    public TransferCategoryAdapter(Context c, ArrayList list, int direction) {
        context = c;
        items = list;
        layoutId = R.layout.transfer_category_adapter_030060;
        inflater = LayoutInflater.from(c);
        sortDirection = direction;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int pos) {
        // Gives null when there is no list; an out-of-range position throws from the list itself.
        return items != null ? items.get(pos) : null;
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    @Override
    public final View getView(int pos, View old, ViewGroup parent) {
        StorageInfo info = (StorageInfo) getItem(pos);
        View item = null;
        // The last position is a filler row; its StorageInfo is not read.
        if (pos == getCount() - 1) {
            item = inflater.inflate(R.layout.transfer_category_adapter_030047, null);
        } else {
            item = inflater.inflate(layoutId, null);
        }
        TextView titleText = (TextView) item.findViewById(R.id.name);
        TextView sizeText = (TextView) item.findViewById(R.id.number);
        TextView timeText = (TextView) item.findViewById(R.id.iconview);
        ProgressView progressView = (ProgressView)item.findViewById(R.id.progress);
        if (pos == getCount() - 1) {
            titleText.setText("");
            sizeText.setText("");
            timeText.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.INVISIBLE);
        } else {
            String text = "";
            FileCategory fileCategory = info.stats;
            // A null category leaves the title empty. The checks are separate ifs, but at most one
            // category can match.
            if(fileCategory != null) {
                if(fileCategory.equals(FileCategory.CONTACT)){
                    text = context.getString(R.string.restore_finish_item_listener_0b0018);
                }
                if(fileCategory.equals(FileCategory.SMS)) {
                    text = context.getString(R.string.transfer_item_click_listener_0b0019);
                }
                if(fileCategory.equals(FileCategory.CALLLOG)){
                    text = context.getString(R.string.transfer_item_click_listener_0b001a);
                }
                if(fileCategory.equals(FileCategory.IMAGE)){
                    text = context.getString(R.string.transfer_item_click_listener_0b001b);
                }
                if(fileCategory.equals(FileCategory.AUDIO)) {
                    text = context.getString(R.string.transfer_item_click_listener_0b0022);
                }
                if(fileCategory.equals(FileCategory.VIDEO)){
                    text = context.getString(R.string.transfer_item_click_listener_0b001d);
                }
                if(fileCategory.equals(FileCategory.APK)){
                    text = context.getString(R.string.transfer_item_click_listener_0b001f);
                }
                if(fileCategory.equals(FileCategory.DOCUMENT)){
                    text = context.getString(R.string.transfer_item_click_listener_0b001e);
                }
                if(fileCategory.equals(FileCategory.OTHER)){
                    text = context.getString(R.string.transfer_category_adapter_0b0023);
                }
            }

            titleText.setText(text);
            text = "";
            // For contacts, SMS and call logs, size 40 with time 3 shows "40/40". Other categories
            // show "3/40". A time of 0 shows just "40" in every case.
            if(FileCategory.CONTACT.equals(info.stats) || FileCategory.SMS.equals(info.stats)
                    || (FileCategory.CALLLOG.equals(info.stats) && !showCallLogCount )){
                if(info.time >= 1){
                    text = info.size + "/" + info.size;
                }else{
                    text = text + info.size ;
                }
            }else{
                if(info.time >= 1){
                    text = info.time + "/" + info.size;
                }else{
                    text = text + info.size ;
                }
            }

            sizeText.setText(text);
            // Count 2 shows the first string pair, count 1 shows only the progress view, count 3
            // shows the second pair in red, and any other count shows the third pair.
            if(info.count == 2){
                timeText.setVisibility(View.VISIBLE);
                if(sortDirection == -1) {
                    timeText.setText(R.string.transfer_category_adapter_0b0191);
                } else if(sortDirection == 1) {
                    timeText.setText(R.string.transfer_category_adapter_0b0190);
                }
                progressView.setVisibility(View.INVISIBLE);
            } else if(info.count == 1){
                timeText.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
            } else if (info.count == 3) {
                timeText.setVisibility(View.VISIBLE);
                // The colour is opaque red; since each row view is freshly inflated, it does not
                // carry over to other rows.
                timeText.setTextColor(0xFFff0000);
                if(sortDirection == -1) {
                    timeText.setText(R.string.transfer_category_adapter_0b0193);
                } else if(sortDirection == 1) {
                    timeText.setText(R.string.transfer_category_adapter_0b0192);
                }
                progressView.setVisibility(View.INVISIBLE);
            } else {
                timeText.setVisibility(View.VISIBLE);
                if(sortDirection == -1) {
                    timeText.setText(R.string.transfer_category_adapter_0b0195);
                } else if(sortDirection == 1) {
                    timeText.setText(R.string.transfer_category_adapter_0b0194);
                }
                progressView.setVisibility(View.INVISIBLE);
            }
        }
        return item;
    }

}
