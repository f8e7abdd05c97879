package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The valuation tab opens the assessment for Chinese locales and, elsewhere, only tells that the
 * area is not served.
 */
@RunWith(RobolectricTestRunner.class)
public class ValuationTabTest {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void valuationButtonOpensTheAssessment() {
        TransferPhoneValuationActivity tab = Robolectric.buildActivity(TransferPhoneValuationActivity.class).setup().get();
        tab.findViewById(R.id.valuation_btn).performClick();
        Intent started = shadowOf(tab).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AssessmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("008", started.getStringExtra("channel"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void otherAreasGetTheUnsupportedNotice() {
        TransferPhoneValuationActivity tab = Robolectric.buildActivity(TransferPhoneValuationActivity.class).setup().get();
        tab.findViewById(R.id.valuation_btn).performClick();
        assertNull(shadowOf(tab).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
