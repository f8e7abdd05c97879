package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleConfig;
import com.qihoo360.transfer.business.recycle.model.AssessmentInfo;
import com.qihoo360.transfer.business.recycle.model.Option;
import com.qihoo360.transfer.business.recycle.model.QuestionGroup;
import com.qihoo360.transfer.business.recycle.model.RecordManager;
import com.qihoo360.transfer.business.recycle.util.NetworkUtils;
import com.qihoo360.transfer.business.recycle.view.AssessmentItemView;
import com.qihoo360.transfer.business.recycle.view.HintView;
import com.qihoo360.transfer.business.recycle.view.ItemSelectListener;
import com.qihoo360.transfer.business.recycle.view.MyScrollView;
import com.qihoo360.transfer.ui.view.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step. It builds one AssessmentItemView per question in AssessmentInfo, with only the
 * first one expanded. Submit checks that every row is answered before posting.
 */
public class AssessmentStep2Fragment
	extends Fragment
	implements View.OnClickListener {
	
	Activity activity;
	
	Handler handler = new Step2Handler(this);
	
    LoadingDialog progressDialog = null;
    
    Step2QueryTask queryTask;
    
    private View rootView;
    
    private Step2SubmitTask submitTask;
    
    LinearLayout listLayout;
    
    Button submitButton;
    
    MyScrollView scrollView;
    
    private boolean backFlag = false;
    
    private HintView hintView = null;

    int index = 0;

    int stepIndex = 1;

    int offset = 0;
    
    ItemSelectListener itemListener = new Step2ItemListener(this);
    
    @Override
    public void onCreate(Bundle bundle)
    {
    	super.onCreate(bundle);
        activity = getActivity();
    }
    
    @Override
    public void onDestroyView()
    {
    	super.onDestroyView();
    	// When this instance rebuilds its view, backFlag makes it restore saved answers instead of
    	// the preselected options.
    	this.backFlag = true;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	rootView = inflater.inflate(R.layout.fragment_assessment_step2, container, false);
    	index = 0;
        this.submitButton = ((Button)this.rootView.findViewById(R.id.assessment_submit_button));
        this.submitButton.setOnClickListener(this);
    	this.listLayout = ((LinearLayout)this.rootView.findViewById(R.id.assessment_list));
    	if (getArguments() != null) {
    		// When arguments exist, "backv" replaces backFlag, including the value set in
    		// onDestroyView.
    		backFlag = this.getArguments().getBoolean("backv");
    	}
    	this.hintView = ((HintView)this.rootView.findViewById(R.id.hint_view));
    	
    	
    	List list = AssessmentInfo.getInstance().getQuestions();
    	if ((list != null) && (list.size() > 0)) {
    	
          // Rows are built only into an empty layout; existing children are kept as they are.
          if (this.listLayout.getChildCount() <= 0) {
          
            this.listLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++)
            {
              AssessmentItemView itemView = new AssessmentItemView(this.activity, this.itemListener);
              QuestionGroup osItem = (QuestionGroup)list.get(i);
              itemView.setTitle(osItem.getName());
              itemView.setDescription(osItem.getDescription());
              itemView.setQuestionId(osItem.getId());
              // Called on the class, not on itemView; numbering starts at 1.
              AssessmentItemView.setIndex(i + 1);
              if (i == 0) {
                itemView.setOptionsVisibility(View.VISIBLE);
              } else {
                itemView.setOptionsVisibility(View.GONE);
              }
              List<Option> itemList = osItem.getOptions();
              itemView.setOptionCount(itemList.size());
              for (int j = 0; j < itemList.size(); j++)
              {
                Option item = (Option)itemList.get(j);
                // Question id -1 is special. Its options are text options carrying a value, and
                // its answer is kept in specialOption rather than the answers map.
                if (((QuestionGroup)list.get(i)).getId() == -1)
                {
                  itemView.addTextOption(j, item.getName(), item.getValue());
                  // Preselected options apply only on a fresh build. With backFlag set, the saved
                  // choice below is used instead.
                  if ((item.isSelected()) && (!backFlag))
                  {
                    itemView.select(item.getName());
                    AssessmentInfo.getInstance().setSpecialOption(item.getName());
                  }
                }
                else
                {
                  itemView.addOption(j, item.getId(), item.getName());
                }
              }
              // Restores answers saved by an earlier submit: the answers map is keyed by question
              // id and holds the selected value as a string.
              if (backFlag)
              {
                itemView.clearSelection();
                if (osItem.getId() == -1) {
                  itemView.select(AssessmentInfo.getInstance().getSpecialOption());
                } else {
                  itemView.select((String)AssessmentInfo.getInstance().getAnswers().get(Integer.valueOf(itemView.getQuestionId())));
                }
              }
              this.listLayout.addView(itemView);
            }
          }
    	}
    	
            // Message 0 is posted to Step2Handler after all rows are added.
            this.handler.sendEmptyMessage(0);
            this.scrollView = ((MyScrollView)this.rootView.findViewById(R.id.scrollView));
            this.scrollView.setOnScrollListener(new Step2ScrollListener(this));
            return this.rootView;
          }
    
    static void access$2300(AssessmentStep2Fragment fragment) {
    	if (fragment.progressDialog != null) {
    		fragment.progressDialog.dismiss();
    	}
    }
    
    /**
     * Answers are cleared first, so each submit rebuilds them from the current rows. All rows
     * collapse; unanswered ones reopen with state 10002. Example: values 11, 12 and 13 give
     * "11,12,13", and answerIds becomes ["11","12","13"].
     */
    private String submitSelections() {
    	
    	AssessmentInfo.getInstance().getAnswers().clear();
    	
    	StringBuilder sb = new StringBuilder("");
    	boolean valid = true; // 全选 默认true
    	
    	for (int i = 0, size = listLayout.getChildCount(); i < size; i++) {
    		
    		AssessmentItemView itemView = (AssessmentItemView) listLayout.getChildAt(i);
    		itemView.setOptionsVisibility(View.GONE);
    		if (itemView.getSelectedValue() != -1) {
    			
    			if (i != (size -1))
    				sb.append(itemView.getSelectedValue()).append(",");
    			else
    				sb.append(itemView.getSelectedValue());
    			AssessmentInfo.getInstance().getAnswers().put(itemView.getQuestionId(), itemView.getSelectedValue() + "");
    		} else {
    			itemView.setOptionsVisibility(View.VISIBLE);
    			itemView.setState(10002);
    			valid = false;
    	     }
    		
    	  }
    	
    	if (valid) {
    		
          // Reached only when every row has a selected value.
          AssessmentInfo.getInstance().setAnswerIds(sb.toString().split(","));
          
          JSONObject jsonobj = new JSONObject();
          try {
        	  
            jsonobj.put("model_id", AssessmentInfo.getInstance().getModelId());
            // The basic options string already ends with a comma, so "5,7," plus "11,12" gives
            // "5,7,11,12".
            jsonobj.put("sub_options", AssessmentInfo.getInstance().getBasicOptions() + sb.toString());
            
            String sss = RecycleConfig.getChannel();
            
            // A null or empty channel falls back to "110", the same as in BasicInfoFragment.
            jsonobj.put("f_channel", ((sss == null) || ("".equals(sss))? "110" : sss));
            
            String jsonSource = jsonobj.toString();
            
            if (!NetworkUtils.isNetworkAvailable(this.activity)) {
              Toast.makeText(this.activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            } else {
              // Only the latest submit task is kept; an earlier one is cancelled.
              if (this.submitTask != null) {
                this.submitTask.cancel(true);
                this.submitTask = null;
              }
              
              submitTask = new Step2SubmitTask(this);
              submitTask.execute(new String[] { jsonSource });
              // The dialog is created once and reused on later submits.
              if (progressDialog == null) {
                progressDialog = new LoadingDialog(this.activity);
              }
              this.progressDialog.setMessage(getResources().getString(R.string.assessment_processing));
              this.progressDialog.show();
              this.progressDialog.startLoading();
            }
          }
          catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
          }
    	} else {
    		listLayout.forceLayout();
    		Toast.makeText(activity, R.string.assessment_step2_tip, Toast.LENGTH_SHORT).show();
    	}
    	
    // The string is returned even when the selections are invalid; onClick ignores it.
    return sb.toString();
  }

    static void access$2600(AssessmentStep2Fragment fragment) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity, 5);
    	builder.setTitle(fragment.getString(R.string.assessment_request_failed));
    	builder.setPositiveButton(fragment.getString(R.string.confirm), new Step2ConfirmListener(fragment));
    	AlertDialog dialog = builder.create();
    	dialog.setCanceledOnTouchOutside(true);
    	dialog.setOnCancelListener(new Step2CancelListener(fragment));
    	dialog.show();
    }

    /**
     * Queries only when no record is stored and the AssessmentInfo status is 0. A running
     * Step2QueryTask is cancelled first.
     */
    static void access$2700(AssessmentStep2Fragment fragment) {
    	if (RecordManager.getInstance(fragment.activity).getRecord() == null
    			&& AssessmentInfo.getInstance().getStatus() == 0) {
    		if (fragment.queryTask != null) {
    			fragment.queryTask.cancel(true);
    			fragment.queryTask = null;
    		}
    		fragment.queryTask = new Step2QueryTask(fragment);
    		fragment.queryTask.execute(new String[0]);
    	}
    }

public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.assessment_submit_button:
    }
    // Submit with no rows does nothing.
    if (this.listLayout.getChildCount() > 0)
    {
      submitSelections();
    }
    }
}
