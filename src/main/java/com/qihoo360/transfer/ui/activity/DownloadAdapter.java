package com.qihoo360.transfer.ui.activity;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.os360.dotstub.views.listview.SwipeMenuLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 下载数据适配器
 */
final class DownloadAdapter extends BaseAdapter {
    /**
     * Package-visible so the row views can reach the list view, resources and the activity's own
     * download list through it.
     */
    final DownLoadCenterAcitivity activity;
    private Context context;
    /**
     * Holds DownloadEntry objects; an entry whose errorCode is -1 is drawn as a section header,
     * and any other entry as a download row.
     */
    private List data;
    private LayoutInflater inflater;

    /**
     * The caller's list is stored without a copy, so getCount and getView read whatever that list
     * holds when they run.
     */
    public DownloadAdapter(DownLoadCenterAcitivity downLoadCenterAcitivity, Context paramContext, List paramList) {
        super();
        this.activity = downLoadCenterAcitivity;
        this.context = paramContext;
        this.data = paramList;
        this.inflater = LayoutInflater.from(paramContext);
    }

    /**
     * 更新下载列表项的状态
     * @param position 下载数据在下载列表中的位置
     * @param state 更新后的下载状态
     */
    public final void updateItemState(int position, int state) {
        View localView;
        DownloadItemHolder holder;
        DownloadEntry item;
        int listFirstVisiblePosition = this.activity.listView.getFirstVisiblePosition();
        // A position above the first visible row has no child view, and getChildAt returns null
        // past the last visible child, so off-screen rows are skipped here and drawn by getView
        // when they scroll in.
        if (position - listFirstVisiblePosition >= 0) {
            // Each list child is a SwipeMenuLayout wrapper; the view built by getView is its
            // content view, with the holder as its tag.
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) this.activity.listView.getChildAt(position - listFirstVisiblePosition);
            if (swipeMenuLayout != null) {
                localView = swipeMenuLayout.getContentView();
                if (localView != null) {
                    holder = (DownloadItemHolder) localView.getTag();
                    // itemId is copied from errorCode only when a row view is first inflated, not
                    // when it is reused, so empty speed text also counts: getView clears that text
                    // on download rows and may set a title on header rows.
                    if ((holder != null) && (holder.itemId != -1 || TextUtils.isEmpty(holder.speedView.getText().toString()))) {
                        // The list may have shrunk since this update was requested, so a position
                        // past its end is ignored.
                        if ((this.data != null) && (this.data.size() > position)) {
                            item = (DownloadEntry) this.data.get(position);
                            // Resets a style left by a previous row on this recycled view; the
                            // paused and open-app states below override it.
                            holder.applyStyle(2);
                            // Only labels and style change here; progress and size text are left
                            // to updateProgress and getView. The button label decides what
                            // DownloadClickListener does on the next tap, so changing a label here
                            // changes that action.
                            switch (state) {
                                case 3:
                                    holder.statusView.setText("");
                                    break;
                                case 4:
                                    holder.statusView.setText("");
                                    break;
                                case 5:
                                    holder.statusView.setText("");
                                    holder.actionButton.setText(this.activity.getResources().getString(R.string.install));
                                    break;
                                case 6:
                                    holder.statusView.setText("");
                                    holder.actionButton.setText(this.activity.getResources().getString(R.string.resume));
                                    // Paused rows use style 3 and the pause drawable, the same as
                                    // state 6 in getView and updateProgress.
                                    holder.applyStyle(3);
                                    // Context.getDrawable exists only from API 21; older devices
                                    // go through Resources.getDrawable.
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        holder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_pause));
                                    } else {
                                        holder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_pause));
                                    }
                                    break;
                                case 7:
                                    holder.statusView.setText("");
                                    break;
                                case 8:
                                    holder.statusView.setText("");
                                    break;
                                case 9:
                                    holder.statusView.setText("");
                                    break;
                                case 30:
                                    holder.statusView.setText("");
                                    holder.actionButton.setText(this.activity.getResources().getString(R.string.open_app));
                                    holder.applyStyle(1);
                                    // The entry is rewritten to 33 so that getView, which has a
                                    // branch for 33 but none for 30, 31 or 32, keeps showing the
                                    // open-app button after scrolling.
                                    item.state = 33;
                                    break;
                                case 31:
                                    holder.statusView.setText("");
                                    holder.actionButton.setText(this.activity.getResources().getString(R.string.install));
                                    // Rewritten to 34, the state getView draws with the install
                                    // button and a hidden progress bar.
                                    item.state = 34;
                                    break;
                                case 32:
                                    holder.statusView.setText("");
                                    holder.actionButton.setText(this.activity.getResources().getString(R.string.open_app));
                                    holder.applyStyle(1);
                                    item.state = 33;
                                    break;
                                case 33:
                                    holder.statusView.setText("");
                                    holder.actionButton.setText(this.activity.getResources().getString(R.string.open_app));
                                    holder.applyStyle(1);
                                    item.state = 33;
                                    break;
                                case 35:
                                    // DownloadClickListener has no branch for this label or the
                                    // one in state 36, so tapping the button in these states does
                                    // nothing.
                                    holder.actionButton.setText(this.activity.getResources().getString(R.string.download_item_status_waiting_wifi));
                                    break;
                                case 36:
                                    holder.actionButton.setText(this.activity.getResources().getString(R.string.download_item_status_pause));
                                    break;
                                default:
                                    break;
                            }
                            // Leaving the speed text empty keeps this row passing the check at the
                            // top on later updates.
                            holder.speedView.setText("");
                        }
                    } else {
                        Log.e("DownLoadCenterAcitivity", "[error][updateView][holder is null][holderTag]");
                    }
                }
            }
        }
    }

    /**
     * 更新下载进度
     * @param paramInt 下载数据在下载列表中的位置
     * @param paramDownloadEntry 下载数据
     * @param paramString 下载状态信息
     */
    public final void updateProgress(int paramInt, DownloadEntry paramDownloadEntry, String paramString) {
        View localView;
        int i = this.activity.listView.getFirstVisiblePosition();
        DownloadItemHolder localDownloadItemHolder;
        int j;
        String str1;
        String str2;
        // Uses the same visible-row and header checks as updateItemState.
        if (paramInt - i >= 0) {
            SwipeMenuLayout localSwipeMenuLayout = (SwipeMenuLayout) this.activity.listView.getChildAt(paramInt - i);
            if (localSwipeMenuLayout != null) {
                localView = localSwipeMenuLayout.getContentView();
                if (localView != null) {
                    localDownloadItemHolder = (DownloadItemHolder) localView.getTag();
                    if ((localDownloadItemHolder == null) || (localDownloadItemHolder.itemId == -1 && !TextUtils.isEmpty(localDownloadItemHolder.speedView.getText().toString()))) {
                        Log.e("DownLoadCenterAcitivity", "[error][updateView][holder is null][holderTag]");
                    } else {
                        j = 0;
                        // Here downloaded acts as the total and size as the bytes done; a zero
                        // total leaves 0% instead of dividing by zero. Example: size 31457280 and
                        // downloaded 125829120 give 25.
                        if (paramDownloadEntry.downloaded != 0L) {
                            j = (int) (paramDownloadEntry.size * 100L / paramDownloadEntry.downloaded);
                        }
                        // Caps the value at 100 when size exceeds the total.
                        if (j >= 100) {
                            j = 100;
                        }
                        localDownloadItemHolder.applyStyle(2);
                        if (Build.VERSION.SDK_INT >= 21) {
                            localDownloadItemHolder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_normal));
                        } else {
                            localDownloadItemHolder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_normal));
                        }
                        // 1073741824 is 1024^3, so totals under 1 GiB are shown in M and larger
                        // ones in G. Both numbers use the same divisor, chosen from the total.
                        if (paramDownloadEntry.downloaded < 1073741824L) {
                            str1 = new StringBuilder(String.valueOf(new DecimalFormat("0.0").format(paramDownloadEntry.downloaded / 1024.0F / 1024.0F))).append("M").toString();
                            // This part carries no unit letter. Example: size 13107200 and
                            // downloaded 52428800 show "12.5/50.0M".
                            str2 = new DecimalFormat("0.0").format(paramDownloadEntry.size / 1024.0F / 1024.0F);
                        } else {
                            str1 = new StringBuilder(String.valueOf(new DecimalFormat("0.0").format(paramDownloadEntry.downloaded / 1024.0F / 1024.0F / 1024.0F))).append("G").toString();
                            str2 = new DecimalFormat("0.0").format(paramDownloadEntry.size / 1024.0F / 1024.0F / 1024.0F);
                        }
                        // Keeps the row's click listener in step with the entry, since the
                        // listener acts on its own copies of these values. The entry's md5 is what
                        // the listener keeps as its download URL.
                        localDownloadItemHolder.task.setDownloadUrl(paramDownloadEntry.md5);
                        localDownloadItemHolder.task.setStatus(paramDownloadEntry.state);
                        localDownloadItemHolder.task.setDownloadedSize(paramDownloadEntry.size);
                        // Each branch sets the button label, and that label decides the click
                        // action; state 4 gets the login_nopass label, which the listener treats
                        // as pause.
                        switch (paramDownloadEntry.state) {
                            case 0:
                                localDownloadItemHolder.statusView.setText("");
                                localDownloadItemHolder.progressBar.setProgress(j);
                                localDownloadItemHolder.sizeView.setText(new StringBuilder(String.valueOf(str2)).append("/").append(str1).toString());
                                localDownloadItemHolder.actionButton.setText(activity.getResources().getString(R.string.login_pass));
                                break;
                            case 1:
                                localDownloadItemHolder.statusView.setText("");
                                localDownloadItemHolder.progressBar.setProgress(j);
                                localDownloadItemHolder.sizeView.setText(new StringBuilder(String.valueOf(str2)).append("/").append(str1).toString());
                                localDownloadItemHolder.actionButton.setText(activity.getResources().getString(R.string.download_item_status_partial_download));
                                break;
                            case 2:
                                localDownloadItemHolder.statusView.setText("");
                                localDownloadItemHolder.progressBar.setProgress(j);
                                localDownloadItemHolder.sizeView.setText(new StringBuilder(String.valueOf(str2)).append("/").append(str1).toString());
                                localDownloadItemHolder.actionButton.setText(activity.getResources().getString(R.string.login_nopass));
                                break;
                            case 3:
                                localDownloadItemHolder.statusView.setText("");
                                localDownloadItemHolder.progressBar.setProgress(j);
                                localDownloadItemHolder.sizeView.setText(new StringBuilder(String.valueOf(str2)).append("/").append(str1).toString());
                                localDownloadItemHolder.actionButton.setText(activity.getResources().getString(R.string.login_nopass));
                                break;
                            case 4:
                                // Only the downloading state shows the passed status text. The bar
                                // is made visible again because states 5 and 7 may have hidden it
                                // on this recycled view.
                                localDownloadItemHolder.statusView.setText(paramString);
                                localDownloadItemHolder.progressBar.setVisibility(View.VISIBLE);
                                localDownloadItemHolder.progressBar.setProgress(j);
                                localDownloadItemHolder.sizeView.setText(new StringBuilder(String.valueOf(str2)).append("/").append(str1).toString());
                                localDownloadItemHolder.actionButton.setText(activity.getResources().getString(R.string.login_nopass));
                                break;
                            case 5:
                                localDownloadItemHolder.statusView.setText("");
                                // A finished entry shows a full, hidden bar and only the total
                                // size.
                                localDownloadItemHolder.progressBar.setProgress(100);
                                localDownloadItemHolder.progressBar.setVisibility(View.GONE);
                                localDownloadItemHolder.sizeView.setText(str1);
                                localDownloadItemHolder.actionButton.setText(activity.getResources().getString(R.string.install));
                                break;
                            case 6:
                                localDownloadItemHolder.statusView.setText("");
                                localDownloadItemHolder.progressBar.setProgress(j);
                                localDownloadItemHolder.sizeView.setText(new StringBuilder(String.valueOf(str2)).append("/").append(str1).toString());
                                localDownloadItemHolder.actionButton.setText(activity.getResources().getString(R.string.resume));
                                localDownloadItemHolder.applyStyle(3);
                                if (Build.VERSION.SDK_INT >= 21) {
                                    localDownloadItemHolder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_pause));
                                    // Both arms break, so state 6 never runs into state 7.
                                    break;
                                } else {
                                    localDownloadItemHolder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_pause));
                                    break;
                                }
                            case 7:
                                localDownloadItemHolder.statusView.setText("");
                                localDownloadItemHolder.progressBar.setProgress(j);
                                localDownloadItemHolder.sizeView.setText(new StringBuilder(String.valueOf(str2)).append("/").append(str1).toString());
                                // State 7 depends on progress: between 1 and 99 it looks paused,
                                // at 100 it offers install, and at 0 it shows the start label.
                                if (j > 0 && j < 100) {
                                    localDownloadItemHolder.actionButton.setText(activity.getResources().getString(R.string.resume));
                                    localDownloadItemHolder.applyStyle(3);
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        localDownloadItemHolder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_pause));
                                    } else {
                                        localDownloadItemHolder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_pause));
                                    }
                                } else if (j == 100) {
                                    localDownloadItemHolder.progressBar.setVisibility(View.GONE);
                                    localDownloadItemHolder.sizeView.setText(str1);
                                    localDownloadItemHolder.actionButton.setText(activity.getResources().getString(R.string.install));
                                } else {
                                    localDownloadItemHolder.actionButton.setText(activity.getResources().getString(R.string.login_pass));
                                }
                                break;
                            case 8:
                                localDownloadItemHolder.statusView.setText("");
                                localDownloadItemHolder.progressBar.setProgress(j);
                                localDownloadItemHolder.sizeView.setText(new StringBuilder(String.valueOf(str2)).append("/").append(str1).toString());
                                localDownloadItemHolder.actionButton.setText(activity.getResources().getString(R.string.login_pass));
                                break;
                            case 9:
                                localDownloadItemHolder.statusView.setText("");
                                localDownloadItemHolder.progressBar.setProgress(j);
                                localDownloadItemHolder.sizeView.setText(new StringBuilder(String.valueOf(str2)).append("/").append(str1).toString());
                                localDownloadItemHolder.actionButton.setText(activity.getResources().getString(R.string.login_nopass));
                                break;
                            default:
                                break;
                        }
                        localDownloadItemHolder.speedView.setText("");
                    }
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return this.data.size();
    }

    @Override
    public final Object getItem(int paramInt) {
        return this.data.get(paramInt);
    }

    @Override
    public final long getItemId(int paramInt) {
        // Ids are positions, so they move when entries are added or removed.
        return paramInt;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        View localView = paramView;
        DownloadItemHolder localDownloadItemHolder;
        // A null convertView means a new row; otherwise the holder stored in its tag is reused,
        // along with the holder's click listener.
        if (localView == null) {
            localDownloadItemHolder = new DownloadItemHolder(this.activity);
            // Inflated without a parent; the list places the view itself.
            localView = this.inflater.inflate(R.layout.download_item, null);
            localDownloadItemHolder.progressBar = ((ProgressBar) localView.findViewById(R.id.progressBar));
            localDownloadItemHolder.sizeView = ((TextView) localView.findViewById(R.id.filesize));
            localDownloadItemHolder.iconView = ((ImageView) localView.findViewById(R.id.icon));
            localDownloadItemHolder.nameView = ((TextView) localView.findViewById(R.id.app_name));
            localDownloadItemHolder.statusView = ((TextView) localView.findViewById(R.id.ror_tips));
            localDownloadItemHolder.actionButton = ((Button) localView.findViewById(R.id.login));
            localDownloadItemHolder.task = new DownloadClickListener(activity);
            // Set only here, so a reused view keeps the errorCode of the entry it was first built
            // for.
            localDownloadItemHolder.itemId = ((DownloadEntry) this.data.get(paramInt)).errorCode;
            localDownloadItemHolder.speedView = ((TextView) localView.findViewById(R.id.speed));
            localDownloadItemHolder.itemView = localView.findViewById(R.id.login_item_area);
            localDownloadItemHolder.percentView = ((TextView) localView.findViewById(R.id.percent));
            localView.setTag(localDownloadItemHolder);
        } else {
            localDownloadItemHolder = (DownloadItemHolder) localView.getTag();
        }
        // Clears a style left from the row this view last showed.
        localDownloadItemHolder.applyStyle(2);
        ImageView localImageView = localDownloadItemHolder.iconView;
        if (((DownloadEntry) this.data.get(paramInt)).errorCode != -1) {
            if (Build.VERSION.SDK_INT >= 21) {
                localDownloadItemHolder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_normal));
            } else {
                localDownloadItemHolder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_normal));
            }
            // The listener is shared across every entry this view shows, so its fields are set
            // again on each bind.
            localDownloadItemHolder.actionButton.setOnClickListener(localDownloadItemHolder.task);
            localDownloadItemHolder.task.setPackageName(((DownloadEntry) this.data.get(paramInt)).packageName);
            localDownloadItemHolder.task.setDownloadUrl(((DownloadEntry) this.data.get(paramInt)).md5);
            // A listener already at 33 keeps that value when the entry reports state 8; every
            // other combination takes the entry's state.
            if ((localDownloadItemHolder.task.status != 33) || (((DownloadEntry) this.data.get(paramInt)).state != 8)) {
                localDownloadItemHolder.task.setStatus(((DownloadEntry) this.data.get(paramInt)).state);
            }
            localDownloadItemHolder.task.setPosition(paramInt);

            //task need the filePath URL
            if ((!TextUtils.isEmpty(((DownloadEntry) this.data.get(paramInt)).url)) && (!"null/null".equals(((DownloadEntry) this.data.get(paramInt)).url))) {
                localDownloadItemHolder.task.setFilePath(((DownloadEntry) this.data.get(paramInt)).url);
            } else {
                // fall back to the activity's own list
                localDownloadItemHolder.task.setFilePath("");
                try {
                    // Any exception, such as that list being shorter, is only logged, and the
                    // listener keeps an empty file path.
                    DownloadEntry localDownloadEntry1 = (DownloadEntry) this.activity.downloadList.get(paramInt);
                    if ((!TextUtils.isEmpty(localDownloadEntry1.url)) && (!"null/null".equals(localDownloadEntry1.url))) {
                        localDownloadItemHolder.task.setFilePath(localDownloadEntry1.url);
                    }
                } catch (Exception localException) {
                    Log.e("DownCenterActivity", "[getView][Exception]" + localException);
                }
            }

            // These two are copied only when positive; size goes to downloaded size and downloaded
            // to file size, the reverse of their names.
            if (((DownloadEntry) this.data.get(paramInt)).downloaded > 0L) {
                localDownloadItemHolder.task.setFileSize(((DownloadEntry) this.data.get(paramInt)).downloaded);
            }
            if (((DownloadEntry) this.data.get(paramInt)).size > 0L) {
                localDownloadItemHolder.task.setDownloadedSize(((DownloadEntry) this.data.get(paramInt)).size);
            }
            localDownloadItemHolder.task.setSourceType(((DownloadEntry) this.data.get(paramInt)).extra);
            // The entry's status number, as text, becomes the listener's referrer.
            String str2 = new StringBuilder(String.valueOf(((DownloadEntry) this.data.get(paramInt)).status)).toString();
            localDownloadItemHolder.task.setReferrer(str2);
            localDownloadItemHolder.task.setExtraData(((DownloadEntry) this.data.get(paramInt)).label);
            localDownloadItemHolder.task.setExtraInfo(((DownloadEntry) this.data.get(paramInt)).savePath);
            localDownloadItemHolder.task.setAppName(((DownloadEntry) this.data.get(paramInt)).version);
            localDownloadItemHolder.progressBar.setVisibility(View.VISIBLE);
            localDownloadItemHolder.percentView.setVisibility(View.VISIBLE);
            // The entry's iconUrl is the text shown as the app name.
            String str1 = ((DownloadEntry) this.data.get(paramInt)).iconUrl;
            localDownloadItemHolder.nameView.setText(str1);
            int i = 0;
            // Same percentage as in updateProgress: size times 100 over downloaded, 0 when
            // downloaded is 0, capped at 100.
            if (((DownloadEntry) this.data.get(paramInt)).downloaded != 0L) {
                i = (int) (((DownloadEntry) this.data.get(paramInt)).size * 100L / ((DownloadEntry) this.data.get(paramInt)).downloaded);
            }
            if (i >= 100) {
                i = 100;
            }
            localDownloadItemHolder.statusView.setText("");
            // Every state below except 34 replaces this text.
            localDownloadItemHolder.sizeView.setText(new StringBuilder(String.valueOf(((DownloadEntry) this.data.get(paramInt)).state)).toString());
            localDownloadItemHolder.progressBar.setProgress(i);
            String format1;
            String format2;
            // Unlike updateProgress, both parts carry the unit letter here. Example: size 13107200
            // and downloaded 52428800 show "12.5M/50.0M" in states 4, 6 and 7.
            if (((DownloadEntry) this.data.get(paramInt)).downloaded < 1073741824L) {
                format1 = new StringBuilder(
                        String.valueOf(new DecimalFormat("0.0").format(((DownloadEntry) this.data.get(paramInt)).downloaded / 1024.0F / 1024.0F)))
                        .append("M").toString();
                format2 = new StringBuilder(String.valueOf(new DecimalFormat("0.0").format(((DownloadEntry) this.data.get(paramInt)).size / 1024.0F / 1024.0F))).append("M").toString();
            } else {
                format1 = new StringBuilder(
                        String.valueOf(new DecimalFormat("0.0").format(((DownloadEntry) this.data.get(paramInt)).downloaded / 1024.0F / 1024.0F / 1024.0F)))
                        .append("G").toString();
                format2 = new StringBuilder(String.valueOf(new DecimalFormat("0.0").format(((DownloadEntry) this.data.get(paramInt)).size / 1024.0F / 1024.0F / 1024.0F))).append("G").toString();
            }

            // States 0, 8 and any state without a branch get the login_pass label, which the
            // listener treats as start.
            switch (((DownloadEntry) this.data.get(paramInt)).state) {
                case 0:
                    localDownloadItemHolder.sizeView.setText(format1);
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.login_pass));
                    break;
                case 1:
                    localDownloadItemHolder.sizeView.setText(format1);
                    localDownloadItemHolder.progressBar.setProgress(i);
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.download_item_status_partial_download));
                    break;
                case 2:
                    localDownloadItemHolder.sizeView.setText(format1);
                    localDownloadItemHolder.progressBar.setProgress(i);
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.login_nopass));
                    break;
                case 3:
                    localDownloadItemHolder.sizeView.setText(format1);
                    localDownloadItemHolder.progressBar.setProgress(i);
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.login_nopass));
                    break;
                case 4:
                    localDownloadItemHolder.sizeView.setText(
                            new StringBuilder(String.valueOf(format2))
                            .append("/").append(format1).toString());
                    localDownloadItemHolder.statusView.setText(((DownloadEntry) this.data.get(paramInt)).message);
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.login_nopass));
                    break;
                case 5:
                    localDownloadItemHolder.sizeView.setText(format1);
                    localDownloadItemHolder.progressBar.setProgress(100);
                    localDownloadItemHolder.progressBar.setVisibility(View.GONE);
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.install));
                    break;
                case 6:
                    localDownloadItemHolder.sizeView.setText(new StringBuilder(String.valueOf(format2)).append("/").append(format1).toString());
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.resume));
                    localDownloadItemHolder.applyStyle(3);
                    if (Build.VERSION.SDK_INT >= 21) {
                        localDownloadItemHolder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_pause));
                    } else {
                        localDownloadItemHolder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_pause));
                    }
                    break;
                case 7:
                    localDownloadItemHolder.statusView.setText("");
                    localDownloadItemHolder.progressBar.setProgress(i);
                    localDownloadItemHolder.sizeView.setText(new StringBuilder(String.valueOf(format2)).append("/").append(format1).toString());
                    if (i > 0 && i < 100) {
                        localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.resume));
                        localDownloadItemHolder.applyStyle(3);
                        if (Build.VERSION.SDK_INT >= 21) {
                            localDownloadItemHolder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_pause));
                        } else {
                            localDownloadItemHolder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_pause));
                        }
                    } else {
                        if (i == 100) {
                            localDownloadItemHolder.progressBar.setVisibility(View.GONE);
                            localDownloadItemHolder.sizeView.setText(format1);
                            localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.install));
                        } else {
                            localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.login_pass));
                        }
                    }
                    break;
                case 8:
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.login_pass));
                    localDownloadItemHolder.sizeView.setText(format1);
                    localDownloadItemHolder.progressBar.setProgress(i);
                    break;
                case 9:
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.login_nopass));
                    localDownloadItemHolder.sizeView.setText(format1);
                    break;
                // 33 is the state updateItemState writes for the open-app states 30, 32 and 33.
                case 33:
                    localDownloadItemHolder.statusView.setText("");
                    localDownloadItemHolder.sizeView.setText(format1);
                    localDownloadItemHolder.progressBar.setProgress(100);
                    localDownloadItemHolder.progressBar.setVisibility(View.GONE);
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.open_app));
                    localDownloadItemHolder.applyStyle(1);
                    break;
                // 34 is the state updateItemState writes for state 31.
                case 34:
                    localDownloadItemHolder.statusView.setText("");
                    localDownloadItemHolder.progressBar.setVisibility(View.GONE);
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.install));
                    break;
                case 35:
                    localDownloadItemHolder.progressBar.setVisibility(View.GONE);
                    localDownloadItemHolder.sizeView.setText(format1);
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.download_item_status_waiting_wifi));
                    break;
                case 36:
                    localDownloadItemHolder.progressBar.setVisibility(View.GONE);
                    localDownloadItemHolder.sizeView.setText(format1);
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.download_item_status_pause));
                    break;
                default:
                    localDownloadItemHolder.sizeView.setText(format1);
                    localDownloadItemHolder.actionButton.setText(this.activity.getResources().getString(R.string.login_pass));
                    break;
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.ic_default)
                    .build();
            // The entry's version string is the key passed to the image loader for the icon.
            ImageLoader.getInstance().displayImage(((DownloadEntry) this.data.get(paramInt)).version, localImageView, options);
            // Undoes the header layout in case this view last showed a header.
            localDownloadItemHolder.itemView.setVisibility(View.VISIBLE);
            localDownloadItemHolder.speedView.setText("");
            localDownloadItemHolder.speedView.setVisibility(View.GONE);
        } else {
            // On a header, name picks the title and downloaded holds the count shown in brackets.
            // Example: "unDone" with 3 shows the partial-download title followed by "(3)".
            String str1 = ((DownloadEntry) getItem(paramInt)).name;
            long l = ((DownloadEntry) getItem(paramInt)).downloaded;
            if (!TextUtils.isEmpty(str1)) {
                if ("unDone".equals(str1)) {
                    localDownloadItemHolder.speedView.setText(new StringBuilder(
                            String.valueOf(this.activity.getString(R.string.download_item_status_partial_download_title)))
                            .append("(").append(l).append(")").toString());
                } else if ("Done".equals(str1)) {
                    localDownloadItemHolder.speedView.setText(new StringBuilder(
                            String.valueOf(this.activity.getString(R.string.download_item_status_downloaded_title)))
                            .append("(").append(l).append(")").toString());
                }
            }
            // 8 is View.GONE and 0 is View.VISIBLE; this hides the download parts of a reused row
            // view.
            localDownloadItemHolder.itemView.setVisibility(8);
            localDownloadItemHolder.percentView.setVisibility(8);
            localDownloadItemHolder.speedView.setVisibility(0);
        }
        return localView;
    }

    @Override
    public final boolean isEnabled(int paramInt) {
        return super.isEnabled(paramInt);
    }
}
