/*
 * Lists installed apps for sending and lets the user also pick each app's data. On the first
 * resume (unless savedPosition is positive) an AppLoadTask is started, and the static helpers here
 * (toasts, dialogs, loading spinner, selection lock) are entry points for that task and the helper
 * listener and handler classes. Selections survive fragment recreation through the AppSettings
 * singleton: onCreate reads appItems, setItems merges saved choices into a fresh list by path, and
 * onDestroy writes the adapter's items back. onStartLoading clears every selection, and
 * onStopLoading commits the selected apps and their size to SendDataCenter under the APK category.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.mobilesafe.businesscard.app.AppInfoReader;
import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.activity.adapter.AppAdapter;
import com.qihoo360.transfer.ui.activity.adapter.BusinessCardBaseAdapter;
import com.qihoo360.transfer.ui.image.AppSettings;
import com.qihoo360.transfer.util.FileCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppFragment extends AbsFileListFragment {


    AppAdapter appAdapter;
    private List items;
    /**
     * Static, so it is shared by every instance; lockSelection sets it, and resetLoading and
     * onCreate clear it. While it is true, onItemClick ignores taps.
     */
    static boolean selectionLocked = false;
    static String emptyText = "";
    /**
     * Together with DeviceCheck.isSupported it decides both whether the data tips are shown and
     * whether canSelectData allows app data to be picked.
     */
    public static boolean showBusinessCard = true;
    /**
     * Limits the load task to the first onResume of this instance.
     */
    private boolean firstResume = true;
    /**
     * When positive, it is restored as the adapter's selected count in onCreateView and stops
     * onResume from starting the load task.
     */
    private int savedPosition = 0;
    ImageView loadingView = null;
    /**
     * While false, onDestroy saves the adapter's items to AppSettings so the next instance
     * restores them.
     */
    private boolean keepState = false;
    CheckBox selectAllCheckBox;

    Handler handler = new AppMessageHandler(this);

    /**
     * The toast is wrapped in a try so that a failure to show it cannot stop resetLoading, which
     * stops the spinner and unlocks selection.
     */
    static void loadDataNotSupport(AppFragment fragment) {
        try {
            Toast.makeText(TransferApplication.getInstance(),
                    TransferApplication.getInstance().getString(R.string.app_load_not_support),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Log.e("AppFragment", "[loadDataNotSupport][Exception]" + ex);
        }
        fragment.resetLoading();
    }

    static void loadDataFailed(AppFragment fragment) {
        try {
            Toast.makeText(TransferApplication.getInstance(),
                    TransferApplication.getInstance().getString(R.string.app_load_failed),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Log.e("AppFragment", "[loadDataFailed][Exception]" + ex);
        }
        fragment.resetLoading();
    }

    /**
     * The dialog cannot be closed by an outside touch; a cancel goes to AppDialogCancelListener.
     * It is shown only while the activity is not finishing, and getActivity() must be non-null
     * when this is called.
     */
    static void showNoticeDialog(AppFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), 5);
        builder.setMessage(R.string.app_notice_message);
        builder.setTitle(R.string.app_notice_title);
        builder.setPositiveButton(R.string.app_notice_confirm, new AppDialogEnableListener(fragment));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new AppDialogCancelListener(fragment));
        if (!fragment.getActivity().isFinishing()) {
            dialog.show();
        }
    }

    static void showNoDataToast() {
        try {
            Toast.makeText(TransferApplication.getInstance(),
                    TransferApplication.getInstance().getString(R.string.app_no_data),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Log.e("AppFragment", "[isNoDataToast][Exception]" + ex);
        }
    }

    /**
     * Confirm goes to AppDialogConfirmListener, decline to AppDialogNoopListener, and a cancel to
     * AppDialogCancelNoopListener; outside touches cannot close it.
     */
    static void showSendDataTipDialog(AppFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), 5);
        builder.setTitle(fragment.getString(R.string.send_tip_title));
        builder.setMessage(fragment.getString(R.string.send_tip_message));
        builder.setPositiveButton(R.string.send_tip_confirm, new AppDialogConfirmListener(fragment));
        builder.setNegativeButton(R.string.send_tip_decline, new AppDialogNoopListener(fragment));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new AppDialogCancelNoopListener(fragment));
        dialog.show();
    }

    /**
     * Reads the flag written by setSendDataTipShown; it is false until that has run once.
     */
    static boolean hasShownSendDataTip(AppFragment fragment) {
        return PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
                .getBoolean("sendDataTipHasShown", false);
    }

    /**
     * App data can be picked only where the tips for it are shown (see onCreateView).
     */
    static boolean canSelectData(AppFragment fragment) {
        return showBusinessCard && DeviceCheck.isSupported();
    }

    /**
     * Drops every app's data selection (the backup path length kept in updateTime).
     */
    static void clearDataSelection(AppFragment fragment) {
        // Both the adapter and its list may still be missing if this runs before the view or the
        // data exists.
        if (fragment.appAdapter != null && fragment.appAdapter.getItems() != null) {
            for (MediaEntry info : (List<MediaEntry>) fragment.appAdapter.getItems()) {
                ((AppInfo) info).selected = false;
                ((AppInfo) info).updateTime = 0;
            }
        }
    }

    static void lockSelection() {
        selectionLocked = true;
    }

    /**
     * A null or empty result is returned as it is; otherwise entries are removed from the returned
     * list itself.
     */
    static List loadApkList() {
        AppInfoReader.getInstance();
        TransferApplication.getInstance().getApplicationContext();
        List list = AppInfoReader.getInstalledApps(1, true);
        if (list != null && list.size() != 0) {
            // drop apps whose apk file no longer exists
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                AppInfo appInfo = (AppInfo) iterator.next();
                // Removal goes through the iterator, because removing from the list inside the
                // loop would throw ConcurrentModificationException.
                if (!new File(appInfo.getPath()).exists()) {
                    iterator.remove();
                }
            }
            return list;
        }
        return list;
    }

    /**
     * The spinner turns about its own centre, once per second at constant speed, until
     * resetLoading clears the animation. loadingView is assigned only in onCreateView, so that
     * must have run first.
     */
    static void startLoadingAnimation(AppFragment fragment) {
        Animation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000L);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        fragment.loadingView.startAnimation(animation);
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlocks selection even when no view exists yet; the null check covers calls that arrive
     * before onCreateView has found the spinner.
     */
    final void resetLoading() {
        selectionLocked = false;
        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }


    }

    @Override
    public final BusinessCardBaseAdapter createAdapter(Context context) {
        // initGridView has already assigned gridView at this point, so the adapter gets the real
        // grid; the adapter is built from getActivity() rather than the context argument.
        appAdapter = new AppAdapter(getActivity(), this, gridView);
        return appAdapter;
    }

    @Override
    public final void onCountChanged(int count) {
        super.onCountChanged(count);
        // Any mismatch clears the all-selected flag, for example 9 of 10 apps; an equal count
        // leaves the flag as it was rather than setting it.
        if (this.items != null && count != this.items.size()) {
            AppSettings.getInstance().appsAllSelected = false;
        }
    }

    public final void setItems(final List items) {
        // The list is dropped when it is null or when the adapter is not yet created.
        if (items != null && appAdapter != null) {
            List<MediaEntry> appEntries = items;

            if (AppSettings.getInstance().appItems != null && AppSettings.getInstance().appItems.size() > 0) {

                // Only saved entries that were selected are carried over, each onto the first new
                // entry whose path matches ignoring case: a saved, selected /A/x.apk marks a new
                // /a/x.apk as selected. The nested loops cost saved times new entries.
                for (MediaEntry savedEntry : (List<MediaEntry>) AppSettings.getInstance().appItems) {
                    if (savedEntry.isSelected()) {
                        for (MediaEntry newEntry : appEntries) {
                            if (savedEntry.getPath().equalsIgnoreCase(newEntry.getPath())) {
                                // The app-data fields are copied along with the plain selection so
                                // that data choices also survive a reload.
                                newEntry.setSelected(savedEntry.isSelected());
                                ((AppInfo) newEntry).selected = ((AppInfo) savedEntry).selected;
                                ((AppInfo) newEntry).updateTime = ((AppInfo) savedEntry).updateTime;
                                break;
                            }
                        }
                    }
                }
            }
            // The merged list replaces the saved one, so later merges start from it.
            AppSettings.getInstance().appItems = items;
            this.items = items;
            appAdapter.setItems(items);

        }

    }

    @Override
    public final void refreshAdapter() {
        if (null != this.appAdapter) {
            this.appAdapter.selectAll();
            // Sets the shared all-selected flag that onCountChanged clears again on any partial
            // count.
            AppSettings.getInstance().appsAllSelected = true;
        }
    }

    public final void setSendDataTipShown() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putBoolean("sendDataTipHasShown", true);
        // commit writes the preference synchronously, so hasShownSendDataTip sees it at once.
        editor.commit();
    }

    @Override
    public final void onStartLoading() {
        if (appAdapter != null) {
            if (null != appAdapter.getItems()) {
                // Both the plain selection and the app-data fields are cleared, so nothing stale
                // is carried into a new round.
                for (MediaEntry info : (List<MediaEntry>) appAdapter.getItems()) {
                    info.setSelected(false);
                    ((AppInfo) info).selected = false;
                    ((AppInfo) info).updateTime = 0;
                }
            }
            appAdapter.setSelectedCount(0);
            appAdapter.allSelected = false;
            AppSettings.getInstance().appsAllSelected = false;
            appAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onStopLoading() {
        // Assumes the view was created, since appAdapter is used directly.
        ArrayList<AppInfo> contains = appAdapter.getSelectedCardsWithSize();
        SendDataCenter.getInstance().setData(FileCategory.APK, contains);
        TransferApplication.getInstance().startTime = appAdapter.getSelectedSize();
        SendDataCenter.getInstance().setApkSize(appAdapter.getSelectedSize());

        // With searchEnabled set, the APK size is recorded as the fixed value 1024 instead of the
        // selected total.
        if (!TransferApplication.getInstance().searchEnabled) {
            SendDataCenter.getInstance().setSize(FileCategory.APK, appAdapter.getSelectedSize());
        } else {
            SendDataCenter.getInstance().setSize(FileCategory.APK, 1024L);
        }
        if (DebugConfig.DEBUG)
            Log.i("Send", "Commit app " + (contains == null ? 0 : contains.size()));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = AppSettings.getInstance().appItems;
        // Clears a lock left set by an earlier instance, since the field is static.
        selectionLocked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_grid_app, container, false);
        initGridView();

        rootView.findViewById(R.id.topbar).setVisibility(View.VISIBLE);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.select_checkbox);
        selectAllCheckBox.setOnCheckedChangeListener(new AppCheckedListener(this));

        final View root = rootView;
        // Same condition as canSelectData, so the tips show exactly when app data can be picked.
        if (!showBusinessCard || !DeviceCheck.isSupported()) {
            rootView.findViewById(R.id.select_tip).setVisibility(View.GONE);
            rootView.findViewById(R.id.tip_data).setVisibility(View.GONE);
        }

        loadingView = (ImageView) root.findViewById(R.id.loading);

        appAdapter.setItemListener(new AppDataSelectListener(this));

        // One full-width column per row; the single-column branch does not pass a width to the
        // adapter.
        setColumnCount(1);

        // Items restored from AppSettings are shown at once instead of waiting for a load.
        if (items != null) {
            appAdapter.setItems(items);
            appAdapter.notifyDataSetChanged();
            if (savedPosition > 0)
                appAdapter.setSelectedCount(savedPosition);

        }

        // When every listed app is already selected, selectAll runs again so the adapter and
        // AppSettings.appsAllSelected agree.
        if (isAllSelected()) {
            refreshAdapter();
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!keepState) {
            AppSettings.getInstance().appItems = appAdapter.getItems();
        }

    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (appAdapter != null && !selectionLocked) {

            MediaEntry entry = appAdapter.getCard(position);
            // Deselecting an app also drops its data choices, so a later reselect starts with no
            // app data picked.
            entry.setSelected(!entry.isSelected());
            AppInfo appInfo = (AppInfo) appAdapter.getCard(position);
            if (!appInfo.isSelected()) {
                appInfo.selected = false;
                appInfo.updateTime = 0;
            }
            // Keeps the adapter's counter in step with the toggle, which drives onCountChanged.
            if (entry.isSelected()) {
                appAdapter.incrementSelected();
            } else {
                appAdapter.decrementSelected();
            }

            appAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        AppInfo appInfo = (AppInfo) appAdapter.getCard(position);
        if (appInfo == null) {
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            if (savedPosition <= 0)
                new AppLoadTask(this).execute();
        }
        // If the checked state changes, setChecked fires AppCheckedListener, so the select-all
        // logic runs on every resume.
        selectAllCheckBox.setChecked(TransferApplication.getInstance().searchEnabled);
        Handler hander = new Handler();
        // The Handler is created on the thread running onResume, so AppRefreshRunnable runs there
        // 1.5 seconds later.
        hander.postDelayed(new AppRefreshRunnable(this), 1500);
    }

}
