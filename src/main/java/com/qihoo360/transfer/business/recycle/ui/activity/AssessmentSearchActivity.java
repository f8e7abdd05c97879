package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleState;
import com.qihoo360.transfer.business.recycle.model.ModelItem;
import com.qihoo360.transfer.business.recycle.util.RecycleUtils;
import com.qihoo360.transfer.business.recycle.view.HintState;
import com.qihoo360.transfer.business.recycle.view.HintView;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;
import com.qihoo360.transfer.business.recycle.view.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Model picker with an indexed list plus side letter bar and a separate list for search matches;
 * only one of the two shows at a time.
 */
public class AssessmentSearchActivity extends Activity {

    /** 标题栏 */
    private LUINavigationBar navigationBar = null;

    /** 提示视图 */
    HintView hintView = null;
    
	Context context;
	
	
    List results;
    ListView searchList;
    ListView resultList;
    SideBar sideBar;
    private TextView hintText;
    SearchAdapter searchAdapter;
    char[] indexLetters;
    EditText searchInput;
    private TextWatcher textWatcher;
    private HeaderAdapter headerAdapter;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_search_layout);
		
		this.context = this;
		
	        navigationBar = (LUINavigationBar) findViewById(R.id.navigation_bar);
	        navigationBar.setTitle(getResources().getString(R.string.select_phone_model));
	        navigationBar.setupLeftButton();
	        navigationBar.setupRightButton();
	        navigationBar.setColor(0xffffffff);
	        navigationBar.setOnBackListener(new SearchNavListener(this));
	        // The shared RecycleState lists are created empty if null, so later code sees empty
	        // lists rather than null.
	        if (RecycleState.modelList == null) {
	        	RecycleState.modelList = new ArrayList<>();
	        }
	        if (RecycleState.vendorList == null) {
	        	RecycleState.vendorList = new ArrayList<>();
	        }

	        hintView = (HintView) findViewById(R.id.empty_view);
	        hintView.setOnHintClickListener(new HintClickListener(this));
		
		results = new ArrayList();
		// Side bar index has 28 entries: '*' and '#' first, then A to Z.
		indexLetters = new char[]{'*','#','A','B','C','D','E','F','G','H','I','J','K','L',
				'M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
		
		headerAdapter = new HeaderAdapter(this,this);
		resultList = (ListView)(findViewById(R.id.result_list));
		resultList.setAdapter(headerAdapter);
		resultList.setDivider(null);
		searchAdapter = new SearchAdapter(this,this);
		searchList = (ListView)(findViewById(R.id.list_search_result));
		searchList.setAdapter(searchAdapter);
		
		searchInput = (EditText)(findViewById(R.id.search_input));
		searchInput.setOnKeyListener(new SearchKeyListener(this));
		textWatcher = new SearchTextWatcher(this);
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
		
		
		sideBar = (SideBar)(findViewById(R.id.sidrbar));
		hintText = (TextView)(findViewById(R.id.preview_view));
		sideBar.setPreviewView(hintText);
		// The side bar scrolls resultList using headerAdapter's data.
		sideBar.setListView(resultList, headerAdapter);
		loadData();
	}
    
    @Override
    protected void onResume() {
        super.onResume();
       
    }
    /**
     * Back finishes here directly instead of calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * showResultList and showSearchList toggle the same three views; the side bar always follows
     * the indexed list.
     */
    static void showResultList(AssessmentSearchActivity activity) {
        activity.resultList.setVisibility(View.VISIBLE);
        activity.sideBar.setVisibility(View.VISIBLE);
        activity.searchList.setVisibility(View.GONE);
    }

    static void showSearchList(AssessmentSearchActivity activity) {
        activity.resultList.setVisibility(View.GONE);
        activity.sideBar.setVisibility(View.GONE);
        activity.searchList.setVisibility(View.VISIBLE);
    }

    private SearchTask searchTask;
    /**
     * The loading hint shows first. Offline it switches to the network error state and no task
     * starts; otherwise a running search is cancelled before a new one.
     */
    final void loadData() {
        hintView.showHint(HintState.LOADING, getString(R.string.loading_please_wait), "");
        if (!RecycleUtils.isNetworkAvailable(this)) {
            hintView.showState(HintState.NETWORK_ERROR);
        } else {
	        if (searchTask != null) {
	            searchTask.cancel(true);
	            searchTask = null;
	        }
	        searchTask = new SearchTask(this);
	        searchTask.execute(new String[0]); 
        }
    }
    public final void refreshList() {
        headerAdapter.notifyDataSetChanged();
        
     
    }

    /**
     * Passes the item's model data, vendor and id. CLEAR_TOP drops screens above an existing
     * ModelNumberActivity.
     */
    static void openModelNumber(AssessmentSearchActivity activity, ModelItem item) {
        Intent intent = new Intent(activity, ModelNumberActivity.class);
        intent.putExtra("modeldata", item.modelData);
        intent.putExtra("vendor", item.vendor);
        intent.putExtra("vendor", item.vendor);
        intent.putExtra("id", item.id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
