/*
 * A LinearLayoutManager that catches any Exception thrown while laying out children and logs it,
 * instead of letting it propagate out of the layout pass.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo360.transfer.util.Logger2;

public class SafeLinearLayoutManager extends LinearLayoutManager {

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SafeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * When an exception is caught, the layout pass stops part-way, so the list can stay incomplete
     * until the next layout. Errors are not caught and still propagate.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Logger2.e("SafeLinearLayoutManager", "on layout children failed: " + e);
        }
    }
}
