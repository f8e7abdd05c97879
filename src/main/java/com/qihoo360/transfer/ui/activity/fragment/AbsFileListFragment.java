/*
 * Shared grid behaviour for the file-picker fragments: onCreateView inflates the thumbnail layout
 * and initGridView wires in the adapter from the subclass's createAdapter, registering this
 * fragment as its count, click, long-click and scroll listener. When the adapter reports a count
 * change, the selected entries are recounted and the host activity is told whether all of them are
 * selected and how many. Scrolling pauses the image loader, and when scrolling stops the loader
 * resumes with the visible range. The activity field is set in onAttach and cleared in onDetach,
 * and onCreate builds the ImageLoader from it, which relies on Android calling onAttach before
 * onCreate.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;

import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.FileBrowserActivity;
import com.qihoo360.transfer.ui.activity.adapter.BusinessCardBaseAdapter;
import com.qihoo360.transfer.ui.activity.adapter.CountChangeListener;
import com.qihoo360.transfer.ui.image.ImageLoader;

import java.util.List;

public abstract class AbsFileListFragment extends AbsBaseFragment
        implements AbsListView.OnScrollListener, CountChangeListener {

    protected View rootView;
    protected FragmentActivity activity;
    protected GridView gridView;
    protected BusinessCardBaseAdapter adapter;
    private ImageLoader imageLoader;

    /**
     * Needs rootView already inflated with a thumb_grid view and the activity set, because
     * createAdapter receives it; subclasses call this from their own onCreateView right after
     * inflating.
     */
    protected final void initGridView() {
        gridView = (GridView) rootView.findViewById(R.id.thumb_grid);
        gridView.setVisibility(View.VISIBLE);
        adapter = this.createAdapter(this.activity);
        adapter.setListener(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnScrollListener(this);
    }

    public abstract BusinessCardBaseAdapter createAdapter(Context context);


    /**
     * Walks every adapter item and counts those flagged selected, so the cost grows with the list
     * size.
     */
    private int countSelected() {
        int count = 0;
        List<MediaEntry> list = adapter.getItems();
        for (MediaEntry info : list) {
            if (info.isSelected())
                count++;
        }
        return count;
    }

    @Override
    public void onCountChanged(int count) {
        if (activity != null) {

            int countSelected = countSelected();

            // Equal counts mean everything is picked: 5 items with 5 selected reports (true, 5), 5
            // with 3 reports (false, 3), and an empty list reports (true, 0).
            if (countSelected == adapter.getItems().size()) {
                ((FileBrowserActivity) activity).updateSelectionInfo(true, countSelected);
            } else {
                ((FileBrowserActivity) activity).updateSelectionInfo(false, countSelected);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The field is typed FragmentActivity, but onCountChanged further casts it to
        // FileBrowserActivity, so the host must be that class.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        // Cleared before detaching so onCountChanged after detach skips the activity update.
        this.activity = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passing the adapter already in use does nothing; otherwise the grid is switched and the
     * listener re-registered. It needs gridView, so it only works after initGridView.
     */
    public final void setAdapter(BusinessCardBaseAdapter adapter) {
        if (this.adapter != adapter) {
            this.adapter = adapter;
            this.gridView.setAdapter(adapter);
            this.adapter.setListener(AbsFileListFragment.this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_grid_thumbs, container, false);
        initGridView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Despite its name, this selects every item in the adapter.
     */
    public void refreshAdapter() {
        if (null != this.adapter) {
            this.adapter.selectAll();
        }
    }

    public void deselectAll() {
        if (null != this.adapter) {
            this.adapter.deselectAll();
        }
    }

    /**
     * Uses getActivity(), so the fragment must be attached, and gridView and adapter must exist.
     */
    public final void setColumnCount(int columnCount) {
        final Activity activity = getActivity();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        if (columnCount == 1) {
            this.gridView.setNumColumns(1);
            this.gridView.setColumnWidth(screenWidth);
        } else {
            // The screen width is split evenly: 1080 px over 3 columns gives 360 px each, and that
            // width is also handed to the adapter; the single-column branch uses the full width
            // and skips the adapter call.
            int columnWidth = screenWidth / columnCount;
            this.gridView.setNumColumns(columnCount);
            this.gridView.setColumnWidth(columnWidth);
            this.adapter.onItemTouched(columnWidth);
        }
    }

    /**
     * Uses the same rule as onCountChanged, so an empty list counts as all selected.
     */
    public boolean isAllSelected() {
        boolean result = false;
        if (countSelected() == adapter.getItems().size())
            result = true;
        return result;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                int firstVisibleItem = gridView.getFirstVisiblePosition();
                int lastVisibleItem = gridView.getLastVisiblePosition();
                // The last visible position is clamped to the last index so the loader never gets
                // a range past the end.
                if (lastVisibleItem >= gridView.getCount()) {
                    lastVisibleItem = gridView.getCount() - 1;
                }
                imageLoader.setVisibleRange(firstVisibleItem, lastVisibleItem);
                // The range is set before resuming so the loader resumes with the rows now on
                // screen.
                imageLoader.resume();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // Image loading is held off while the finger drags or the list flings, and resumes
                // only at idle.
                imageLoader.pause();
                break;
            default:
                break;
        }
    }
}
