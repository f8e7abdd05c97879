package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The standalone feichuan screens open: each is started as the app starts it and is left
 * running with its content shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FeichuanScreensTest {

    private void opens(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertNotNull(screen.getSimpleName(), activity.findViewById(android.R.id.content));
        assertFalse(screen.getSimpleName() + " finished", activity.isFinishing());
    }

    @Test
    public void receivedScreensOpen() {
        opens(ReceivedActivity.class, null);
        opens(ReceivedImageActivity.class, null);
        opens(ReceivedAppActivity.class, null);
        opens(ReceivedMusicActivity.class, null);
        opens(ReceivedVideoActivity.class, null);
        opens(ReceivedOtherActivity.class, null);
        Intent album = new Intent(RuntimeEnvironment.getApplication(), ReceivedAlbumImageActivity.class);
        album.putExtra("album", "Camera");
        album.putExtra("md5", "no-such-album");
        opens(ReceivedAlbumImageActivity.class, album);
    }

    @Test
    public void groupAndMenuScreensOpen() {
        opens(MenuActivity.class, null);
        opens(ShowGroupActivity.class, null);
        opens(ReceivingActivity.class, null);
        opens(AppGuideActivity.class, null);
    }

    @Test
    public void groupScreensOpen() {
        opens(ChoosenFileActivity.class, null);
        Intent preview = new Intent(RuntimeEnvironment.getApplication(),
                com.qihoo360.feichuan.activity.view.BasePhotoPreviewActivity.class);
        preview.putExtra("position", 0);
        opens(com.qihoo360.feichuan.activity.view.BasePhotoPreviewActivity.class, preview);
    }
}
