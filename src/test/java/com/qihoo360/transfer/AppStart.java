package com.qihoo360.transfer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.qihoo360.transfer.ui.activity.SplashActivity;
import com.qihoo360.transfer.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as a phone would (README: mvn -B -ntp test -Dtest=AppStart): the
 * Application, then the launcher SplashActivity; accepts the consent dialog and prints what each
 * screen reached shows. It is a way to run the app, not a test: the build's test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.RwPhoneApplication.class)
public class AppStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        print("Screen " + splash.getClass().getSimpleName(), splash.getWindow().getDecorView());

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof QKAlertDialog && dialog.isShowing()) {
            print("Dialog", dialog.getWindow().getDecorView());
            System.out.println("-> tap \"" + ((QKAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText() + "\"");
            ((QKAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            Activity screen;
            try {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            print("Screen " + screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void print(String title, View root) {
        System.out.println("=== " + title);
        walk(root, "  ");
    }

    private static void walk(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + "[" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                walk(g.getChildAt(i), indent);
            }
        }
    }
}
