package com.qihoo360.mobilesafe.businesscard.data;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 壁纸：发送前把当前壁纸存成缓存目录下的 wallpaper 文件，接收后把文件解码成位图
 */
public final class WallpaperUtils {

    private WallpaperUtils() {
    }

    /**
     * 当前壁纸存到 TransferFileUtils.getWallpaperFile()，返回其路径；取不到壁纸或写入失败返回 null
     */
    public static String getWallpaperPath() {
        TransferApplication context = TransferApplication.getInstance();
        File file = TransferFileUtils.getWallpaperFile();
        if (context == null || file == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
            if (drawable == null) {
                return null;
            }
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int w = Math.max(1, drawable.getIntrinsicWidth());
                int h = Math.max(1, drawable.getIntrinsicHeight());
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
            if (bitmap == null) {
                return null;
            }
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("Wallpaper", "[getWallpaperPath][error] " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 解码收到的壁纸文件
     */
    public static Bitmap decodeWallpaper(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
