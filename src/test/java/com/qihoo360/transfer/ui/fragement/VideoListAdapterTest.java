package com.qihoo360.transfer.ui.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.ui.engine.FileCacheManagerImpl;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.transfer.ui.activity.FileChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * 视频选择列表: 行被复用后, 先前那个视频的缩略图做好了也不画到这一行上.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListAdapterTest {

    @Test
    public void thumbnailOfAVideoScrolledAwayStaysOffTheReusedRow() throws Exception {
        VideoInfo first = new VideoInfo();
        first.filePath = "/sdcard/DCIM/a.mp4";
        VideoInfo second = new VideoInfo();
        second.filePath = "/sdcard/DCIM/b.mp4";
        second.thumbpath = "-1";
        int w = Utils.dip2px(FastTransferApplication.getInstance(), 128.0F);
        int h = Utils.dip2px(FastTransferApplication.getInstance(), 104.0F);
        assertTrue(FileCacheManagerImpl.getInstance().saveThumbnailToFile(
                Md5Util.md5(first.filePath + "_" + w + "X" + h), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        Intent intent = new Intent(FastTransferApplication.getInstance(), FileChooseActivity.class).putExtra("type", "VIDEO");
        FileChooseActivity activity = Robolectric.buildActivity(FileChooseActivity.class, intent).setup().get();
        VideoFragment fragment = (VideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.right_frag);
        VideoListAdapter adapter = new VideoListAdapter(fragment, activity);
        adapter.videoInfoList = Arrays.asList(first, second);

        View row = adapter.getView(0, null, fragment.videoListView);
        adapter.getView(1, row, fragment.videoListView);
        for (int i = 0; i < 300 && first.thumbpath == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Md5Util.md5(first.filePath + "_" + w + "X" + h), first.thumbpath);
        ImageView icon = ((VideoHolder) row.getTag()).icon;
        assertEquals(R.drawable.transfer_add_dv, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
