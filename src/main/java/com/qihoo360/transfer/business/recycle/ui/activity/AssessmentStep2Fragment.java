/*
 * Turns the session's model questions into answer rows and posts the chosen answers for a price
 * check. When the user comes back to this step (backFlag), each row's answer is restored from
 * RecycleSession rather than from the items' own selected flags. submitSelections gathers each
 * row's selected tag into both the session item map and a comma-joined string. It then sends the
 * model id, the basic options plus those tags, and the channel as JSON through Step2CheckTask,
 * behind a LoadingDialog. The static helpers take the fragment so that task and listener classes
 * can reach its fields.
 */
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
import com.qihoo360.transfer.business.recycle.model.RecycleConfig;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.SubItem;
import com.qihoo360.transfer.business.recycle.model.ItemGroup;
import com.qihoo360.transfer.business.recycle.model.RecordManager;
import com.norrinix.util.NetworkUtils;
import com.qihoo360.transfer.business.recycle.view.StepSelectView;
import com.qihoo360.transfer.business.recycle.view.HintView;
import com.qihoo360.transfer.business.recycle.view.StepSelectListener;
import com.qihoo360.transfer.business.recycle.view.MyScrollView;
import com.qihoo360.transfer.ui.view.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step. It builds one StepSelectView per question in AssessmentInfo, with only the
 * first one expanded. Submit checks that every row is answered before posting.
 */
