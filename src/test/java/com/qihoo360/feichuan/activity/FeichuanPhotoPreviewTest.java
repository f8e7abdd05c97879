package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.view.BasePhotoPreviewActivity;
import com.qihoo360.feichuan.activity.view.BasePhotoPreviewForSelectedActivity;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo previews' titles name the photo shown, also after paging to another one: a received
 * album's photos opened from the album screen, and an album's photos opened from the image tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FeichuanPhotoPreviewTest {

    @Test
    public void previewTitleNamesThePhotoShown() {
        List<History_FileInfo> photos = new ArrayList<History_FileInfo>();
        for (String name : new String[] {"one.jpg", "two.jpg", "three.jpg"}) {
            History_FileInfo f = new History_FileInfo();
            f.type = "recv";
            f.fileType = "IMAGE";
            f.fileName = name;
            f.savePath = "/sdcard/Feichuan/Camera/" + name;
            f.md5 = name;
            f.parentMd5 = "album1";
            f.groupMd5 = "g1";
            f.state = 2;
            photos.add(f);
        }
        DataCenter.getInstance().getDbOperator().saveFileInfos(photos);

        Intent albumIntent = new Intent(RuntimeEnvironment.getApplication(), ReceivedAlbumImageActivity.class);
        albumIntent.putExtra("album", "Camera");
        albumIntent.putExtra("md5", "album1");
        ReceivedAlbumImageActivity album = Robolectric.buildActivity(ReceivedAlbumImageActivity.class, albumIntent)
                .setup().get();
        GridView grid = album.findViewById(R.id.album_grid);
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(album).getNextStartedActivity();

        BasePhotoPreviewActivity preview = Robolectric.buildActivity(BasePhotoPreviewActivity.class, open)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = preview.findViewById(R.id.photo_title);
        assertEquals("one.jpg", title.getText().toString());

        ((ViewPager) preview.findViewById(R.id.vp_base_app)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("three.jpg", title.getText().toString());
        assertEquals("3/3", ((TextView) preview.findViewById(R.id.tv_percent_app)).getText().toString());
    }

    @Test
    public void selectPreviewTitleNamesThePhotoShown() {
        // the image tab opens the preview of an album's photo by album name and index
        List<ImageInfo> images = new ArrayList<ImageInfo>();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            ImageInfo info = new ImageInfo();
            info.fileName = name;
            info.filePath = "/sdcard/DCIM/Camera/" + name;
            images.add(info);
        }
        DataCenter.getInstance().allImageListMap.put("Camera", images);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BasePhotoPreviewForSelectedActivity.class);
        open.putExtra("position", 1);
        open.putExtra("album", "Camera");

        BasePhotoPreviewForSelectedActivity preview = Robolectric.buildActivity(
                BasePhotoPreviewForSelectedActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = preview.findViewById(R.id.title);
        assertEquals("b.jpg", title.getText().toString());

        ((ViewPager) preview.findViewById(R.id.photo_pager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a.jpg", title.getText().toString());
    }
}
