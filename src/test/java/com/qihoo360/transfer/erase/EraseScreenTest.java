package com.qihoo360.transfer.erase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.EraseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The erase screen opens with its category list and smash button.
 */
@RunWith(RobolectricTestRunner.class)
public class EraseScreenTest {

    @Test
    public void eraseScreenOpens() {
        EraseActivity activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.button_smash));
        assertNotNull(activity.findViewById(R.id.erase_list_view));
    }
}
