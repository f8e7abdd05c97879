package com.os360.dotstub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.DownloadMultiTaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The user installs a downloaded app through the SDK's install builder: the installer's answer
 * (success) reaches the SDK, which reports the app installed and drops its download task.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InstallResultTest extends StoreServerSetup {

    @Test
    public void installersAnswerReachesTheSdk() throws Exception {
        final AtomicBoolean installed = new AtomicBoolean();
        DotStub.DownloadMultiTaskBuiler builder = DotStub.getInstance(app).getDownloadMTBuilder();
        builder.buildCallbackListener(new DownloadMultiTaskListener() {
            @Override
            public void updateStatus(String appCode, DataInfo.Status status, int count) {
                if ("com.example.beta".equals(appCode) && status == DataInfo.Status.INSTALL_COMPLETE) {
                    installed.set(true);
                }
            }
        });
        builder.excuteByPackageName(query().get(1));
        waitFor(new Condition() {
            public boolean met() {
                DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.beta");
                return task != null && task.status == DataInfo.Status.DOWN_COMPLETE;
            }
        });

        DotStub.getInstance(app).getInstallBuiler().buildByPakgeName("com.example.beta").executeInstall();
        // Robolectric's installer answers at once but without a status; a phone's installer
        // answers the same broadcast with one.
        Intent answer = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getAction() != null && sent.getAction().endsWith(".dotstub.INSTALL_RESULT")) {
                answer = sent;
            }
        }
        app.sendBroadcast(new Intent(answer).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        waitFor(new Condition() {
            public boolean met() {
                return installed.get()
                        && DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.beta") == null;
            }
        });
    }
}
