/*
 * Shows the result of a contact restore from the intent extras isSuccess, total and dealed. A
 * success adds one done row to the result list. A failure adds a dealed/total row and switches the
 * icon, background, title and button text to their failure versions. Taps on list items go through
 * RestoreFinishItemListener to handleResultClick, and the finish button closes the screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.ui.view.XUITransferFinishedListView;
import com.qihoo360.transfer.util.TransferFileUtils;

public class RestoreContactFinishActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so handleResultClick sees the result from the most recent onCreate of any instance.
     */
    static boolean restoreSucceeded = false;
    private RelativeLayout contentLayout = null;
    private Button finishButton;
    private XUITransferFinishedListView resultListView = null;

    // 打开联系人界面，或在恢复失败时提示
    static void handleResultClick(RestoreContactFinishActivity activity, boolean openContacts) {
        if (!openContacts) {
            if (!restoreSucceeded) {
                Toast.makeText(activity, R.string.restore_failed, Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Contacts.People.CONTENT_URI);
                activity.startActivityForResult(intent, 0);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.open_contacts_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_button:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransferFileUtils.clearDuplicateFlags();
        setContentView(R.layout.restore_activity_finish);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        String fromWhere = getIntent().getStringExtra("from");
        Log.e("RestoreContactFinishActivity", "******* come from where " + fromWhere);

        finishButton = (Button) findViewById(R.id.finish_button);
        finishButton.setOnClickListener(this);

        contentLayout = (RelativeLayout) findViewById(R.id.finish_rootView);
        resultListView = (XUITransferFinishedListView) findViewById(R.id.finish_result_list);
        resultListView.bindAdapter();

        // The extra defaults to false, so a missing extra is shown as a failure.
        restoreSucceeded = getIntent().getBooleanExtra("isSuccess", false);

        int total = 0;
        int dealed = 0;
        // Both counts default to 0 when absent, and any exception leaves them at 0.
        try {
            total = getIntent().getIntExtra("total", 0);
            dealed = getIntent().getIntExtra("dealed", 0);
        } catch (Exception e) {
        }
        if (restoreSucceeded) {
            resultListView.addItem(true, getString(R.string.restoreContact), getString(R.string.backup_done), true);
        } else {
            // With dealed 30 and total 50, the string "30/50" is inserted into the result format.
            String tips = String.format(getString(R.string.restore_contact_result_title), dealed + "/" + total);
            resultListView.addItem(false, getString(R.string.restoreContact), tips, false);
        }

        // On failure the background drawable is removed first so that the failure colour set after
        // it is what shows.
        if (!restoreSucceeded) {
            contentLayout.setBackgroundResource(0);
            ((ImageView) findViewById(R.id.big_icon)).setImageResource(R.drawable.big_fail_icon);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.finish_bg_color_fail));
            ((TextView) findViewById(R.id.finish_button)).setText(R.string.restore_contact_retry);
            ((TextView) findViewById(R.id.finish_desc_title)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.finish_desc_message)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.finish_button)).setText(R.string.restore_retry);
            ((TextView) findViewById(R.id.finish_desc_title)).setText(R.string.restore_failed);
        }
        ((TextView) findViewById(R.id.finish_desc_message)).setText(getString(R.string.restore_contact_result_title, total));

        // 设置列表项点击监听
        resultListView.setListener(new RestoreFinishItemListener(this));
    }

    @Override
    protected void onDestroy() {
        // Removes the background drawable before the activity is torn down.
        contentLayout.setBackgroundResource(0);
        super.onDestroy();
    }
}
