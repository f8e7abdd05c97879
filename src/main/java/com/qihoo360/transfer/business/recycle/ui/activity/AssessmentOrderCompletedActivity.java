/*
 * Shows the price of a submitted order and closes the order form still open below it. It compares
 * the first and final prices to decide which of two detail blocks to show, and it tightens margins
 * on narrow screens. The finish button and back both go through returnToAssessment, which brings
 * AssessmentActivity back flagged so its next back press leaves the flow.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;

public class AssessmentOrderCompletedActivity extends Activity implements View.OnClickListener {
    private LUINavigationBar navigationBar;
    private TextView priceText;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_order_completed);
        // Finishes the static AssessmentOrderActivity instance if one is still open.
        AssessmentOrderActivity.closeActivity();
        navigationBar = (LUINavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle(getResources().getString(R.string.assessment_order));
        navigationBar.setBackgroundColor(getResources().getColor(R.color.night_background_color_2));
        navigationBar.setLeftButtonIcon();
        navigationBar.showLeftButton();
        CompletedFinishListener listener = new CompletedFinishListener(this);
        navigationBar.setNavigationListener(listener);
        priceText = (TextView)findViewById(R.id.order_complete_price);
        findViewById(R.id.complete_finish_button).setOnClickListener(this);
        Intent intent = getIntent();
        // A missing extra reads as 0. If both are missing, the prices are equal and the first
        // detail block is shown.
        firstPrice = intent.getIntExtra("firstPrice", 0);
        orderPrice = intent.getIntExtra("orderPrice", 0);
        priceText.setText(String.format("%d", orderPrice));
        // Equal prices keep lower_price_detail and hide lower_price_detail_2. Different prices
        // swap the two.
        findViewById(R.id.lower_price_detail).setVisibility(View.VISIBLE);
        if (firstPrice == orderPrice) {
        	findViewById(R.id.lower_price_detail_2).setVisibility(View.GONE);
        } else {
        	findViewById(R.id.lower_price_detail).setVisibility(View.GONE);
        	findViewById(R.id.lower_price_detail_2).setVisibility(View.VISIBLE);
        }
        // Screen width in dp, rounded. For example, 720 px at density 2.0 gives 360.5, which
        // becomes 360 and keeps the layout margins. 480 px at density 1.5 gives 320.5, which
        // becomes 320 and gets the tighter margins.
        int dpi = (int)((getResources().getDisplayMetrics().widthPixels/getResources().getDisplayMetrics().density)+0.5f);
        
        if(dpi <= 320){

			LinearLayout view = (LinearLayout) findViewById(R.id.top_layout);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			// setMargins takes raw pixels, so these values are not scaled by density.
			params.setMargins(20, 10, 20, 0);
			view.setLayoutParams(params);
			view = (LinearLayout) findViewById(R.id.middle_layout);
			params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.setMargins(0, 10, 0, 0);
			view.setLayoutParams(params);
			RelativeLayout viewsecond = (RelativeLayout) findViewById(R.id.bottom_layout);
			// The params are cast by the parent layout's type, not by the view's own type. The
			// cast holds only while bottom_layout sits inside a LinearLayout.
			params = (LinearLayout.LayoutParams) viewsecond.getLayoutParams();
			params.setMargins(20, 10, 20, 5);
			viewsecond.setLayoutParams(params);
		
        }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.complete_finish_button:
			returnToAssessment();
			break;
		
		}
	}
	
	@Override
	public void onBackPressed()
    {
       super.onBackPressed();
       returnToAssessment();
    }
	
    /**
     * CLEAR_TOP together with "recycle_complete" makes the existing AssessmentActivity finish on
     * its next back press instead of stepping through its fragments.
     */
    final void returnToAssessment() {
		Intent intent = new Intent();
		intent.setClass(this, AssessmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("recycle_complete", true);
		startActivity(intent);
		finish();
		if (!TransferApplication.useSlideAnimation)
			overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
		else
			overridePendingTransition(R.anim.up_to_done, R.anim.done_no_animation);
    }
	private int firstPrice = 0;
	private int orderPrice = 0;
}
