/*
 * Shows the apps held in DataCenter's shared sAppInfoList as a grid, where the user can toggle
 * each app's selected flag one at a time or all at once. The fragment registers for DataCenter's
 * change and load-end callbacks when its view is built, and removes them when the view is
 * destroyed. Selection edits go straight into the shared AppInfo objects, then
 * DataCenter.changeSelectedFile is called. The adapter reads the same list by reference, and it
 * passes the on-screen bounds and icon of a newly selected cell to the host activity through
 * ShareContentItemClicked.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;

import java.util.List;

public class AppFragment extends Fragment implements DataCenter.DataCenterChangedCallBack,
        DataCenter.DataLoadTaskEndCallBack {

    /**
     * The loading bar and the no-data panel are shown or hidden against the grid, depending on
     * whether the app list has loaded and whether it is empty.
     */
    private LinearLayout ll_bar_loading;
    private LinearLayout nodata;

    /**
     * The selected state of selecedallImageView is what the select-all click handler tests to
     * decide between selecting all and clearing all.
     */
    private LinearLayout selectAllView;
    private TextView selectedCountText;
    TextView selectAllText;
    ImageView selecedallImageView;

    GridView appGridView;
    AppGridViewAdapter appGridViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away matters because the callbacks write to view
        // fields and the adapter, so DataCenter must not call back into a destroyed view.
        DataCenter.getInstance().removeDataCenterChangedCallBack(this);
        DataCenter.getInstance().removeDataLoadTaskEndCallBack(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        View mMain;
        mMain = inflater.inflate(R.layout.app_fragment_04005d, container, false);

        ll_bar_loading = (LinearLayout) mMain.findViewById(R.id.ll_bar_loading);

        nodata = (LinearLayout) mMain.findViewById(R.id.nodata);

        selectAllView = (LinearLayout) mMain.findViewById(R.id.select_all_ll);
        selectAllText = (TextView) mMain.findViewById(R.id.tv_select_all);
        selectedCountText = (TextView) mMain.findViewById(R.id.tv_selected_count);
        selecedallImageView = (ImageView) mMain.findViewById(R.id.iv_select_all);

        selectAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The branch depends on the icon's state and not on a fresh scan of the list, so
                // listenSelectItem has to keep the icon in step with the items.
                if (selecedallImageView.isSelected()) {
                    for (AppInfo cb : DataCenter.getInstance().sAppInfoList) {
                        cb.selected = false;
                    }
                    selectAllText.setText(getString(android.R.string.selectAll));
                    selecedallImageView.setSelected(false);
                } else {
                    for (AppInfo cb : DataCenter.getInstance().sAppInfoList) {
                        cb.selected = true;
                    }
                    selecedallImageView.setSelected(true);
                    selectAllText.setText(getString(R.string.disSelectedAll));
                }
                // The grid is repainted first from the shared list, then DataCenter is told that
                // the selection changed.
                appGridViewAdapter.updateList();
                DataCenter.getInstance().changeSelectedFile();
            }
        });

        appGridView = (GridView) mMain.findViewById(R.id.content_view);
        // The adapter starts with a null list, so getCount returns 0 until updateList pulls in the
        // shared DataCenter list.
        appGridViewAdapter = new AppGridViewAdapter(getActivity(), null);
        appGridView.setAdapter(appGridViewAdapter);
        appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (appGridViewAdapter != null) {

                    // This flips the flag on the shared AppInfo itself, repaints only the visible
                    // cell, then resyncs the select-all icon and text.
                    AppInfo info = (AppInfo) appGridViewAdapter.getItem(position);
                    info.selected = !info.selected;
                    appGridViewAdapter.updateItem(position, info);
                    listenSelectItem();
                }
            }
        });
        // The host activity must implement ShareContentItemClicked, otherwise this cast throws a
        // ClassCastException while the view is being created.
        appGridViewAdapter.setShareContentItemClickedListener((ShareContentItemClicked)getActivity());

        // These registrations are made every time a view is created and are paired with the
        // removals in onDestroyView.
        DataCenter.getInstance().addDataCenterChangedCallBack(this);
        DataCenter.getInstance().addDataLoadTaskEndCallBack(this);

        // If the list is already filled, as when the view is rebuilt after loading, it is shown at
        // once. If loading finished with no apps, onDataLoadAppEnd shows the no-data panel.
        // Otherwise the loading bar stays until the load-end callback arrives.
        if (DataCenter.getInstance().sAppInfoList.size() > 0) {

            ll_bar_loading.setVisibility(View.GONE);
            appGridView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            if (DataCenter.getInstance().sAppInfoList.size() <= 0) {
                nodata.setVisibility(View.VISIBLE);
            }
            appGridViewAdapter.updateList();
            // The label is the all string followed by the list size in full-width parentheses, so
            // a list of 12 apps gives the string then （12）.
            selectedCountText
                    .setText(getString(R.string.all)
                            + "（"
                            + DataCenter.getInstance().sAppInfoList.size() + "）");
        } else if (DataCenter.getInstance().hasAppLoaded) {
            onDataLoadAppEnd();
        }

        return mMain;
    }

    /**
     * changeSelectedFile runs as a side effect before the check. The result is false for a null or
     * empty list, false at the first unselected app, and true only when every app is selected.
     * With three apps where the second is unselected, it returns false after checking two.
     */
    private boolean checkAllIsSelected() {

        DataCenter.getInstance().changeSelectedFile();

        if (DataCenter.getInstance().sAppInfoList != null
                && DataCenter.getInstance().sAppInfoList.size() > 0) {
            for (AppInfo cb : DataCenter.getInstance().sAppInfoList) {
                if (!cb.selected) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Any exception here is caught and dropped, which leaves the select-all text and icon as they
     * were.
     */
    final void listenSelectItem() {
        try {
          boolean isAllSelected = checkAllIsSelected();
          if (isAllSelected) {
            selectAllText.setText(getString(R.string.disSelectedAll));
            selecedallImageView.setSelected(true);
          } else {
            selectAllText.setText(getString(android.R.string.selectAll));
            selecedallImageView.setSelected(false);
          }
        } catch (Exception e) {
        }     
    }

    @Override
    public void onSelectedDataChanged() {
        // This is reached through DataCenterChangedCallBack. The select-all state is resynced
        // first, then the grid is redrawn from the shared list.
        listenSelectItem();

        // 更新列表
        appGridViewAdapter.updateList();
    }

    @Override
    public void onDataLoadAppEnd() {
        try {
            // reSelectedApp runs before updateList so that the grid draws the selected flags as
            // they stand after it. The whole body is guarded, and a failure is only logged.
            DataCenter.getInstance().reSelectedApp();

            ll_bar_loading.setVisibility(View.GONE);
            appGridView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            if (DataCenter.getInstance().sAppInfoList.size() <= 0) {
                nodata.setVisibility(View.VISIBLE);
            }
            appGridViewAdapter.updateList();
            selectedCountText
                    .setText(getString(R.string.all)
                            + "（"
                            + DataCenter.getInstance().sAppInfoList.size() + "）");
            Log.i("Load", "App loadEnd size= "+DataCenter.getInstance().sAppInfoList.size());
        } catch (Exception e) {
            Log.e("AppFragment", e.getLocalizedMessage());
        }
        
    }

    /**
     * These callbacks are left empty because this fragment only reacts to the app list finishing
     * its load.
     */
    @Override
    public void onDataLoadImageEnd() {

    }

    @Override
    public void onDataLoadVideoEnd() {
    }

    @Override
    public void onDataLoadMusicEnd() {
    }

    @Override
    public void onDataLoadContactEnd() {
    }

    @Override
    public void onDataLoadSMSEnd() {
    }

    @Override
    public void onDataLoadCallLogEnd() {
    }

    /**
     * The adapter is an inner class so it can reach appGridView and listenSelectItem on the
     * enclosing fragment.
     */
    public class AppGridViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<AppInfo> appList;
        ShareContentItemClicked mShareContentItemClickedListener=null;

        public AppGridViewAdapter(Context context, List lst) {
            super();
            this.mContext = context;
            this.appList = lst;
        }

        public void setShareContentItemClickedListener(ShareContentItemClicked l){
            mShareContentItemClickedListener=l;
        }
        public void removeListener(){
            mShareContentItemClickedListener=null;
        }
        @Override
        public int getCount() {
            return appList == null ? 0 : appList.size();
        }

        @Override
        public Object getItem(int position) {
            return appList == null ? null : appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The list is taken by reference, so flag changes made through DataCenter or through this
         * fragment show up in the adapter without copying.
         */
        final void updateList() {
            appList = DataCenter.getInstance().sAppInfoList;
            notifyDataSetChanged();
        }

        /**
         * The adapter position is turned into a child index by subtracting the first visible
         * position, for example position 10 with first visible 8 gives child 2. Nothing happens
         * for positions above the first visible one. When the item becomes selected, the icon's
         * window coordinates, size and drawable are passed to the listener.
         */
        public void updateItem(int index, AppInfo data) {
            int pos = index;
            int first = appGridView.getFirstVisiblePosition();
            if (pos - first >= 0) {
                ViewHolder holder = (ViewHolder) appGridView.getChildAt(pos - first)
                        .getTag();
                holder.selectIcon.setSelected(data.selected);

                if (data.selected) {
                    int[] location = new int[2];
                    holder.image.getLocationInWindow(location);

                    if (mShareContentItemClickedListener != null) {
                        mShareContentItemClickedListener.onItemClicked(location[0],
                                location[1], holder.image.getWidth(), holder.image.getHeight(),
                                holder.image.getDrawable());
                    }
                }
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row layout is inflated only when nothing is recycled, and its views are cached
            // in a ViewHolder stored as the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.app_fragment_04005c, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.ico);
                holder.appName = (TextView) convertView.findViewById(R.id.lab1);
                holder.appSize = (TextView) convertView.findViewById(R.id.lab2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // When the list is null or empty, the row is returned without being bound.
            if (appList != null && appList.size() > 0) {
                final AppInfo info = appList.get(position);
                holder.selectIcon.setSelected(info.selected);
                // The listener is attached again on every bind because recycled rows can show a
                // different position. The item's flag is set to the opposite of the icon's current
                // state before the icon is flipped, so both end up the same: an unselected icon
                // makes the flag true, and the icon then becomes selected.
                holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        info.selected = !v.isSelected();
                        v.setSelected(!v.isSelected());
                        listenSelectItem();
                        if (v.isSelected()) {
                            int[] location = new int[2];
                            holder.image.getLocationInWindow(location);

                            if (mShareContentItemClickedListener != null) {
                                mShareContentItemClickedListener.onItemClicked(location[0],
                                        location[1], holder.image.getWidth(),
                                        holder.image.getHeight(), holder.image.getDrawable());
                            }
                        }
                    }
                });
                holder.appName.setText(info.fileDisplayName);
                holder.appSize.setText(Utils.sizeToString(info.fileSize));
                if (holder.image != null) {
                    holder.image.setImageDrawable(info.appIcon);
                }
            }
            return convertView;
        }

        /**
         * The holder caches the row's child views so that rebinding a recycled row skips
         * findViewById.
         */
        class ViewHolder {
            ImageView image;
            TextView appName;
            TextView appSize;
            ImageView selectIcon;
        }
    }

}
