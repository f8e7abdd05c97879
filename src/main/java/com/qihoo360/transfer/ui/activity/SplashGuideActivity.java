/*
 * On launch, picks an activity of this app from the running tasks and restarts it, then closes
 * itself. getTopTransferActivity scans up to 30 tasks for the first whose top or base activity
 * belongs to the transfer package and is not in skipActivities. onCreate maps the file browser
 * screen to the send main screen and starts the chosen class by explicit component, with its name
 * in the "jumpto" extra. The activity shows no screen of its own and finishes whether or not a
 * target was found.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.ArrayList;
import java.util.List;

public class SplashGuideActivity extends Activity {

    public static ArrayList transferActivities;
    static {
        transferActivities = new ArrayList();
        transferActivities.add("com.qihoo360.transfer.ui.activity.SendMainActivity");
        transferActivities.add("com.qihoo360.transfer.ui.activity.SendDataActivity");
        transferActivities.add("com.qihoo360.transfer.ui.activity.SendFinishActivity");
        transferActivities.add("com.qihoo360.transfer.ui.activity.ReceiveDataActivity");
        transferActivities.add("com.qihoo360.transfer.ui.activity.ReceiveFinishActivity");
        transferActivities.add("com.qihoo360.transfer.ui.activity.RestoreContactFinishActivity");
        transferActivities.add("com.qihoo360.transfer.ui.activity.RecoringDataActivity");

        transferActivities.add("com.qihoo360.transfer.ui.activity.RestoreContactFinishActivity");
        transferActivities.add("com.qihoo360.transfer.ui.activity.RestoreContactProcessActivity");
        transferActivities.add("com.qihoo360.transfer.ui.activity.RestoreDataOnlyActivity");
        transferActivities.add("com.qihoo360.transfer.ui.activity.RestoreContactProcessActivity");
        transferActivities.add("com.qihoo360.transfer.ui.activity.ReceiveSoftActivity");
        
        
    }
    /**
     * Class names never returned as a target, so the splash and main tab screens are passed over
     * when searching tasks.
     */
    public static ArrayList skipActivities;
    static {
        skipActivities = new ArrayList();
        skipActivities.add("com.qihoo360.transfer.ui.activity.SplashActivity");
        skipActivities.add("com.qihoo360.transfer.ui.activity.MainTabActivity");
    }

    private Button primaryButton = null;
    private Button secondaryButton = null;

    /**
     * Returns the class name of the first matching task's top activity, else that task's base
     * activity, else null.
     */
    private String getTopTransferActivity() {

        try {
            ActivityManager am = (ActivityManager) super.getSystemService(Context.ACTIVITY_SERVICE);
            // The returned list holds at most 30 tasks, and the first task that matches wins.
            List<RunningTaskInfo> taskInfos = am.getRunningTasks(30);

            for (RunningTaskInfo task : taskInfos) {

                Log.e("【id=" + task.id + "】,", task.baseActivity.getClassName());
                String topActivityName = task.topActivity.getClassName();
                String baseActivityName = task.baseActivity.getClassName();
                // The top activity takes priority. For example, a task whose top is another
                // package's screen and whose base is SendMainActivity fails this test and yields
                // SendMainActivity through the branch below.
                if (!TextUtils.isEmpty(topActivityName)
                        && task.topActivity.getPackageName().equals(
                                "com.qihoo360.transfer") && !skipActivities.contains(topActivityName)) {

                    return topActivityName;
                } else if (!TextUtils.isEmpty(topActivityName)
                        && task.baseActivity.getPackageName().equals(
                                "com.qihoo360.transfer") && !skipActivities.contains(baseActivityName)) {

                    return baseActivityName;
                }
            }

        } catch (Exception e) {
            Log.e("Guide", "[SplashActivity][listActivity][error]" + e);
        }
        // Also reached when any task lookup throws, since the exception is only logged.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String topActivityString = getTopTransferActivity();
            // Skips the jump when nothing was found or when the found task is this activity
            // itself, so it does not relaunch itself.
            if (!TextUtils.isEmpty(topActivityString) && !"com.qihoo360.transfer.ui.activity.SplashGuideActivity".equals(topActivityString)) {
                {
                    try {
                        // The file browser is not reopened directly; the user lands on the send
                        // main screen instead.
                        if ("com.qihoo360.transfer.ui.activity.FileBrowserActivity".equals(topActivityString)) {
                            topActivityString = "com.qihoo360.transfer.ui.activity.SendMainActivity";
                        }
                        Intent jumpToIntent = new Intent();
                        jumpToIntent.setComponent(new ComponentName("com.qihoo360.transfer", topActivityString));
                        jumpToIntent.putExtra("jumpto", topActivityString);
                        jumpToIntent.setAction(Intent.ACTION_MAIN);
                        startActivity(jumpToIntent);
                    } catch (Exception e) {
                        Log.e("SplashActivity", "[onCreate][Exception]" + e);
                    }
                }
            }

        } catch (Exception e) {
            Log.e("Guide", "[SplashActivity][onCreate][error]" + e);
        }
        // Runs on every path, including after a failed start, so this activity never stays open.
        finish();

    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.activity_main_tab);
        super.onDestroy();
    }

}
