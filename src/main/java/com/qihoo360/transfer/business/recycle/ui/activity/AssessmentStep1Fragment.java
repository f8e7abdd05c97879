/*
 * Shows the device's resolved model name with a check status, and lets the user either begin a
 * recycle assessment or open model search. During view creation the state field is chosen: a
 * stored record with status 2, or RecycleConfig.detected, gives state 1, and otherwise loadData
 * runs an AssessmentLoadTask behind the HintView. updateStatus paints the two texts for a state.
 * onClick routes taps by view id and then by state, and state 0 moves AssessmentActivity on to its
 * basic info page. loadData and onClick both check the network before doing anything else.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.model.RecycleConfig;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.RecordManager;
import com.qihoo360.transfer.business.recycle.util.DeviceNames;
import com.norrinix.util.NetworkUtils;
import com.qihoo360.transfer.business.recycle.view.LoadState;
import com.qihoo360.transfer.business.recycle.view.HintView;

public class AssessmentStep1Fragment
  extends Fragment
  implements View.OnClickListener
{
  /**
   * Host activity, captured in onCreate. onClick casts it to AssessmentActivity, so the fragment
   * must be attached to one.
   */
  Activity activity;
  private LinearLayout recycleLayout;
  private TextView deviceText;
  LinearLayout statusLayout;
  TextView statusText;
  /**
   * Check state read by onClick and updateStatus: 0 lets the assessment start, 1 means an
   * inspection was detected, and -1 is shown as an error.
   */
  int state = 0;
  HintView hintView = null;
  private LinearLayout searchLayout;
  /**
   * Kept so loadData can cancel a task that is still running before it starts the next one.
   */
  private AssessmentLoadTask loadTask;
  /**
   * Package visible so that startModelQuery can cancel and replace it.
   */
  QueryPairTask modelTask;
  private View rootView;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.activity = getActivity();
    // Stores Build.BRAND through setModelCode and Build.MODEL through setImageUrl on the shared
    // session before any view exists.
    RecycleSession.getInstance().setModelCode(Build.BRAND);
    RecycleSession.getInstance().setImageUrl(Build.MODEL);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_assessment_step1, container, false);
    if (this.rootView != null)
    {
      this.statusLayout = ((LinearLayout)this.rootView.findViewById(R.id.assessment_check));
      this.recycleLayout = ((LinearLayout)this.rootView.findViewById(R.id.assessment_recycle_layout));
      this.searchLayout = ((LinearLayout)this.rootView.findViewById(R.id.assessment_search_layout));
      // API level 21 and up gets the btn_recycle_robo background, and older levels get
      // btn_recycle.
      if (Build.VERSION.SDK_INT > 20)
      {
        this.recycleLayout.setBackgroundResource(R.drawable.btn_recycle_robo);
        this.searchLayout.setBackgroundResource(R.drawable.btn_recycle_robo);
      }
      else
      {
        this.recycleLayout.setBackgroundResource(R.drawable.btn_recycle);
        this.searchLayout.setBackgroundResource(R.drawable.btn_recycle);
      }
      this.recycleLayout.setOnClickListener(this);
      this.searchLayout.setOnClickListener(this);
      this.deviceText = ((TextView)this.rootView.findViewById(R.id.assessment_device_status));
      // The session is reset on every view creation, which happens after onCreate has stored the
      // brand and model.
      RecycleSession.getInstance().init();
      this.deviceText.setText(DeviceNames.resolveModel(Build.MANUFACTURER, Build.MODEL));
      this.statusText = ((TextView)this.rootView.findViewById(R.id.assessment_recycle_status));
      this.hintView = ((HintView)this.rootView.findViewById(R.id.hint_view));
      this.hintView.setOnRetryClickListener(new Step1ActivityClickListener(this));
      // A stored record takes precedence, and RecycleConfig.detected is only consulted when there
      // is no record.
      if (RecordManager.getInstance(this.activity).getRecord() != null)
      {
        int status = RecordManager.getInstance(this.activity).getRecord().getStatus();
        RecordManager.getInstance(this.activity);
        // Record status 2 is treated like a detected inspection and skips the load, while any
        // other status reloads.
        if (2 == status)
        {
          this.state = 1;
        }
        else
        {
          loadData();
        }
      }
      else if (RecycleConfig.detected)
      {
        this.state = 1;
      }
      else
      {
        loadData();
      }
      // Runs while a load may still be pending, so the texts start with state 0 styling.
      updateStatus(this.state);
    }
    return this.rootView;
  }

  /**
   * Hides the status row, then either shows the network error or starts a fresh AssessmentLoadTask. An
   * earlier task is cancelled first, so only the newest check keeps running.
   */
  final void loadData()
  {
    this.statusLayout.setVisibility(View.GONE);
    if (!NetworkUtils.isNetworkAvailable(this.activity))
    {
      // Replaces the Step1ActivityClickListener set in onCreateView.
      this.hintView.setOnRetryClickListener(new Step1NextClickListener(this));
      this.hintView.showStateWithText(LoadState.NETWORK_ERROR, getString(R.string.qihoo360_net_error_title), getString(R.string.qihoo360_net_error_tip));
      return;
    }
    this.hintView.showState(LoadState.LOADING);
    if (this.loadTask != null)
    {
      this.loadTask.cancel(true);
      this.loadTask = null;
    }
    this.loadTask = new AssessmentLoadTask(this);
    this.loadTask.execute(new String[0]);
  }

  /**
   * Cancels any running QueryPairTask before starting a new one with brand and model as its two
   * parameters.
   */
  static void startModelQuery(AssessmentStep1Fragment fragment, String brand, String model)
  {
    if (fragment.modelTask != null)
    {
      fragment.modelTask.cancel(true);
      fragment.modelTask = null;
    }
    fragment.modelTask = new QueryPairTask(fragment);
    fragment.modelTask.execute(new String[] { brand, model });
  }

  public void onClick(View view)
  {
    // With no network, both buttons only show a toast and the view id is never examined.
    if (!NetworkUtils.isNetworkAvailable(this.activity))
    {
      Toast.makeText(this.activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
      return;
    }
    switch (view.getId())
    {
    default:
      return;
    case R.id.assessment_recycle_layout:
      // Any state other than -1, 0 and 1 does nothing.
      switch (this.state)
      {
      default:
        return;
      case -1:
        Toast.makeText(this.activity, R.string.assessment_recycle_error, Toast.LENGTH_SHORT).show();
        return;
      case 1:
        // State 1 asks the user to confirm a warning. A tap outside cancels the dialog, which runs
        // Step1CancelListener; the confirm button runs Step1DialogClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, 5);
        builder.setMessage(getString(R.string.assessment_status_warn));
        builder.setPositiveButton(getString(R.string.confirm), new Step1DialogClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new Step1CancelListener(this));
        dialog.show();
        return;
      // State 0 has no body, so control drops out of the inner switch into the lines below.
      case 0:
      }
      // Session status is reset to 0 before AssessmentActivity shows basic info with false.
      RecycleSession.getInstance().setStatus(0);
      ((AssessmentActivity)this.activity).showBasicInfo(false);
      return;
    // The search case has no body, so control leaves the outer switch and reaches startActivity.
    case R.id.assessment_search_layout:
    }
    startActivity(new Intent(this.activity, AssessmentSearchActivity.class));
  }

  /**
   * Repaints the device and status texts for a state. Values other than -1, 0 and 1 leave both
   * texts unchanged.
   */
  final void updateStatus(int status)
  {
    switch (status)
    {
    default:
      return;
    // State 1 replaces the device name itself with the detected message, and shows both texts in
    // red.
    case 1:
      this.statusText.setText(R.string.asessment_inspection_detected);
      this.statusText.setTextColor(Color.RED);
      this.deviceText.setTextColor(Color.RED);
      this.deviceText.setText(R.string.asessment_inspection_detected);
      return;
    // State -1 makes the status text visible, which no other state does here.
    case -1:
      this.statusText.setTextColor(Color.GRAY);
      this.statusText.setVisibility(View.VISIBLE);
      this.deviceText.setTextColor(Color.GRAY);
      this.statusText.setText(R.string.assessment_status_error);
      this.deviceText.setText(DeviceNames.resolveModel(Build.MANUFACTURER, Build.MODEL));
      return;
    // State 0 falls through to the dark #1a1a1a styling below. The status text keeps whatever text
    // it already had.
    case 0:
    }
    String deviceName = DeviceNames.resolveModel(Build.MANUFACTURER, Build.MODEL);
    this.deviceText.setTextColor(Color.parseColor("#1a1a1a"));
    this.statusText.setTextColor(Color.parseColor("#1a1a1a"));
    this.deviceText.setText(deviceName);
  }
}