public class AssessmentStep2Fragment
	extends Fragment
	implements View.OnClickListener {
	
	Activity activity;
	
	/**
	 * Receives message 0 at the end of every onCreateView.
	 */
	Handler handler = new Step2Handler(this);
	
    /**
     * Created on the first valid submit and reused after that, so it is null until then.
     */
    LoadingDialog progressDialog = null;
    
    /**
     * Kept so loadIfNeeded can cancel a query that is still running.
     */
    Step2LoadTask queryTask;
    
    private View rootView;
    
    private Step2CheckTask submitTask;
    
    LinearLayout listLayout;
    
    Button submitButton;
    
    MyScrollView scrollView;
    
    /**
     * Set true when the view is destroyed, and overwritten from the backv argument when the
     * fragment has arguments. When true, the rows restore saved answers.
     */
    private boolean backFlag = false;
    
    private HintView hintView = null;

    int index = 0;

    int stepIndex = 1;

    int offset = 0;

    /** Device check result from Step2LoadTask; 2 means the price is out of stock. */
    int evaluateState = 0;
    
    /**
     * One listener instance is shared by every row.
     */
    StepSelectListener itemListener = new Step2ItemListener(this);
    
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
    	// Without arguments the flag keeps its value, so it stays true when a destroyed view is
    	// rebuilt.
    	if (getArguments() != null) {
    		backFlag = this.getArguments().getBoolean("backv");
    	}
    	this.hintView = ((HintView)this.rootView.findViewById(R.id.hint_view));
    	
    	
    	List list = RecycleSession.getInstance().getModelList();
    	if ((list != null) && (list.size() > 0)) {
    	
          // Rows are only added to an empty list, so rebuilding never duplicates them.
          if (this.listLayout.getChildCount() <= 0) {
          
            this.listLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++)
            {
              StepSelectView itemView = new StepSelectView(this.activity, this.itemListener);
              ItemGroup osItem = (ItemGroup)list.get(i);
              itemView.setTitle(osItem.getName());
              itemView.setSubtitle(osItem.getLabel());
              // The group's max id becomes the row tag. submitSelections later uses it as the item
              // map key.
              itemView.setTag(osItem.getMaxId());
              StepSelectView.ignoreIndex(i + 1);
              // Only the first row starts with its panel open.
              if (i == 0) {
                itemView.setPanelVisibility(View.VISIBLE);
              } else {
                itemView.setPanelVisibility(View.GONE);
              }
              List<SubItem> itemList = osItem.getItems();
              itemView.setVisibleSteps(itemList.size());
              for (int j = 0; j < itemList.size(); j++)
              {
                SubItem item = (SubItem)itemList.get(j);
                // Groups whose max id is -1 label each step with the item's tip and name and may
                // be preselected. Other groups label each step with the item's id and name.
                if (((ItemGroup)list.get(i)).getMaxId() == -1)
                {
                  itemView.setStepLabelWithTag(j, item.getTip(), item.getName());
                  // On a fresh visit, the item's own selected flag decides the preselection, and
                  // its name is saved as the session's selected name.
                  if ((item.isSelected()) && (!backFlag))
                  {
                    itemView.setSelectedSteps(item.getName());
                    RecycleSession.getInstance().setSelectedName(item.getName());
                  }
                }
                else
                {
                  itemView.setStepLabel(j, item.getId(), item.getName());
                }
              }
              // When coming back, preselections are discarded. The -1 group is restored from the
              // session's selected name, and every other row from the item map value stored under
              // its tag.
              if (backFlag)
              {
                itemView.selectedLayouts.clear();
                if (osItem.getMaxId() == -1) {
                  itemView.setSelectedSteps(RecycleSession.getInstance().getSelectedName());
                } else {
                  itemView.setSelectedSteps((String)RecycleSession.getInstance().getItemMap().get(Integer.valueOf(((Integer) itemView.getTag()).intValue())));
                }
              }
              this.listLayout.addView(itemView);
            }
          }
    	}
    	
            // Posted even when the session list is empty and no rows were built.
            this.handler.sendEmptyMessage(0);
            this.scrollView = ((MyScrollView)this.rootView.findViewById(R.id.scrollView));
            this.scrollView.setScrollListener(new Step2InvalidateListener(this));
            return this.rootView;
          }
    
    /**
     * Checks for null because the dialog only exists after a valid submit.
     */
    static void dismissProgressDialog(AssessmentStep2Fragment fragment) {
    	if (fragment.progressDialog != null) {
    		fragment.progressDialog.dismiss();
    	}
    }
    
    /**
     * The item map is cleared and refilled, so after a failed validation it holds only the rows
     * that were answered.
     */
    private String submitSelections() {
    	
    	RecycleSession.getInstance().getItemMap().clear();
    	
    	StringBuilder sb = new StringBuilder("");
    	boolean valid = true; // 全选 默认true
    	
    	for (int i = 0, size = listLayout.getChildCount(); i < size; i++) {
    		
    		StepSelectView itemView = (StepSelectView) listLayout.getChildAt(i);
    		// Every row is collapsed first. Only unanswered rows are reopened and marked with icon
    		// state 10002.
    		itemView.setPanelVisibility(View.GONE);
    		if (itemView.getSelectedTag() != -1) {
    			
    			// Tags are joined with commas and the last row gets none, so tags 3, 7 and 9 give
    			// "3,7,9". A comma goes missing only when the last row is unanswered, and in that
    			// case nothing is submitted.
    			if (i != (size -1))
    				sb.append(itemView.getSelectedTag()).append(",");
    			else
    				sb.append(itemView.getSelectedTag());
    			// Keyed by the row tag, with the selected tag stored as a string. onCreateView
    			// reads this back when the user returns to this step.
    			RecycleSession.getInstance().getItemMap().put(((Integer) itemView.getTag()).intValue(), itemView.getSelectedTag() + "");
    		} else {
    			itemView.setPanelVisibility(View.VISIBLE);
    			itemView.setIconState(10002);
    			valid = false;
    	     }
    		
    	  }
    	
    	if (valid) {
    		
          // The joined string is split back into one option per row.
          RecycleSession.getInstance().setOptions(sb.toString().split(","));
          
          JSONObject jsonobj = new JSONObject();
          try {
        	  
            jsonobj.put("model_id", RecycleSession.getInstance().getModelType());
            // BasicInfoFragment stores basic options with a trailing comma, so "101,102," plus
            // "3,7,9" is sent as "101,102,3,7,9".
            jsonobj.put("sub_options", RecycleSession.getInstance().getBasicOptions() + sb.toString());
            
            String sss = RecycleConfig.getChannel();
            
            // A null or empty channel is sent as "110".
            jsonobj.put("f_channel", ((sss == null) || ("".equals(sss))? "110" : sss));
            
            String jsonSource = jsonobj.toString();
            
            // With no network only a toast is shown, but the item map and options have already
            // been updated.
            if (!NetworkUtils.isNetworkAvailable(this.activity)) {
              Toast.makeText(this.activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            } else {
              // A running check is cancelled so that only the latest submit's task continues.
              if (this.submitTask != null) {
                this.submitTask.cancel(true);
                this.submitTask = null;
              }
              
              submitTask = new Step2CheckTask(this);
              submitTask.execute(new String[] { jsonSource });
              if (progressDialog == null) {
                progressDialog = new LoadingDialog(this.activity);
              }
              this.progressDialog.setMessage(getResources().getString(R.string.assessment_processing));
              this.progressDialog.show();
              this.progressDialog.startLoading();
            }
          }
          catch (JSONException e) {
            e.printStackTrace();
          }
    	} else {
    		// Marks the list for re-layout after the unanswered panels were reopened.
    		listLayout.forceLayout();
    		Toast.makeText(activity, R.string.assessment_step2_tip, Toast.LENGTH_SHORT).show();
    	}
    	
    // Returned even when validation fails; onClick ignores the value.
    return sb.toString();
  }

    /**
     * Tapping outside cancels the dialog and runs Step2DialogCancelListener, and the confirm
     * button runs Step2DialogClickListener.
     */
    static void showRequestFailedDialog(AssessmentStep2Fragment fragment) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity, 5);
    	builder.setTitle(fragment.getString(R.string.assessment_request_failed));
    	builder.setPositiveButton(fragment.getString(R.string.confirm), new Step2DialogClickListener(fragment));
    	AlertDialog dialog = builder.create();
    	dialog.setCanceledOnTouchOutside(true);
    	dialog.setOnCancelListener(new Step2DialogCancelListener(fragment));
    	dialog.show();
    }

    /**
     * Queries only when no record is stored and the AssessmentInfo status is 0. A running
     * Step2LoadTask is cancelled first.
     */
    static void loadIfNeeded(AssessmentStep2Fragment fragment) {
    	if (RecordManager.getInstance(fragment.activity).getRecord() == null
    			&& RecycleSession.getInstance().getStatus() == 0) {
    		if (fragment.queryTask != null) {
    			fragment.queryTask.cancel(true);
    			fragment.queryTask = null;
    		}
    		fragment.queryTask = new Step2LoadTask(fragment);
    		fragment.queryTask.execute();
    	}
    }

public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.assessment_submit_button:
    }
    // Submit does nothing when no rows were built.
    if (this.listLayout.getChildCount() > 0)
    {
      submitSelections();
    }
    }
}
