/*
 * Binds the activity's list of DownloadInfo records to row views and updates visible rows in
 * place. getView inflates a row once and caches its child views, plus a DownloadButtonListener, in
 * a PreDownLoadItemHolder stored as the view's tag. On every bind it copies the record's fields
 * into that listener. updateItemStatus and updateItemProgress bypass the adapter cycle. They
 * locate the row's on-screen child from the list position and activity.listView's first visible
 * position, then rewrite its holder directly. All three methods map a numeric status to a button
 * label, progress bar state and size text.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.transfer.android.common.log.Log;

import java.text.DecimalFormat;
import java.util.List;

final class DownloadListAdapter extends BaseAdapter {

  final PreDownLoadActiviry activity;
  /**
   * This is the list passed in at construction, read directly by getCount, getItem and getView, so
   * it must be non-null and hold only DownloadInfo elements.
   */
  private List items;
  private Context context;
  private LayoutInflater inflater;

  public DownloadListAdapter(PreDownLoadActiviry paramContext, Context paramActivity,
      List paramArray) {
    this.activity = paramContext;
    this.context = paramActivity;
    this.items = paramArray;
    // The inflater is fetched once from the supplied context and reused for every new row.
    this.inflater =
        ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
  }

  /**
   * Changes only the label, status line and time text of a row already on screen. For statuses 30,
   * 31 and 32 it also rewrites the record's status to 33 or 34, so that the next getView bind
   * shows the same label. It does nothing when the row lies above the first visible position, has
   * no attached child, has no holder, or its position is outside items.
   */
  public final void updateItemStatus(int position, int status) {
    int first = activity.listView.getFirstVisiblePosition();
    // Children are indexed from the first visible row, so with first visible 5 and position 7 the
    // row is child 2. A negative offset means the row has scrolled off the top.
    int count = position - first;
    if (count < 0)
      return;
    View v = activity.listView.getChildAt(position - first);
    // getChildAt returns null when the offset is past the last attached child, which is the case
    // for rows below the visible area.
    if (v == null)
      return;

    PreDownLoadItemHolder holder = (PreDownLoadItemHolder) v.getTag();

    if (holder == null) {
      Log.e("PreDownLoadActiviry", String.format("[error][updateView][holder is null]"));
      return;
    }

    if (items == null || items.size() <= position)
      return;

    DownloadInfo downInfo = (DownloadInfo) items.get(position);
    // The time text is hidden first, so only status 0 leaves it visible.
    holder.timeText.setVisibility(View.GONE);
    switch (status) {
      case 0:
        holder.timeText.setVisibility(View.VISIBLE);
        break;
      case 3:
        holder.statusText.setText("");
        break;
      case 4:
        holder.statusText.setText("");
        break;
      case 5:
        holder.statusText.setText("");
        holder.actionButton.setText(activity.getResources().getString(2131427867));
        break;
      case 6:
        holder.statusText.setText("");
        holder.actionButton.setText(activity.getResources().getString(2131427868));
        // Context.getDrawable needs API 21; older versions load the same resource through
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= 21) {
          holder.progressBar.setProgressDrawable(activity.getDrawable(2130837510));
        } else {
          holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
              2130837510));
        }
        break;
      case 7:
        holder.statusText.setText("");
        break;
      case 8:
        holder.statusText.setText("");
        break;
      case 9:
        holder.statusText.setText("");
        break;
      // Statuses 30 and 32 both store 33 with the label getView shows for 33. Status 31 stores 34
      // with the label getView shows for 5 and 34.
      case 30:
        holder.statusText.setText("");
        holder.actionButton.setText(activity.getResources().getString(2131427370));
        downInfo.status = 33;
        break;
      case 31:
        holder.statusText.setText("");
        holder.actionButton.setText(activity.getResources().getString(2131427867));
        downInfo.status = 34;
        break;
      case 32:
        holder.statusText.setText("");
        holder.actionButton.setText(activity.getResources().getString(2131427370));
        downInfo.status = 33;
        break;
      default:
        break;
    }
  }

  /**
   * Redraws a visible row from a DownloadInfo snapshot, choosing progress, size text, label and
   * status line by downInfo.status. It also gives the row's click listener the snapshot's URL,
   * status and downloaded size. Unlike updateItemStatus, it neither reads nor changes items. It
   * returns early on the same visibility and holder checks.
   */
  public final void updateItemProgress(int position, DownloadInfo downInfo, String statusStr) {
    int first = activity.listView.getFirstVisiblePosition();
    int count = position - first;
    if (count < 0)
      return;
    View v = activity.listView.getChildAt(position - first);
    if (v == null)
      return;

    PreDownLoadItemHolder holder = (PreDownLoadItemHolder) v.getTag();

    if (holder == null) {
      Log.e("PreDownLoadActiviry", String.format("[error][updateView][holder is null]"));
      return;
    }

    // Progress is a whole percentage computed in long arithmetic before the cast, yields 0 for a
    // zero total, and is capped at 100. For example, 52428800 of 104857600 bytes gives 50.
    int progress = downInfo.totalSize == 0 ? 0 : (int) (downInfo.downloadedSize * 100 / downInfo.totalSize);
    progress = progress >= 100 ? 100 : progress;
    if (Build.VERSION.SDK_INT >= 21) {
      // The default drawable goes on first and only status 6 swaps in the other one, so a row
      // leaving status 6 reverts.
      holder.progressBar.setProgressDrawable(activity.getDrawable(2130837509));
    } else {
      holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
          2130837509));
    }
    String downSize = "";
    String fileSize = "";
    // Totals below 1073741824 bytes are shown in megabytes with one decimal, and larger ones in
    // gigabytes. For example, 78643200 of 157286400 bytes reads 75.0/150.0M, because here only the
    // total carries a unit.
    if (downInfo.totalSize < 1024 * 1024 * 1024) {
      downSize =
          new DecimalFormat("0.0").format((float) ((float) downInfo.totalSize / (float) 1024)
              / (float) 1024)
              + "M";
      fileSize =
          new DecimalFormat("0.0").format((float) ((float) downInfo.downloadedSize / (float) 1024)
              / (float) 1024);
    } else {
      // The unit is chosen by totalSize alone, so the downloaded part is in gigabytes too. For
      // example, 1073741824 of 2147483648 bytes reads 1.0/2.0G.
      downSize =
          new DecimalFormat("0.0").format((float) ((float) downInfo.totalSize / 1024 / 1024)
              / (float) 1024)
              + "G";
      fileSize =
          new DecimalFormat("0.0").format((float) ((float) downInfo.downloadedSize / 1024 / 1024)
              / (float) 1024);

    }
    // Keeps the row's click listener in step with the snapshot so the next install check uses the
    // current downloaded size. Package name, position and total size keep the values getView
    // bound.
    holder.item.setDownloadUrl(downInfo.downloadUrl);
    holder.item.setStatus(downInfo.status);
    holder.item.setDownloadedSize(downInfo.downloadedSize);

    // The file path is filled in only when the listener has none, so a path bound by getView is
    // kept over the snapshot's.
    if (TextUtils.isEmpty(holder.item.getFilePath()))
      holder.item.setFilePath(downInfo.filePath);

    // By default the bar is shown and the time text hidden; status 0 reverses both, and status 5
    // hides the bar again.
    holder.progressBar.setVisibility(View.VISIBLE);
    holder.timeText.setVisibility(View.GONE);
    switch (downInfo.status) {
      case 0:
        holder.statusText.setText("");
        holder.timeText.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);

        holder.progressBar.setProgress(progress);
        holder.sizeText.setText(fileSize + '/' + downSize);
        holder.actionButton.setText(activity.getResources()
            .getString(2131427860));

        break;
      case 1:
        holder.statusText.setText("");
        holder.progressBar.setProgress(progress);
        holder.sizeText.setText(fileSize + '/' + downSize);
        holder.actionButton.setText(activity.getResources().getString(2131427864));
        break;

      case 2:
        holder.statusText.setText("");
        holder.progressBar.setProgress(progress);
        holder.sizeText.setText(fileSize + '/' + downSize);
        holder.actionButton.setText(activity.getResources().getString(2131427859));
        break;

      case 3:
        holder.statusText.setText("");

        holder.progressBar.setProgress(progress);
        holder.sizeText.setText(fileSize + '/' + downSize);
        holder.actionButton.setText(activity.getResources().getString(2131427859));
        break;

      case 4:
        // Status 4 is the only one that puts the caller's statusStr in the status line.
        holder.statusText.setText(statusStr);

        holder.progressBar.setProgress(progress);
        holder.sizeText.setText(fileSize + '/' + downSize);
        holder.actionButton.setText(activity.getResources().getString(2131427859));
        break;

      case 6:
        holder.statusText.setText("");
        holder.progressBar.setProgress(progress);
        holder.sizeText.setText(fileSize + '/' + downSize);
        holder.actionButton.setText(activity.getResources().getString(2131427868));
        if (Build.VERSION.SDK_INT >= 21) {
          holder.progressBar.setProgressDrawable(activity.getDrawable(2130837510));
        } else {
          holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
              2130837510));
        }
        break;
      case 5:
        holder.statusText.setText("");

        // The bar is filled to 100 before being hidden, and only the total size is shown.
        holder.progressBar.setProgress(100);
        holder.progressBar.setVisibility(View.GONE);

        holder.sizeText.setText(downSize);
        holder.actionButton.setText(activity.getResources().getString(2131427867));
        break;
      case 7:
        holder.statusText.setText("");
        holder.progressBar.setProgress(progress);
        holder.sizeText.setText(fileSize + '/' + downSize);
        holder.actionButton.setText(activity.getResources().getString(2131427860));
        break;
      case 8:
        holder.statusText.setText("");
        holder.progressBar.setProgress(progress);
        holder.sizeText.setText(fileSize + '/' + downSize);
        holder.actionButton.setText(activity.getResources().getString(2131427860));
        break;
      case 9:
        holder.statusText.setText("");
        holder.progressBar.setProgress(progress);
        holder.sizeText.setText(fileSize + '/' + downSize);
        holder.actionButton.setText(activity.getResources().getString(2131427859));
        break;
      // Other statuses, including 33 and 34, keep their previous label and bar value, and only the
      // visibility changes above apply.
      default:
        break;
    }
  }

  /**
   * The count and items come straight from the list, and each position doubles as its item id.
   */
  @Override
  public final int getCount() {
    return items.size();
  }

  @Override
  public final Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  /**
   * Rows are recycled. A new holder and listener are made only when convertView is null; otherwise
   * the ones in the tag are reused. For that reason the drawable, listener fields, title and label
   * are written on every bind.
   */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    PreDownLoadItemHolder holder = null;
    if (convertView == null) {
      convertView = inflater.inflate(2130903115, null);
      holder = new PreDownLoadItemHolder(activity);
      holder.progressBar =
          (ProgressBar) convertView.findViewById(2131493301);
      holder.sizeText = (TextView) convertView.findViewById(2131493299);
      holder.iconImage = (ImageView) convertView.findViewById(2131493297);
      holder.titleText = (TextView) convertView.findViewById(2131493298);
      holder.statusText = (TextView) convertView.findViewById(2131493300);
      holder.actionButton = (Button) convertView.findViewById(2131493302);
      holder.timeText =
          (TextView) convertView.findViewById(2131492967);

      // Each row view owns one DownloadButtonListener for its lifetime, re-pointed at whichever
      // record the view currently shows.
      holder.item = new DownloadButtonListener(activity);

      convertView.setTag(holder);
    } else {
      holder = (PreDownLoadItemHolder) convertView.getTag();
    }

    if (Build.VERSION.SDK_INT >= 21) {
      holder.progressBar.setProgressDrawable(activity.getDrawable(2130837509));
    } else {
      holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
          2130837509));
    }
    // Re-attaching the listener and rewriting its fields on each bind makes a recycled view's
    // button act on the new position, not the one the view last showed.
    holder.actionButton.setOnClickListener(holder.item);
    DownloadInfo downInfo = (DownloadInfo) items.get(position);

    holder.item.setPackageName(downInfo.packageName);
    holder.item.setDownloadUrl(downInfo.downloadUrl);
    holder.item.setStatus(downInfo.status);
    holder.item.setPosition(position);
    holder.item.setFilePath(downInfo.filePath);
    holder.item.setTotalSize(downInfo.totalSize);
    holder.item.setDownloadedSize(downInfo.downloadedSize);

    holder.titleText.setText(downInfo.appName);

    // Uses the same capped percentage as updateItemProgress, where a zero totalSize yields 0
    // rather than a division by zero.
    int progress = downInfo.totalSize == 0 ? 0 : (int) ((downInfo.downloadedSize * 100) / downInfo.totalSize);
    progress = progress >= 100 ? 100 : progress;

    holder.statusText.setText("");
    // The status number written here is replaced by size text in every branch of the switch below.
    holder.sizeText.setText(new StringBuilder(String.valueOf(downInfo.status)).toString());
    holder.progressBar.setProgress(progress);
    // extraInfo goes into timeText, which only status 0 leaves visible.
    holder.timeText.setText(downInfo.extraInfo);

    String downSize = "";
    String fileSize = "";
    // Both parts carry the unit here, so a partial row reads like 75.0M/150.0M. Only statuses 4, 6
    // and 7 show the downloaded part.
    if (downInfo.totalSize < 1024 * 1024 * 1024) {
      downSize =
          new DecimalFormat("0.0").format((float) ((float) downInfo.totalSize / (float) 1024)
              / (float) 1024)
              + "M";
      fileSize =
          new DecimalFormat("0.0").format((float) ((float) downInfo.downloadedSize / (float) 1024)
              / (float) 1024)
              + "M";
    } else {
      downSize =
          new DecimalFormat("0.0").format((float) ((float) downInfo.totalSize / 1024 / 1024)
              / (float) 1024)
              + "G";
      fileSize =
          new DecimalFormat("0.0").format((float) ((float) downInfo.downloadedSize / 1024 / 1024)
              / (float) 1024)
              + "G";

    }

    holder.timeText.setVisibility(View.GONE);
    switch (downInfo.status) {
      case 0:
        holder.sizeText.setText(downSize);
        holder.timeText.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        holder.actionButton.setText(activity.getResources()
            .getString(2131427860));
        break;
      case 1:
        holder.sizeText.setText(downSize);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(progress);
        holder.actionButton.setText(activity.getResources().getString(2131427864));
        break;
      case 2:

        holder.sizeText.setText(downSize);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(progress);
        holder.actionButton.setText(activity.getResources().getString(2131427859));
        break;
      case 3:
        holder.sizeText.setText(downSize);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(progress);
        holder.actionButton.setText(activity.getResources().getString(2131427859));
        break;
      // Status 4 shows the record's own statusText rather than a caller-supplied message.
      case 4:
        holder.sizeText.setText(fileSize + '/' + downSize);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.statusText.setText(downInfo.statusText);
        holder.actionButton.setText(activity.getResources().getString(2131427859));
        break;
      case 5:
        holder.sizeText.setText(downSize);
        holder.progressBar.setProgress(100);
        holder.progressBar.setVisibility(View.GONE);
        holder.actionButton.setText(activity.getResources().getString(2131427867));
        break;
      // Status 6 swaps in the alternate drawable. Because the default was set above, a recycled
      // row returns to the default for any other status.
      case 6:
        holder.sizeText.setText(fileSize + '/' + downSize);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.actionButton.setText(activity.getResources().getString(2131427868));
        if (Build.VERSION.SDK_INT >= 21) {
          holder.progressBar.setProgressDrawable(activity.getDrawable(2130837510));
        } else {
          holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
              2130837510));
        }
        break;
      case 7:
        holder.sizeText.setText(fileSize + '/' + downSize);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(progress);
        holder.actionButton.setText(activity.getResources().getString(2131427860));
        break;

      case 8:
        holder.actionButton.setText(activity.getResources().getString(2131427860));
        holder.sizeText.setText(downSize);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(progress);
        break;

      case 9:
        holder.actionButton.setText(activity.getResources().getString(2131427859));
        holder.sizeText.setText(downSize);
        holder.progressBar.setVisibility(View.VISIBLE);
        break;
      // Statuses 33 and 34 are what updateItemStatus stores for 30 to 32, so a rebind keeps the
      // label it set.
      case 33:
        holder.statusText.setText("");
        holder.sizeText.setText(downSize);
        holder.progressBar.setProgress(100);
        holder.actionButton.setText(activity.getResources().getString(2131427370));
        break;
      case 34:
        holder.statusText.setText("");
        holder.sizeText.setText(downSize);
        holder.actionButton.setText(activity.getResources().getString(2131427867));
        break;
      // Any other status shows the total size with the same label as status 0.
      default:
        holder.sizeText.setText(downSize);
        holder.actionButton.setText(activity.getResources().getString(2131427860));
        break;
    }
    // Icons are cached in memory and on disk, so rebinding a row with the same iconUrl can be
    // served from cache.
    DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisk(true).build();
    ImageLoader.getInstance().displayImage(downInfo.iconUrl,
        holder.iconImage, options);
    return convertView;
  }

}
