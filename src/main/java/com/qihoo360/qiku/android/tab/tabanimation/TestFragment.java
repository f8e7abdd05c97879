/*
 * A minimal pager page: a full-size frame holding one centered text that shows the page index it
 * was created with.
 */
package com.qihoo360.qiku.android.tab.tabanimation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TestFragment extends Fragment {
    private int mPageIndex;
    private TextView mTextView;

    /**
     * The index is held only in a field, not in the fragment arguments, so a fragment the system
     * recreates starts at 0.
     */
    public static TestFragment newPage(int pageIndex) {
        TestFragment fragment = new TestFragment();
        fragment.mPageIndex = pageIndex;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(param);

        mTextView = new TextView(getActivity());
        mTextView.setGravity(Gravity.CENTER);
        // Shows the raw index, so the page created with index 0 displays 0.
        mTextView.setText("这是第" + mPageIndex + "页");

        frameLayout.addView(mTextView);
        return frameLayout;
    }
}
