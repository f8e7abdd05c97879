package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The older version's guide trampoline: with no screen of this app running it opens nothing and
 * closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashGuideActivityTest {

    @Test
    public void withNoRunningScreenItOpensNothingAndFinishes() {
        ActivityController<SplashGuideActivity> controller =
                Robolectric.buildActivity(SplashGuideActivity.class).create();
        SplashGuideActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
