package com.qihoo360.transfer.category.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.send.TransferItem;
import com.qihoo360.transfer.send.TransferListener;
import com.qihoo360.transfer.util.TransferFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设置项"壁纸": 旧手机把当前壁纸存成文件排进发送队列; 新手机收到后把它设为系统壁纸, 进度走到 100。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTransferItemTest.SystemWallpaper.class)
public class WallpaperTransferItemTest {

    /**
     * Stand-in for the system wallpaper: Robolectric 4.18's own WallpaperManager shadow needs
     * android.app.wallpaper classes that android-all 15 lacks, so it cannot load here.
     */
    @Implements(WallpaperManager.class)
    public static class SystemWallpaper {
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

    private final List<Object[]> pending = new ArrayList<Object[]>();
    private final List<Long> progress = new ArrayList<Long>();
    private final List<String> titles = new ArrayList<String>();

    private final TransferListener listener = new TransferListener() {
        @Override
        public void addPending(String path, String type, Object entry) {
            pending.add(new Object[]{path, type, entry});
        }

        @Override
        public void onProgress(long value, String title, TransferItem entry) {
            progress.add(value);
            titles.add(title);
        }
    };

    @Before
    public void noWallpaperYet() {
        SystemWallpaper.current = null;
    }

    private static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void receivedWallpaperBecomesTheSystemWallpaper() throws Exception {
        TransferApplication app = TransferApplication.getInstance();
        File received = new File(app.getCacheDir(), "received-wallpaper.png");
        FileOutputStream out = new FileOutputStream(received);
        picture(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        WallpaperTransferItem item = new WallpaperTransferItem();
        item.handleFiles(new ArrayList(Arrays.asList(received)), listener);

        Bitmap wallpaper = SystemWallpaper.current;
        assertNotNull(wallpaper);
        assertEquals(6, wallpaper.getWidth());
        assertEquals(Color.RED, wallpaper.getPixel(1, 1));
        assertEquals(Arrays.asList(100L, 100L), progress);
        assertEquals(app.getString(com.qihoo360.transfer.R.string.wallpaper_transfer_item_0b0119), titles.get(0));
    }

    @Test
    public void missingReceivedFileLeavesTheWallpaperAlone() {
        TransferApplication app = TransferApplication.getInstance();
        WallpaperTransferItem item = new WallpaperTransferItem();
        item.handleFiles(new ArrayList(Arrays.asList(new File(app.getCacheDir(), "gone.png"))), listener);

        assertNull(SystemWallpaper.current);
        assertEquals(Arrays.asList(100L, 100L), progress);
    }

    @Test
    public void currentWallpaperIsQueuedAsAFile() throws Exception {
        TransferApplication app = TransferApplication.getInstance();
        WallpaperManager.getInstance(app).setBitmap(picture(Color.BLUE));

        new WallpaperTransferItem().setListener(listener);

        assertEquals(1, pending.size());
        assertEquals(TransferFileUtils.getWallpaperFile().getAbsolutePath(), pending.get(0)[0]);
        assertEquals("Wallpaper", pending.get(0)[1]);
        Bitmap queued = BitmapFactory.decodeFile((String) pending.get(0)[0]);
        assertEquals(6, queued.getWidth());
        assertEquals(Color.BLUE, queued.getPixel(1, 1));
    }
}
