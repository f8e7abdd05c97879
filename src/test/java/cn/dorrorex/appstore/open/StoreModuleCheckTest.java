package cn.dorrorex.appstore.open;

import android.content.Context;

import com.os360.dotstub.StoreServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The application's start checks the store SDK's download module on the store server stand-in
 * (appstore.base.url) and reads its answer: the check is recorded as done.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoreModuleCheckTest extends StoreServerSetup {

    @Test
    public void appStartReadsTheModuleCheckAnswer() throws Exception {
        waitFor(() -> app.getSharedPreferences("downmod", Context.MODE_PRIVATE).getLong("last_check_mod", 0) > 0);
    }
}
