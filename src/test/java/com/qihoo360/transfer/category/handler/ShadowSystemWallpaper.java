package com.qihoo360.transfer.category.handler;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the system wallpaper: Robolectric 4.18's own WallpaperManager shadow needs the
 * android.app.wallpaper classes of API 36, which android-all 15 lacks, so WallpaperManager cannot
 * load under it. Holds the bitmap last set and hands it back as the current wallpaper.
 */
@Implements(WallpaperManager.class)
public class ShadowSystemWallpaper {
    static Bitmap current;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        current = bitmap;
        return 1;
    }

    @Implementation
    protected Drawable getDrawable() {
        return current == null ? null : new BitmapDrawable(current);
    }
}
