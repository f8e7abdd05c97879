/*
 * Wallpaper category of the transfer list. setListener queues the current wallpaper path reported
 * by WallpaperUtils; handleFiles decodes each existing file and installs it with WallpaperManager,
 * reporting stepped progress and a closing 100. Item count comes from the scanner's "wallpaper"
 * summary, size from TransferManager's file count, and completed size is a fixed 1.
 */
package com.qihoo360.transfer.category.handler;

import android.app.WallpaperManager;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.CardScanner;
import com.qihoo360.mobilesafe.businesscard.data.WallpaperUtils;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.send.TransferItem;
import com.qihoo360.transfer.send.TransferListener;
import com.qihoo360.transfer.send.TransferManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WallpaperTransferItem
    implements TransferItem
{
    private Context context;
    /**
     * Set to true after each file is handled, whether or not the wallpaper was installed; only the
     * debug log reads it.
     */
    private boolean restored;
    private String title;

    public WallpaperTransferItem()
    {
        restored = false;
        title = "";
        context = TransferApplication.getInstance();
        title = context.getResources().getString(R.string.wallpaper_transfer_item_0b0119);
    }

    @Override
    public final long getCompletedSize()
    {
        return 1L;
    }

    @Override
    public final int getItemCount()
    {
        CardScanner scanner = AppInit.getInstance().getCardScanner();
        Context context1 = context;
        List list = (List)scanner.getSummary().get("wallpaper");
        if(list == null)
        {
            return 0;
        } else
        {
            return list.size();
        }
    }

    @Override
    public final String getKey()
    {
        return "Wallpaper";
    }

    @Override
    public final long getSize()
    {
        return TransferManager.getInstance().getFileCount("Wallpaper");
    }

    @Override
    public final String getTitle()
    {
        if(context != null)
            return context.getResources().getString(R.string.wallpaper_transfer_item_0b0117);
        return "";
    }

    @Override
    public final boolean handleFiles(ArrayList files, TransferListener listener)
    {
        // Empty or null input returns before the step division.
        if(files == null || files.size() == 0)
            return false;
        // Integer step: 3 files give 33 each, ending at 99 before the final 100.
        int step = 100 / files.size();
        int progress = 0;
        for(Iterator iterator = files.iterator(); iterator.hasNext();)
        {
            File file = (File)iterator.next();
            // Missing or null files are skipped but still advance the progress.
            if(file != null && file.exists())
            {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(TransferApplication.getInstance());
                try
                {
                    // A decode or setBitmap failure is logged and the loop goes on; each
                    // successful call replaces the wallpaper, so the last good file stays set.
                    wallpaperManager.setBitmap(WallpaperUtils.decodeWallpaper(file.getAbsolutePath()));
                }
                catch(Exception exception)
                {
                    Log.e("Wallpaper", (new StringBuilder(" [setWallpaper][error] ")).append(exception).toString());
                    exception.printStackTrace();
                }
            }
            restored = true;
            if(DebugConfig.DEBUG)
                Log.i("REC", (new StringBuilder("\u8FD8\u539F\u58C1\u7EB8\uFF1A")).append(restored).toString());
            if(listener != null)
            {
                progress += step;
                listener.onProgress(progress, title, this);
            }
        }

        if(listener != null)
            listener.onProgress(100L, title, this);
        // The result is false whatever was installed.
        return false;
    }

    @Override
    public final void setListener(TransferListener listener)
    {
        // Nothing is queued for a null listener or an empty path; no extra value goes with the
        // wallpaper entry.
        if(listener != null)
        {
            String wallpaperPath = WallpaperUtils.getWallpaperPath();
            if(!TextUtils.isEmpty(wallpaperPath))
                listener.addPending(wallpaperPath, "Wallpaper", null);
        }
    }
}
