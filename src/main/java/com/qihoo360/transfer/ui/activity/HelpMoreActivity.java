/*
 * Shows a help menu screen with a title, a back arrow and three rows. Each row opens
 * WhySmashActivity with a "from" extra that names the tapped row ("rlIntroduction", "rlProblem" or
 * "rlNotes"), then finishes this screen. Because of that, returning from the target does not land
 * back here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.BaseActivity;

public class HelpMoreActivity extends BaseActivity {

    private RelativeLayout menu_back;
    private TextView menu_title;
    private RelativeLayout rlProblem = null;
    private RelativeLayout rlIntroduction = null;
    private RelativeLayout rlNotes = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_more);

        setStatusBarTransparent();
        setDarkStatusIcon(true);

        // The title text is set in code from a string resource, not from the layout.
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(getResources().getString(R.string.about_more));
        menu_back = (RelativeLayout) findViewById(R.id.menu_left);
        // The back arrow calls onBackPressed, so the arrow and the system back button share one
        // exit path.
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rlIntroduction = (RelativeLayout) findViewById(R.id.rlIntroduction);
        rlIntroduction.setBackgroundResource(R.drawable.item_bg_normal);
        rlIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpMoreActivity.this, WhySmashActivity.class);
                // All three rows start the same activity and differ only in this string. Renaming
                // a value changes what WhySmashActivity receives.
                intent.putExtra("from", "rlIntroduction");
                startActivity(intent);
                // Finishing right after startActivity takes this screen off the back stack, so
                // back from WhySmashActivity skips this menu.
                HelpMoreActivity.this.finish();
            }
        });

        rlProblem = (RelativeLayout) findViewById(R.id.rlProblem);
        rlProblem.setBackgroundResource(R.drawable.item_bg_normal);
        rlProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpMoreActivity.this, WhySmashActivity.class);
                intent.putExtra("from", "rlProblem");
                startActivity(intent);
                HelpMoreActivity.this.finish();
            }
        });

        rlNotes = (RelativeLayout) findViewById(R.id.rlNotes);
        rlNotes.setBackgroundResource(R.drawable.item_bg_normal);
        rlNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpMoreActivity.this, WhySmashActivity.class);
                intent.putExtra("from", "rlNotes");
                startActivity(intent);
                HelpMoreActivity.this.finish();
            }
        });
    }

    /**
     * Both ways out of the screen reach this method: the back arrow and the system back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
