/*
 * Hosts the contact selection screen. It draws content under a transparent (Lollipop and later) or
 * translucent (KitKat) status bar, sets up the navigation bar title and buttons, and wires the
 * action button. The invitation text comes from the "content" extra, or from a string resource
 * when that extra is missing or empty. A ContactSelectFragment is added into contentView only on
 * first creation. onCountChanged puts the current selection count into the title.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.XUINavigationBar;

public class ContactSelectActivity extends BaseFragmentActivity implements CountListener {

    private static final String TAG = ContactSelectActivity.class.getSimpleName();

	private View actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_select_activity);
        
        // Lollipop and later let the window draw the status bar in a fully transparent color (0)
        // while the layout extends beneath it; KitKat uses the translucent status flag instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            final View rootView = getWindow().getDecorView();
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            rootView.setOnSystemUiVisibilityChangeListener(null);
            //transparent status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        
        //changed status bar font to dark color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = this.getWindow().getDecorView();
            if (decor != null) {
                // ORs the flag into the current visibility so the fullscreen layout flags set
                // above are kept.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        
        navigationBar = (XUINavigationBar) findViewById (R.id.navigationBar);
        navigationBar.setTitle(getResources().getString(R.string.bt_message_send_title));
        navigationBar.setNavigationVisibility(true, false);
        navigationBar.setLeftImage(R.drawable.sp_back);
        navigationBar.setRightText(getResources().getString(R.string.bt_message_edit));
        
        navigationBar.setListener(new ConfirmCancelListener(this));
        
        actionButton = findViewById(R.id.actionButton);
        actionButton.setOnClickListener(new InviteClickListener(this));

        Intent intent = getIntent();

        if (intent != null) {

        	String apkContent = intent.getStringExtra("content");

            // A missing or empty extra leaves content null, so the check below supplies the
            // default text.
            if (!TextUtils.isEmpty(apkContent)) {

            	content = apkContent;
            }
        }

        if (TextUtils.isEmpty(content)) {

            content = getResources().getString(R.string.msg_invitation_send);
        }

        // After a recreation the fragment manager restores the existing fragment, so adding one
        // again would create a second instance.
        if (savedInstanceState == null) {
        ContactSelectFragment fragment = new ContactSelectFragment();
     
        getSupportFragmentManager().beginTransaction().add(R.id.contentView, fragment).commit();
        }

    }

    /**
     * Set in onCreate; after onCreate returns it always holds non-empty text.
     */
    String content;

    private XUINavigationBar navigationBar = null;
 
    @Override
    public void onCountChanged (final int count) {
        // A positive count uses the formatted title, e.g. count 3 fills the format argument with
        // 3; zero or less restores the plain title.
        if (count > 0) {
            navigationBar.setTitle (String.format(getResources().getString(R.string.bt_message_send_title_with_count), count));
        } else {
            navigationBar.setTitle(getResources().getString(R.string.bt_message_send_title));
        }
    }

}
