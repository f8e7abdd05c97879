package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.qihoo360.feichuan.activity.AboutActivity;
import com.qihoo360.feichuan.activity.MenuActivity;
import com.qihoo360.feichuan.activity.WebDocActivity;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.StartTest;
import com.qihoo360.transfer.download.DownLoadManager;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen's rows, the licence and privacy pages, the feichuan about page, the taps on
 * download notifications and the one-key installer each open from their route.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRoutesTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent clickAndGetStarted(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started for view " + viewId, started);
        return started;
    }

    private static <T extends Activity> T assertOpens(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        assertNotNull(opened);
        return opened;
    }

    private static void collectSpans(View view, List<ClickableSpan> out) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                out.add(span);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSpans(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void settingRowsAskForTheInstallServiceAndThePolicyPageOpens() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(setting.getString(R.string.setting_info),
                ((TextView) setting.findViewById(R.id.menu_title)).getText().toString());

        // Ticking the auto-install row while its accessibility service is off asks for it and
        // leads to the system's accessibility settings.
        CheckBox install = (CheckBox) setting.findViewById(R.id.install_layout).findViewById(R.id.cb_setting);
        install.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QKAlertDialog && dialog.isShowing());
        ((QKAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent system = shadowOf(setting).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, system.getAction());

        // The privacy page opens through its own starter with its title and address.
        PrivacyPolicyActivity.startActivity(setting, R.string.web_user_safe,
                "http://www.vendor.example/docs/baohuzhengce.html");
        Intent policy = shadowOf(setting).getNextStartedActivity();
        PrivacyPolicyActivity page = assertOpens(policy, PrivacyPolicyActivity.class);
        assertEquals(setting.getString(R.string.web_user_safe),
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        page.findViewById(R.id.indicator).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(application = StartTest.RwPhoneApplication.class)
    public void consentDialogLinksOpenTheLicenceAndThePolicy() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true).get();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof QKAlertDialog && consent.isShowing());

        List<ClickableSpan> links = new ArrayList<ClickableSpan>();
        collectSpans(consent.getWindow().getDecorView(), links);
        assertEquals(2, links.size());
        String[] docs = { "fuwuxieyi", "baohuzhengce" };
        for (int i = 0; i < links.size(); i++) {
            links.get(i).onClick(null);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertTrue(page.getDataString(), page.getDataString().contains(docs[i]));
        }
        assertTrue("the dialog stays for the answer", consent.isShowing());
    }

    @Test
    public void feichuanMenuOpensAboutAndTheDocPages() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        AboutActivity about = assertOpens(clickAndGetStarted(menu, R.id.menu_about), AboutActivity.class);

        Intent licence = clickAndGetStarted(about, R.id.tv_user_doc);
        assertEquals("UserSafe", licence.getStringExtra("from"));
        assertOpens(licence, WebDocActivity.class);

        Intent help = clickAndGetStarted(menu, R.id.menu_use_help);
        assertEquals("UseHelp", help.getStringExtra("from"));
        assertOpens(help, WebDocActivity.class);
    }

    @Test
    public void downloadNotificationTapsOpenTheApkOrHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "game.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile() || apk.exists());

        DownLoadManager manager = DownLoadManager.getInstance();
        manager.addNotication(apk.getPath(), "游戏", "com.example.game", null);
        manager.addNotication(new File(app.getFilesDir(), "gone.apk").getPath(), "阅读", "com.example.reader", null);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification first = shadowOf(nm).getNotification(0);
        Notification last = shadowOf(nm).getNotification(1);
        assertEquals("游戏", first.extras.getString(Notification.EXTRA_TITLE));

        // The first tap opens the downloaded APK in the installer.
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals("com.example.game", tap.getStringExtra("pkgName"));
        Activity trampoline = assertOpens(tap, NotificationFirstActivity.class);
        Intent next = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("application/vnd.android.package-archive", next.getType());
        assertTrue(trampoline.isFinishing());

        // The second notification's APK is gone: its tap goes to the app's home.
        tap = shadowOf(last.contentIntent).getSavedIntent();
        trampoline = assertOpens(tap, NotificationLastActivity.class);
        assertEquals("com.qihoo360.transfer.action.HOME", shadowOf(trampoline).getNextStartedActivity().getAction());
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void oldScreensOpenTheSettingsChoiceAndTheOneKeyInstaller() {
        // The send page's settings row opens the settings choice once settings were found.
        AppInit.getInstance().getScanner().getSummary().put("ringtone", new ArrayList<Object>());
        SendMainActivity send = Robolectric.buildActivity(SendMainActivity.class).setup().get();
        idle();
        View row = send.findViewById(R.id.check_validate).findViewById(R.id.list_button_left_image);
        row.performClick();
        idle();
        Intent choose = shadowOf(send).getNextStartedActivity();
        assertNotNull("settings row started nothing", choose);
        assertEquals(FileCategory.OTHER, choose.getSerializableExtra("Category"));
        assertOpens(choose, ChooseSettingActivity.class);

        // The received-apps screen's installer button opens the one-key installer.
        ReceiveSoftActivity soft = Robolectric.buildActivity(ReceiveSoftActivity.class).setup().get();
        new InstallerClickListener(soft).onClick(null);
        assertOpens(shadowOf(soft).getNextStartedActivity(), OneKeyInstallerActivity.class);
    }
}
