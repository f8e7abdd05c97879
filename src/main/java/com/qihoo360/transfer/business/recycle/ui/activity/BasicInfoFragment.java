/*
 * Asks whether the phone has basic problems, and after a yes lets the user mark matching tags
 * before moving on. A first show hides the options and loads them with BasicInfoListTask. When the
 * user comes back (isBack), the yes/no buttons are rebuilt from the session's basic choice and
 * showOptions redraws the tags. Next after a yes stores the comma-terminated tag ids and basic
 * choice 1, then opens step 2. Next after a no stores choice 2 and posts a check with sub_options
 * "2000" through BasicInfoCheckTask. updateNextButton keeps the next button's visibility and label
 * in step with the buttons and tags.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.model.RecycleConfig;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.SubItem;
import com.norrinix.util.NetworkUtils;
import com.qihoo360.transfer.business.recycle.view.FlowLayout;
import com.qihoo360.transfer.business.recycle.view.LoadState;
import com.qihoo360.transfer.business.recycle.view.HintView;
import com.qihoo360.transfer.ui.view.LoadingDialog;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicInfoFragment
extends Fragment
implements View.OnClickListener
{
 Activity activity;

 private View optionsLayout;

 private Button noButton;

 private Button nextButton;

 private BasicInfoCheckTask submitTask;

 private Button yesButton;

 /**
  * Starts invisible, and only the return path here makes it visible.
  */
 View tipLayout;

 /**
  * Reset to false on every onCreateView and set true in onDestroyView, so it tells whether the
  * current view has been torn down.
  */
 boolean destroyed;

 HintView hintView = null;

 private BasicInfoListTask loadTask;

 private FlowLayout tagLayout;

 /**
  * SubItems of the session's model group, filled by showOptions and read only while yes is
  * selected.
  */
 private List options;
 /**
  * Created on the first no submission and reused after that.
  */
 LoadingDialog progressDialog = null;

 public void onCreate(Bundle savedInstanceState)
 {
   super.onCreate(savedInstanceState);
   this.activity = getActivity();
 }

 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
 {
   this.destroyed = false;
   View view = inflater.inflate(R.layout.fragment_basic_info, container, false);
   if (view != null)
   {
     this.tipLayout = view.findViewById(R.id.assessment_tip);
     this.tipLayout.setVisibility(View.INVISIBLE);
     this.yesButton = ((Button)view.findViewById(R.id.assessment_choice_yes));
     this.noButton = ((Button)view.findViewById(R.id.assessment_choice_no));
     this.yesButton.setOnClickListener(this);
     this.noButton.setOnClickListener(this);
     this.optionsLayout = view.findViewById(R.id.assessment_options_layout);
     this.tagLayout = ((FlowLayout)view.findViewById(R.id.assessment_tag_layout));
     this.nextButton = ((Button)view.findViewById(R.id.assessment_next));
     this.nextButton.setOnClickListener(this);
     // Runs before options exist. With neither button selected it only hides the next button.
     updateNextButton();
     
     this.hintView = ((HintView)view.findViewById(R.id.hint_view));
     this.hintView.setOnRetryClickListener(new BasicInfoClickListener(this));
     boolean firstShow = true;
     // A page without arguments, or with isBack false, loads fresh.
     if (getArguments() != null)
       firstShow = !getArguments().getBoolean("isBack");
     if (firstShow)
     {
       this.optionsLayout.setVisibility(View.INVISIBLE);
       loadData();
     }
     else
     {
       int basicChoice = RecycleSession.getInstance().getBasicChoice();
       // Basic choice 1 restores yes, 2 restores no, and any other value clears both buttons.
       if (basicChoice == 1)
       {
         this.yesButton.setSelected(true);
         this.noButton.setSelected(false);
       }
       else if (basicChoice == 2)
       {
         this.noButton.setSelected(true);
         this.yesButton.setSelected(false);
       }
       else
       {
         this.yesButton.setSelected(false);
         this.noButton.setSelected(false);
       }
       showOptions();
       this.hintView.setVisibility(View.GONE);
       this.tipLayout.setVisibility(View.VISIBLE);
       // The options area is shown even when no was the restored choice.
       this.optionsLayout.setVisibility(View.VISIBLE);
       updateNextButton();
     }
   }
   return view;
 }

 public void onDestroyView()
 {
   super.onDestroyView();
   this.destroyed = true;
 }

 public void onClick(View view)
 {
   switch (view.getId())
   {
   default:
     return;
   case R.id.assessment_choice_yes:
     // Yes toggles. A second tap clears both buttons and hides the options; a first tap selects
     // yes, clears no and shows the options.
     if (this.yesButton.isSelected())
     {
       this.yesButton.setSelected(false);
       this.noButton.setSelected(false);
       this.optionsLayout.setVisibility(View.INVISIBLE);
     }
     else
     {
       this.yesButton.setSelected(true);
       this.noButton.setSelected(false);
       this.optionsLayout.setVisibility(View.VISIBLE);
     }
     updateNextButton();
     return;
   case R.id.assessment_choice_no:
     if (this.noButton.isSelected())
     {
       this.yesButton.setSelected(false);
       this.noButton.setSelected(false);
     }
     else
     {
       this.yesButton.setSelected(false);
       this.noButton.setSelected(true);
     }
     // No always hides the options, whether it was just selected or just cleared.
     this.optionsLayout.setVisibility(View.INVISIBLE);
     updateNextButton();
     return;
       case R.id.assessment_next:
         // Yes takes precedence over no. Each selected tag id is appended with a trailing comma,
         // so ids 101 and 102 give "101,102,". With no tag selected, an empty string is stored.
         if (this.yesButton.isSelected())
         {
           StringBuffer selectedIds = new StringBuffer();
           Iterator iterator = this.options.iterator();
           while (true)
           {
             if (!iterator.hasNext())
             {
               // showStep2 requires the host to be an AssessmentActivity.
               RecycleSession.getInstance().setBasicOptions(selectedIds.toString());
               RecycleSession.getInstance().setBasicChoice(1);
               ((AssessmentActivity)this.activity).showStep2();
               return;
             }
             SubItem option = (SubItem)iterator.next();
             if (option.isSelected())
               selectedIds.append(new StringBuilder(String.valueOf(option.getId())).append(",").toString());
           }
         }
         if (this.noButton.isSelected())
         {
           RecycleSession.getInstance().setBasicChoice(2);
           JSONObject request = new JSONObject();
           try
           {
             request.put("model_id", RecycleSession.getInstance().getModelType());
             // A no answer is sent as the single option "2000" rather than as tag ids.
             request.put("sub_options", "2000");
             String channel = RecycleConfig.getChannel();
             // A null or empty channel falls back to "110".
             if ((channel == null) || ("".equals(channel)))
               channel = "110";
             request.put("f_channel", channel);
             // Basic choice 2 is saved before the network check, so it persists even when no
             // request is sent.
             if (!NetworkUtils.isNetworkAvailable(this.activity))
             {
               Toast.makeText(this.activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
               return;
             }
             // Only the task for the latest submit is kept running.
             if (this.submitTask != null)
             {
               this.submitTask.cancel(true);
               this.submitTask = null;
             }
             this.submitTask = new BasicInfoCheckTask(this);
             this.submitTask.execute(new String[] { request.toString() });
             if (this.progressDialog == null)
               this.progressDialog = new LoadingDialog(this.activity);
             this.progressDialog.setMessage(getResources().getString(R.string.assessment_processing));
             this.progressDialog.show();
             this.progressDialog.startLoading();
             return;
           }
           catch (JSONException e)
           {
             e.printStackTrace();
           }
         }
         // With neither button selected, next does nothing.
         return;
       // Tag taps toggle the view's selection and copy it onto the SubItem stored as its tag.
       case R.id.assessment_tag:
     }
     view.setSelected(!view.isSelected());
     ((SubItem)view.getTag()).setSelected(view.isSelected());
     // Relabels the next button, since the number of selected tags may have changed.
     updateNextButton();
 }
 /**
  * With yes selected, the button is visible and shows assessment_submit when at least one tag is
  * selected, otherwise assessment_next_tag. With no selected, it is visible and shows
  * assessment_submit. With neither selected, it is invisible.
  */
 private void updateNextButton()
 {
    if (this.yesButton.isSelected())
     {
          this.nextButton.setVisibility(View.VISIBLE);
          boolean hasOptions = false;
          Iterator iterator = this.options.iterator();
          while (true)
          {
            if (!iterator.hasNext())
            {
              // break leaves the loop and reaches the assessment_next_tag label below.
              if (!hasOptions)
               break;
              this.nextButton.setText(R.string.assessment_submit);
             return;
            }
           SubItem option = (SubItem)iterator.next();
           if (option.isSelected())
              hasOptions = true;
          }
           this.nextButton.setText(R.string.assessment_next_tag);
          return;
      }
              if (this.noButton.isSelected())
          {
            this.nextButton.setVisibility(View.VISIBLE);
            this.nextButton.setText(R.string.assessment_submit);
          }
        else
         this.nextButton.setVisibility(View.INVISIBLE);
    }

/**
 * Each tag TextView carries its SubItem as its tag, which onClick reads back.
 */
final void showOptions()
{
  // Each SubItem becomes one tag appended to tagLayout, and the tag's selected state starts from
  // the SubItem's own flag.
  this.options = RecycleSession.getInstance().getModelGroup().getItems();
  LayoutInflater  inflater = LayoutInflater.from(this.activity);
  Iterator iterator = this.options.iterator();
  while (true)
  {
    if (!iterator.hasNext())
      return;
    SubItem option = (SubItem)iterator.next();
    View tagView = inflater.inflate(R.layout.layout_assessment_tag, null);
    TextView tagText = (TextView)tagView.findViewById(R.id.assessment_tag);
    tagText.setText(option.getName());
    tagText.setTag(option);
    tagText.setSelected(option.isSelected());
    tagText.setOnClickListener(this);
    this.tagLayout.addView(tagView);
  }
}

/**
 * Shows a network error, or else shows a loading hint and starts BasicInfoListTask for the
 * session's model type after cancelling any earlier task.
 */
final void loadData()
{
  if (!NetworkUtils.isNetworkAvailable(this.activity))
  {
    // The retry listener set in onCreateView stays attached for this error.
    this.hintView.showStateWithText(LoadState.NETWORK_ERROR, getString(R.string.qihoo360_net_error_title), getString(R.string.qihoo360_net_error_tip));
    return;
  }
  this.hintView.showStateWithText(LoadState.LOADING, getString(R.string.recycle_basicinfo_loading_hint), "");
  if (this.loadTask != null)
  {
    this.loadTask.cancel(true);
    this.loadTask = null;
  }
  this.loadTask = new BasicInfoListTask(this);
  this.loadTask.execute(new String[] { RecycleSession.getInstance().getModelType() });
}

/**
 * Checks for null because the dialog only exists after a no submission.
 */
static void dismissProgressDialog(BasicInfoFragment fragment)
{
  if (fragment.progressDialog != null)
  {
    fragment.progressDialog.dismiss();
  }
}

/**
 * The confirm button runs BasicInfoDialogClickListener. Cancelling, including a tap outside, runs
 * BasicInfoDialogCancelListener.
 */
static void showRequestFailedDialog(BasicInfoFragment fragment)
{
  AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity, 5);
  builder.setTitle(fragment.getString(R.string.assessment_request_failed));
  builder.setPositiveButton(fragment.getString(R.string.confirm), new BasicInfoDialogClickListener(fragment));
  AlertDialog dialog = builder.create();
  dialog.setCanceledOnTouchOutside(true);
  dialog.setOnCancelListener(new BasicInfoDialogCancelListener(fragment));
  dialog.show();
}
}
