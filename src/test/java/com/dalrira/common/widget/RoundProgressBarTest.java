package com.dalrira.common.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the round progress bar draws.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundProgressBarTest {

    @Test
    public void barShowsItsPercentageInTheCentre() {
        RoundProgressBar bar = new RoundProgressBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 100, 100);
        final List<String> texts = new ArrayList<String>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        bar.draw(canvas);
        assertEquals("[0%]", texts.toString());
    }
}
