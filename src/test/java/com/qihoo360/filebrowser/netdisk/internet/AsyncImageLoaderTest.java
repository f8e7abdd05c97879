package com.qihoo360.filebrowser.netdisk.internet;

import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.qihoo360.filebrowser.netdisk.provider.NetDiskCreateDb;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 网盘缩略图: 后台读好的图, 回到界面线程前不能丢.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

    @Test
    public void aThumbnailLoadedBeforeACollectionStillReachesTheCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        ContentValues row = new ContentValues();
        row.put("server_path", "/photos/a.jpg");
        row.put("file_md5", "a1b2c3");
        new NetDiskCreateDb().getDatabase(context).insert("tbl_file_list", null, row);
        context.getSharedPreferences("netdisk", Context.MODE_PRIVATE).edit().putString("download_path", "").commit();
        File thumb = new File(FileUtils.getThumbnailPath(context, "/photos/a.jpg"));
        thumb.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(thumb);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        AsyncImageLoader loader = new AsyncImageLoader(context);
        final Bitmap[] shown = new Bitmap[1];
        AsyncImageLoader.LoadThumbImage task = new AsyncImageLoader.LoadThumbImage(loader, context,
                "/photos/a.jpg", 0, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap imageBitmap, String imageUrl, int position, String imageName) {
                        shown[0] = imageBitmap;
                    }
                });
        task.doInBackground();
        for (int i = 0; i < 20 && loader.getBitmapCache("/photos/a.jpg") != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        task.onPostExecute(null);
        assertNotNull(shown[0]);
    }
}
