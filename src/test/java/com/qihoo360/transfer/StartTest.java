package com.qihoo360.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.qihoo360.transfer.ui.activity.SplashActivity;
import com.qihoo360.transfer.ui.activity.TransferActivity;
import com.qihoo360.transfer.util.PermissionUtils;
import com.qihoo360.transfer.util.QdasUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;


/**
 * The app's start: TransferApplication, the launcher SplashActivity with its consent dialog, then
 * the home screen TransferActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** A 360 OS phone in network-access (RW) mode: the consent dialog comes first. */
    public static class RwPhoneApplication extends TransferApplication {
        @Override
        public void onCreate() {
            ShadowSystemProperties.override("ro.build.uiversion", "360UI V3.0");
            ShadowSystemProperties.override("persist.qiku.defaultmode", "1");
            super.onCreate();
        }
    }

    private static final String[] START_PERMISSIONS = {
            android.Manifest.permission.WRITE_SETTINGS,
    };

    @After
    public void resetProperties() {
        ShadowSystemProperties.reset();
    }

    private static void grantAll(Application app) {
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        shadowOf(app).grantPermissions(START_PERMISSIONS);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(application = RwPhoneApplication.class)
    public void consentAcceptedOpensHomeWithItsTwoButtons() {
        Application app = RuntimeEnvironment.getApplication();
        grantAll(app);
        assertFalse("RW mode on 360 OS waits for consent",
                TransferApplication.getInstance().isHadWritePre());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.windowFocusChanged(true);
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("consent dialog", dialog instanceof QKAlertDialog);
        assertTrue(dialog.isShowing());
        QKAlertDialog consent = (QKAlertDialog) dialog;
        Button agree = consent.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.cta_agree), agree.getText().toString());

        agree.performClick();
        idle();

        assertFalse(consent.isShowing());
        assertEquals(1, GlobalPreference.get().getPromptStatus(app));
        assertTrue(TransferApplication.getInstance().isHadWritePre());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("home started", next);
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        TransferActivity home = Robolectric.buildActivity(TransferActivity.class, next).setup().get();
        Button oldPhone = (Button) home.findViewById(R.id.old_phone);
        Button newPhone = (Button) home.findViewById(R.id.new_phone);
        assertEquals(View.VISIBLE, oldPhone.getVisibility());
        assertEquals(View.VISIBLE, newPhone.getVisibility());
        assertTrue(oldPhone.getText().length() > 0);
        assertTrue(newPhone.getText().length() > 0);
        assertEquals(app.getString(R.string.app_name), ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void withoutConsentModeTheSplashGoesHomeWhenNoAdComes() {
        Application app = RuntimeEnvironment.getApplication();
        grantAll(app);
        assertTrue("no RW mode: nothing to consent to", TransferApplication.getInstance().isHadWritePre());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.windowFocusChanged(true);
        // MSG_LOAD_AD after 300 ms, then the ad service answers "no ad" and the home screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no consent dialog", dialog == null || !dialog.isShowing());
        // the ad loader answers from its task thread: wait for it without moving the clock
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertNotNull("home started without waiting for the 5 s timeout", next);
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(application = RwPhoneApplication.class)
    public void refusedPermissionsAreAskedAgainOrSentToSettings() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalPreference.get().setPromptStatus(app, 1);
        grantAll(app);
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_SMS, android.Manifest.permission.CAMERA);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = splash.get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(java.util.Arrays.asList(android.Manifest.permission.READ_SMS, android.Manifest.permission.CAMERA),
                java.util.Arrays.asList(asked));

        // The camera is allowed, SMS refused once: only SMS is asked for again.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_SMS, true);
        activity.onRequestPermissionsResult(1002, asked, new int[] { 0, -1 });
        assertEquals(java.util.Collections.singletonList(android.Manifest.permission.READ_SMS),
                java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Refused with "don't ask again": the dialog leads to the app's settings page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_SMS, false);
        activity.onRequestPermissionsResult(1002, new String[] { android.Manifest.permission.READ_SMS }, new int[] { -1 });
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QKAlertDialog && dialog.isShowing());
        Button gotoSet = ((QKAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.goto_set), gotoSet.getText().toString());
        gotoSet.performClick();
        idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }

    /** A 360 OS phone in mass-production (LC) mode whose ROM forces the safety dialog. */
    public static class ForcedSafeDialogApplication extends TransferApplication {
        @Override
        public void onCreate() {
            ShadowSystemProperties.override("ro.build.uiversion", "360UI V3.0");
            ShadowSystemProperties.override("persist.qiku.defaultmode", "0");
            ShadowSystemProperties.override("ro.qiku.app.safetydialog", "1");
            QdasUtil.qdasEnable = true;
            super.onCreate();
        }
    }

    @Test
    @Config(application = ForcedSafeDialogApplication.class)
    public void forcedSafetyDialogOverridesLcModeAndStopsAnalytics() {
        assertFalse("consent pending as in RW mode", TransferApplication.getInstance().isHadWritePre());
        assertFalse("no analytics while the safety dialog is forced", QdasUtil.qdasEnable);

        GlobalPreference.get().setPromptStatus(RuntimeEnvironment.getApplication(), 1);
        assertTrue(TransferApplication.getInstance().isHadWritePre());
    }
}
