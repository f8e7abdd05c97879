package com.zenlalio.middleware.task;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A message or feedback task tells its listener how it went.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataTaskTest {

    @Test
    public void aMessageTheServerGivesNoReplyToEndsInFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> outcomes = new ArrayList<String>();
        // the push server can't be had, so no reply comes
        new DataTask(activity, new MessageInfo("hello"), new ResultCallback() {
            @Override
            public void onSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onFailure() {
                outcomes.add("failure");
            }
        }).run();

        assertEquals("[failure]", outcomes.toString());
    }

    @Test
    public void aFeedbackFetchTheServerGivesNoReplyToEndsInFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> outcomes = new ArrayList<String>();
        // the push server can't be had, so no feedback reply comes
        new FeedbackTask(activity, new StatusListener() {
            @Override
            public void onSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onFailure() {
                outcomes.add("failure");
            }
        }).run();

        assertEquals("[failure]", outcomes.toString());
    }
}
