package com.norrinix.activities.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norrinix.aidl.AppDetails;
import com.norrinix.common.keyguard.KeyguardHelper;
import com.norrinix.loader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ad loader's app details page opens for an advertised app and shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDetailsActivityTest {

    @Test
    public void detailsPageShowsTheAdvertisedApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppDetails details = new AppDetails();
        details.setUuid("ad-1");
        details.setPackageName("com.example.adapp");
        details.setAppName("示例应用");
        details.setIntroduction("一个用于展示的应用");
        details.setPkgSize(3 * 1024 * 1024);
        Intent intent = KeyguardHelper.resolveDetailsIntent(app).putExtra("intent_app_details", details);

        AppDetailsActivity activity = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("示例应用", ((TextView) activity.findViewById(R.id.details_app_name)).getText().toString());
        assertEquals("一个用于展示的应用",
                ((TextView) activity.findViewById(R.id.text_summary_content)).getText().toString());
    }
}
