/*
 * Binds a list of DownloadEntry objects to rows in the activity's list view, and updates rows that
 * are on screen when a download changes. getView builds a new row or reuses one, keeps a
 * DownloadItemHolder as the view's tag, and loads that holder's DownloadClickListener with the
 * entry's fields so a later tap acts on that entry. Entries whose errorCode is -1 are drawn as
 * section headers, with a title and a count in speedView. All other entries are drawn as download
 * rows. updateItemState and updateProgress take adapter positions and turn them into child indexes
 * using the first visible position, so they change only rows currently on screen; other rows pick
 * up the entry's state the next time getView binds them.
 */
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
     * Supplies listView, resources and drawables, and the downloadList that getView uses as a
     * fallback source of file paths.
     */
    final DownLoadCenterAcitivity activity;
    private Context context;
    /**
     * Raw list whose elements are all cast to DownloadEntry when read, so any other element type
     * fails with ClassCastException when its row is touched.
     */
    private List data;
    /**
     * Created once from the constructor's context and reused for every row inflation in getView.
     */
    private LayoutInflater inflater;

    public DownloadAdapter(DownLoadCenterAcitivity downLoadCenterAcitivity, Context context, List data) {
        super();
        this.activity = downLoadCenterAcitivity;
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 更新下载列表项的状态
     * @param position 下载数据在下载列表中的位置
     * @param state 更新后的下载状态
     */
    public final void updateItemState(int position, int state) {
        View view;
        DownloadItemHolder holder;
        DownloadEntry item;
        // Maps an adapter position to a child index of the list view; for example, position 12
        // with first visible position 10 is child 2.
        int listFirstVisiblePosition = this.activity.listView.getFirstVisiblePosition();
        // A negative index means the row is above the screen, so nothing is updated.
        if (position - listFirstVisiblePosition >= 0) {
            // getChildAt returns null for an index past the last visible child, so the null check
            // below also skips rows below the screen. Every row root is cast to SwipeMenuLayout,
            // whose content view carries the holder tag.
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) this.activity.listView.getChildAt(position - listFirstVisiblePosition);
            if (swipeMenuLayout != null) {
                view = swipeMenuLayout.getContentView();
                if (view != null) {
                    holder = (DownloadItemHolder) view.getTag();
                    // Goes ahead when the holder was built for a download row (itemId not -1) or
                    // its speed text is empty. A header row built with itemId -1 that shows its
                    // title is skipped and logged. itemId is set only when getView creates the
                    // holder, so a reused view keeps the errorCode of the entry it was first built
                    // for.
                    if ((holder != null) && (holder.itemId != -1 || TextUtils.isEmpty(holder.speedView.getText().toString()))) {
                        // Bounds check so a position posted before the list shrank does not read
                        // past its end.
                        if ((this.data != null) && (this.data.size() > position)) {
                            item = (DownloadEntry) this.data.get(position);
                            // Style 2 is the base for every state; states 6, 30, 32 and 33 then
                            // switch to style 3 or 1, so a recycled row does not keep an earlier
                            // style.
                            holder.applyStyle(2);
                            // States 3, 4, 7, 8 and 9 only clear the status text. States 5, 6 and
                            // 30 to 36 also change the button label, and some of them change the
                            // style or the entry's state.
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
                                    holder.applyStyle(3);
                                    // Context.getDrawable(int) exists only from API 21, so older
                                    // devices go through Resources.getDrawable instead.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
                                    // Writes 33 back into the entry, so the next getView of this
                                    // position draws it through its case 33 (open label, style 1,
                                    // hidden bar) even though 30 was passed in.
                                    item.state = 33;
                                    break;
                                case 31:
                                    holder.statusView.setText("");
                                    holder.actionButton.setText(this.activity.getResources().getString(R.string.install));
                                    // Writes 34 into the entry, so getView later draws the install
                                    // label with the progress bar hidden.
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
                                    // States 35 and 36 change only the button label and leave the
                                    // status text as it was.
                                    holder.actionButton.setText(this.activity.getResources().getString(R.string.download_item_status_waiting_wifi));
                                    break;
                                case 36:
                                    holder.actionButton.setText(this.activity.getResources().getString(R.string.download_item_status_pause));
                                    break;
                                default:
                                    break;
                            }
                            // Speed text is cleared after every state, the default case included.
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
     * @param position 下载数据在下载列表中的位置
     * @param item 下载数据
     * @param progressText 下载状态信息
     */
    public final void updateProgress(int position, DownloadEntry item, String progressText) {
        View view;
        // Same position-to-child mapping as updateItemState: positions above the screen are
        // skipped, and rows below the screen return null from getChildAt.
        int listFirstVisiblePosition = this.activity.listView.getFirstVisiblePosition();
        DownloadItemHolder holder;
        int percent;
        String totalText;
        String doneText;
        if (position - listFirstVisiblePosition >= 0) {
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) this.activity.listView.getChildAt(position - listFirstVisiblePosition);
            if (swipeMenuLayout != null) {
                view = swipeMenuLayout.getContentView();
                if (view != null) {
                    holder = (DownloadItemHolder) view.getTag();
                    // Exact inverse of the guard in updateItemState: a missing holder, or a header
                    // holder still showing its title, is only logged.
                    if ((holder == null) || (holder.itemId == -1 && !TextUtils.isEmpty(holder.speedView.getText().toString()))) {
                        Log.e("DownLoadCenterAcitivity", "[error][updateView][holder is null][holderTag]");
                    } else {
                        percent = 0;
                        // Percent is size * 100 / downloaded and is skipped when downloaded is 0
                        // to avoid dividing by zero. The multiplication is done in long before the
                        // cast to int. For example, size 31457280 and downloaded 125829120 give
                        // 25.
                        if (item.downloaded != 0L) {
                            percent = (int) (item.size * 100L / item.downloaded);
                        }
                        // Clamps to 100 when size is larger than downloaded.
                        if (percent >= 100) {
                            percent = 100;
                        }
                        holder.applyStyle(2);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_normal));
                        } else {
                            holder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_normal));
                        }
                        // 1073741824 bytes (1 GiB) is the unit threshold: below it both values are
                        // shown in megabytes with one decimal, otherwise in gigabytes. doneText
                        // carries no unit here; for example, size 39321600 and downloaded
                        // 157286400 give "37.5/150.0M".
                        if (item.downloaded < 1073741824L) {
                            totalText = new StringBuilder(String.valueOf(new DecimalFormat("0.0").format(item.downloaded / 1024.0F / 1024.0F))).append("M").toString();
                            doneText = new DecimalFormat("0.0").format(item.size / 1024.0F / 1024.0F);
                        } else {
                            totalText = new StringBuilder(String.valueOf(new DecimalFormat("0.0").format(item.downloaded / 1024.0F / 1024.0F / 1024.0F))).append("G").toString();
                            doneText = new DecimalFormat("0.0").format(item.size / 1024.0F / 1024.0F / 1024.0F);
                        }
                        // Refreshes the row's listener so a tap after this update uses the entry's
                        // md5, state and size. The listener's file size, package name and file
                        // path keep what getView set.
                        holder.task.setDownloadUrl(item.md5);
                        holder.task.setStatus(item.state);
                        holder.task.setDownloadedSize(item.size);
                        // Button label by state: 0 and 8 use login_pass; 1 uses partial_download;
                        // 2, 3, 4 and 9 use login_nopass, which the listener treats as pause; 5
                        // uses install; 6 uses resume with the paused look; 7 depends on percent.
                        // Any other state changes only the speed text.
                        switch (item.state) {
                            case 0:
                                holder.statusView.setText("");
                                holder.progressBar.setProgress(percent);
                                holder.sizeView.setText(new StringBuilder(String.valueOf(doneText)).append("/").append(totalText).toString());
                                holder.actionButton.setText(activity.getResources().getString(R.string.login_pass));
                                break;
                            case 1:
                                holder.statusView.setText("");
                                holder.progressBar.setProgress(percent);
                                holder.sizeView.setText(new StringBuilder(String.valueOf(doneText)).append("/").append(totalText).toString());
                                holder.actionButton.setText(activity.getResources().getString(R.string.download_item_status_partial_download));
                                break;
                            case 2:
                                holder.statusView.setText("");
                                holder.progressBar.setProgress(percent);
                                holder.sizeView.setText(new StringBuilder(String.valueOf(doneText)).append("/").append(totalText).toString());
                                holder.actionButton.setText(activity.getResources().getString(R.string.login_nopass));
                                break;
                            case 3:
                                holder.statusView.setText("");
                                holder.progressBar.setProgress(percent);
                                holder.sizeView.setText(new StringBuilder(String.valueOf(doneText)).append("/").append(totalText).toString());
                                holder.actionButton.setText(activity.getResources().getString(R.string.login_nopass));
                                break;
                            case 4:
                                // Only state 4 shows the caller's progressText. It also forces the
                                // bar visible, since a reused row may have hidden it in state 5 or
                                // 7.
                                holder.statusView.setText(progressText);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.progressBar.setProgress(percent);
                                holder.sizeView.setText(new StringBuilder(String.valueOf(doneText)).append("/").append(totalText).toString());
                                holder.actionButton.setText(activity.getResources().getString(R.string.login_nopass));
                                break;
                            case 5:
                                holder.statusView.setText("");
                                // State 5 fills the bar, hides it and shows only the total size.
                                holder.progressBar.setProgress(100);
                                holder.progressBar.setVisibility(View.GONE);
                                holder.sizeView.setText(totalText);
                                holder.actionButton.setText(activity.getResources().getString(R.string.install));
                                break;
                            case 6:
                                holder.statusView.setText("");
                                holder.progressBar.setProgress(percent);
                                holder.sizeView.setText(new StringBuilder(String.valueOf(doneText)).append("/").append(totalText).toString());
                                holder.actionButton.setText(activity.getResources().getString(R.string.resume));
                                holder.applyStyle(3);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    holder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_pause));
                                    // Both branches break, so state 6 never falls into state 7.
                                    break;
                                } else {
                                    holder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_pause));
                                    break;
                                }
                            case 7:
                                holder.statusView.setText("");
                                holder.progressBar.setProgress(percent);
                                holder.sizeView.setText(new StringBuilder(String.valueOf(doneText)).append("/").append(totalText).toString());
                                // State 7 picks the label from percent: between 1 and 99 it shows
                                // resume with the paused look, at 100 it shows install and hides
                                // the bar, and at 0 it shows login_pass.
                                if (percent > 0 && percent < 100) {
                                    holder.actionButton.setText(activity.getResources().getString(R.string.resume));
                                    holder.applyStyle(3);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        holder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_pause));
                                    } else {
                                        holder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_pause));
                                    }
                                } else if (percent == 100) {
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.sizeView.setText(totalText);
                                    holder.actionButton.setText(activity.getResources().getString(R.string.install));
                                } else {
                                    holder.actionButton.setText(activity.getResources().getString(R.string.login_pass));
                                }
                                break;
                            case 8:
                                holder.statusView.setText("");
                                holder.progressBar.setProgress(percent);
                                holder.sizeView.setText(new StringBuilder(String.valueOf(doneText)).append("/").append(totalText).toString());
                                holder.actionButton.setText(activity.getResources().getString(R.string.login_pass));
                                break;
                            case 9:
                                holder.statusView.setText("");
                                holder.progressBar.setProgress(percent);
                                holder.sizeView.setText(new StringBuilder(String.valueOf(doneText)).append("/").append(totalText).toString());
                                holder.actionButton.setText(activity.getResources().getString(R.string.login_nopass));
                                break;
                            default:
                                break;
                        }
                        // Speed text is cleared for every state, including states not listed.
                        holder.speedView.setText("");
                    }
                }
            }
        }
    }

    @Override
    public final int getCount() {
        // Throws NullPointerException if the adapter was built with a null list; the update
        // methods check for null, but this does not.
        return this.data.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DownloadItemHolder holder;
        // A holder is created only with a new view; a recycled convertView brings its holder back
        // through the tag.
        if (view == null) {
            holder = new DownloadItemHolder(this.activity);
            // Inflated with a null parent, so the list view supplies the row's layout params.
            view = this.inflater.inflate(R.layout.download_item, null);
            holder.progressBar = ((ProgressBar) view.findViewById(R.id.progressBar));
            holder.sizeView = ((TextView) view.findViewById(R.id.filesize));
            holder.iconView = ((ImageView) view.findViewById(R.id.icon));
            holder.nameView = ((TextView) view.findViewById(R.id.app_name));
            holder.statusView = ((TextView) view.findViewById(R.id.ror_tips));
            holder.actionButton = ((Button) view.findViewById(R.id.login));
            // One listener per holder. Every bind resets its fields, so a recycled row's listener
            // acts on the entry it was last bound to.
            holder.task = new DownloadClickListener(activity);
            // Taken from errorCode only when the holder is first created; the update methods use
            // it to tell header holders from download holders.
            holder.itemId = ((DownloadEntry) this.data.get(position)).errorCode;
            holder.speedView = ((TextView) view.findViewById(R.id.speed));
            holder.itemView = view.findViewById(R.id.login_item_area);
            holder.percentView = ((TextView) view.findViewById(R.id.percent));
            view.setTag(holder);
        } else {
            holder = (DownloadItemHolder) view.getTag();
        }
        // Style 2 is reset on every bind because a recycled row can still carry style 1 or 3 from
        // an earlier entry.
        holder.applyStyle(2);
        ImageView iconView = holder.iconView;
        // errorCode -1 marks a header entry; every other value is drawn as a download row.
        if (((DownloadEntry) this.data.get(position)).errorCode != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_normal));
            } else {
                holder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_normal));
            }
            holder.actionButton.setOnClickListener(holder.task);
            holder.task.setPackageName(((DownloadEntry) this.data.get(position)).packageName);
            holder.task.setDownloadUrl(((DownloadEntry) this.data.get(position)).md5);
            // Keeps the listener's status at 33 when the entry now reports 8; in every other case
            // it copies the entry's state.
            if ((holder.task.status != 33) || (((DownloadEntry) this.data.get(position)).state != 8)) {
                holder.task.setStatus(((DownloadEntry) this.data.get(position)).state);
            }
            holder.task.setPosition(position);

            //task need the filePath URL
            if ((!TextUtils.isEmpty(((DownloadEntry) this.data.get(position)).url)) && (!"null/null".equals(((DownloadEntry) this.data.get(position)).url))) {
                holder.task.setFilePath(((DownloadEntry) this.data.get(position)).url);
            } else {
                // fall back to the activity's own list
                holder.task.setFilePath("");
                try {
                    // Any exception, such as that list being shorter, is only logged, and the
                    // listener keeps an empty file path.
                    DownloadEntry entry = (DownloadEntry) this.activity.downloadList.get(position);
                    if ((!TextUtils.isEmpty(entry.url)) && (!"null/null".equals(entry.url))) {
                        holder.task.setFilePath(entry.url);
                    }
                } catch (Exception e) {
                    Log.e("DownCenterActivity", "[getView][Exception]" + e);
                }
            }

            // Zero or negative sizes are not pushed, so on a recycled row the listener keeps the
            // size from the entry it was bound to before.
            if (((DownloadEntry) this.data.get(position)).downloaded > 0L) {
                holder.task.setFileSize(((DownloadEntry) this.data.get(position)).downloaded);
            }
            if (((DownloadEntry) this.data.get(position)).size > 0L) {
                holder.task.setDownloadedSize(((DownloadEntry) this.data.get(position)).size);
            }
            holder.task.setSourceType(((DownloadEntry) this.data.get(position)).extra);
            // The entry's numeric status becomes the listener's referrer string, for example 2
            // becomes "2".
            String referrer = new StringBuilder(String.valueOf(((DownloadEntry) this.data.get(position)).status)).toString();
            holder.task.setReferrer(referrer);
            holder.task.setExtraData(((DownloadEntry) this.data.get(position)).label);
            holder.task.setExtraInfo(((DownloadEntry) this.data.get(position)).savePath);
            holder.task.setAppName(((DownloadEntry) this.data.get(position)).version);
            // Bar and percent are made visible on each bind because header rows and states 5, 7,
            // 33, 34, 35 and 36 can hide them on a recycled view.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.percentView.setVisibility(View.VISIBLE);
            String appName = ((DownloadEntry) this.data.get(position)).iconUrl;
            holder.nameView.setText(appName);
            // Same percent rule as updateProgress: size * 100 / downloaded, 0 when downloaded is
            // 0, clamped to 100.
            int percent = 0;
            if (((DownloadEntry) this.data.get(position)).downloaded != 0L) {
                percent = (int) (((DownloadEntry) this.data.get(position)).size * 100L / ((DownloadEntry) this.data.get(position)).downloaded);
            }
            if (percent >= 100) {
                percent = 100;
            }
            holder.statusView.setText("");
            // Every case below replaces this text except 34, which leaves the state number showing
            // in sizeView.
            holder.sizeView.setText(new StringBuilder(String.valueOf(((DownloadEntry) this.data.get(position)).state)).toString());
            holder.progressBar.setProgress(percent);
            String totalText;
            String doneText;
            // Same 1 GiB threshold as updateProgress, but here both texts carry the unit; for
            // example, size 1610612736 and downloaded 2147483648 give "1.5G" and "2.0G".
            if (((DownloadEntry) this.data.get(position)).downloaded < 1073741824L) {
                totalText = new StringBuilder(
                        String.valueOf(new DecimalFormat("0.0").format(((DownloadEntry) this.data.get(position)).downloaded / 1024.0F / 1024.0F)))
                        .append("M").toString();
                doneText = new StringBuilder(String.valueOf(new DecimalFormat("0.0").format(((DownloadEntry) this.data.get(position)).size / 1024.0F / 1024.0F))).append("M").toString();
            } else {
                totalText = new StringBuilder(
                        String.valueOf(new DecimalFormat("0.0").format(((DownloadEntry) this.data.get(position)).downloaded / 1024.0F / 1024.0F / 1024.0F)))
                        .append("G").toString();
                doneText = new StringBuilder(String.valueOf(new DecimalFormat("0.0").format(((DownloadEntry) this.data.get(position)).size / 1024.0F / 1024.0F / 1024.0F))).append("G").toString();
            }

            // State codes here match updateProgress. getView also handles 33 to 36, which
            // updateItemState writes into entries or shows directly.
            switch (((DownloadEntry) this.data.get(position)).state) {
                case 0:
                    holder.sizeView.setText(totalText);
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.login_pass));
                    break;
                case 1:
                    holder.sizeView.setText(totalText);
                    holder.progressBar.setProgress(percent);
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.download_item_status_partial_download));
                    break;
                case 2:
                    holder.sizeView.setText(totalText);
                    holder.progressBar.setProgress(percent);
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.login_nopass));
                    break;
                case 3:
                    holder.sizeView.setText(totalText);
                    holder.progressBar.setProgress(percent);
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.login_nopass));
                    break;
                case 4:
                    // State 4 shows both sizes and the entry's message. The progress is already
                    // set above, so it is not set again here.
                    holder.sizeView.setText(
                            new StringBuilder(String.valueOf(doneText))
                            .append("/").append(totalText).toString());
                    holder.statusView.setText(((DownloadEntry) this.data.get(position)).message);
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.login_nopass));
                    break;
                case 5:
                    holder.sizeView.setText(totalText);
                    holder.progressBar.setProgress(100);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.install));
                    break;
                case 6:
                    holder.sizeView.setText(new StringBuilder(String.valueOf(doneText)).append("/").append(totalText).toString());
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.resume));
                    holder.applyStyle(3);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_pause));
                    } else {
                        holder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_pause));
                    }
                    break;
                case 7:
                    holder.statusView.setText("");
                    holder.progressBar.setProgress(percent);
                    holder.sizeView.setText(new StringBuilder(String.valueOf(doneText)).append("/").append(totalText).toString());
                    if (percent > 0 && percent < 100) {
                        holder.actionButton.setText(this.activity.getResources().getString(R.string.resume));
                        holder.applyStyle(3);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.progressBar.setProgressDrawable(this.activity.getDrawable(R.drawable.progress_down_pause));
                        } else {
                            holder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_down_pause));
                        }
                    } else {
                        if (percent == 100) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.sizeView.setText(totalText);
                            holder.actionButton.setText(this.activity.getResources().getString(R.string.install));
                        } else {
                            holder.actionButton.setText(this.activity.getResources().getString(R.string.login_pass));
                        }
                    }
                    break;
                case 8:
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.login_pass));
                    holder.sizeView.setText(totalText);
                    holder.progressBar.setProgress(percent);
                    break;
                case 9:
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.login_nopass));
                    holder.sizeView.setText(totalText);
                    break;
                // State 33 is the open state: the bar is full but hidden, the label is open_app,
                // and style is 1.
                case 33:
                    holder.statusView.setText("");
                    holder.sizeView.setText(totalText);
                    holder.progressBar.setProgress(100);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.open_app));
                    holder.applyStyle(1);
                    break;
                case 34:
                    holder.statusView.setText("");
                    holder.progressBar.setVisibility(View.GONE);
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.install));
                    break;
                case 35:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.sizeView.setText(totalText);
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.download_item_status_waiting_wifi));
                    break;
                case 36:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.sizeView.setText(totalText);
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.download_item_status_pause));
                    break;
                // Unknown states fall back to the total size and the login_pass label, which the
                // listener treats as start.
                default:
                    holder.sizeView.setText(totalText);
                    holder.actionButton.setText(this.activity.getResources().getString(R.string.login_pass));
                    break;
            }
            // Options are built on every bind: the image is cached in memory and on disk, and
            // ic_default is shown while it loads.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.ic_default)
                    .build();
            // The icon is loaded from the entry's version field into the iconView read from the
            // holder earlier.
            ImageLoader.getInstance().displayImage(((DownloadEntry) this.data.get(position)).version, iconView, options);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.speedView.setText("");
            // Download rows hide speedView; only header rows show it.
            holder.speedView.setVisibility(View.GONE);
        } else {
            // For header entries, name selects the title and downloaded supplies the count. For
            // example, "unDone" with 3 shows the partial_download title followed by "(3)". Any
            // other name leaves the old text in place.
            String name = ((DownloadEntry) getItem(position)).name;
            long count = ((DownloadEntry) getItem(position)).downloaded;
            if (!TextUtils.isEmpty(name)) {
                if ("unDone".equals(name)) {
                    holder.speedView.setText(new StringBuilder(
                            String.valueOf(this.activity.getString(R.string.download_item_status_partial_download_title)))
                            .append("(").append(count).append(")").toString());
                } else if ("Done".equals(name)) {
                    holder.speedView.setText(new StringBuilder(
                            String.valueOf(this.activity.getString(R.string.download_item_status_downloaded_title)))
                            .append("(").append(count).append(")").toString());
                }
            }
            // This hides the download parts of a reused row
            // view.
            holder.itemView.setVisibility(View.GONE);
            // The percent view is hidden as well, and speedView is shown, so only the header text
            // is visible.
            holder.percentView.setVisibility(View.GONE);
            holder.speedView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public final boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
}
