/*
 * Lets the user pick a phone brand. A letter-indexed brand list with a side bar shares the screen
 * with a filtered result list, and the two are swapped by showSearchResults and hideSearchResults.
 * Data comes from LoadSearchDataTask into the shared RecycleApi lists, and onDataLoaded refreshes
 * the indexed list. A search with no models loaded, or a retry from the hint view, reloads instead
 * of filtering. Choosing a brand opens ModelNumberActivity with that brand's model JSON.
 */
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
import com.norrinix.util.NetworkUtils;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.Brand;
import com.qihoo360.transfer.business.recycle.view.LoadState;
import com.qihoo360.transfer.business.recycle.view.HintView;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;
import com.qihoo360.transfer.business.recycle.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class AssessmentSearchActivity extends Activity {

    /** 标题栏 */
    private LUINavigationBar navigationBar = null;

    /** 提示视图 */
    HintView hintView = null;
    
	Context context;
	
	
    List searchResults;
    ListView searchList;
    ListView resultList;
    SideBar sideBar;
    private TextView hintText;
    SearchResultAdapter resultAdapter;
    TextView searchButton;
    char[] letters;
    EditText searchInput;
    private TextWatcher textWatcher;
    private LetterIndexAdapter headerAdapter;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_search_layout);
		
		this.context = this;
		
	        navigationBar = (LUINavigationBar) findViewById(R.id.navigation_bar);
	        navigationBar.setTitle(getResources().getString(R.string.select_phone_model));
	        navigationBar.setLeftButtonIcon();
	        navigationBar.showLeftButton();
	        navigationBar.setBackgroundColor(0xffffffff);
	        navigationBar.setNavigationListener(new SearchFinishListener(this));
	        // Makes sure the shared lists exist before anything reads them, so onSearchClick's
	        // isEmpty check works before the first load finishes.
	        if (RecycleApi.models == null) {
	        	RecycleApi.models = new ArrayList<>();
	        }
	        if (RecycleApi.categories == null) {
	        	RecycleApi.categories = new ArrayList<>();
	        }

	        hintView = (HintView) findViewById(R.id.empty_view);
	        // Retry uses the search listener, which runs loadData again while RecycleApi.models is
	        // empty.
	        hintView.setOnRetryClickListener(new SearchButtonClickListener(this));
		
		searchResults = new ArrayList();
		// The 28 index characters, in the order shown.
		letters = new char[]{'*','#','A','B','C','D','E','F','G','H','I','J','K','L',
				'M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
		
		headerAdapter = new LetterIndexAdapter(this,this);
		resultList = (ListView)(findViewById(R.id.result_list));
		resultList.setAdapter(headerAdapter);
		resultList.setDivider(null);
		resultAdapter = new SearchResultAdapter(this,this);
		searchList = (ListView)(findViewById(R.id.list_search_result));
		searchList.setAdapter(resultAdapter);
		
		searchInput = (EditText)(findViewById(R.id.search_input));
		searchInput.setOnKeyListener(new EnterKeyListener(this));
		textWatcher = new SearchTextWatcher(this);
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
		searchButton = (TextView)(findViewById(R.id.search_button));
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		
		
		sideBar = (SideBar)(findViewById(R.id.sidrbar));
		hintText = (TextView)(findViewById(R.id.preview_view));
		sideBar.setOverlayView(hintText);
		// The side bar scrolls resultList through headerAdapter and shows the touched index in
		// hintText.
		sideBar.bindListView(resultList, headerAdapter);
		loadData();
	}
    
    @Override
    protected void onResume() {
        super.onResume();
       
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes here and returns true, so the event is not passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void hideSearchResults() {
        resultList.setVisibility(View.VISIBLE);
        sideBar.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.GONE);
    }

    final void showSearchResults() {
        resultList.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        searchList.setVisibility(View.VISIBLE);
    }

    /**
     * Search button: filters the models by the typed text, or loads the brand list again while
     * nothing is loaded (also the retry of the hint view).
     */
    final void onSearchClick() {
        if (RecycleApi.models.isEmpty()) {
            loadData();
            return;
        }
        showSearchResults();
        // Filters by the raw input text. The result list stays visible until hideSearchResults is
        // called.
        resultAdapter.filter(searchInput.getText().toString());
        resultAdapter.notifyDataSetChanged();
    }

    private LoadSearchDataTask searchTask;
    final void loadData() {
        // The loading state is shown first. Without a network it is replaced by the network error
        // state and no task starts.
        hintView.showStateWithText(LoadState.LOADING, getString(R.string.loading_please_wait), "");
        if (!NetworkUtils.isNetworkAvailable(this)) {
            hintView.showState(LoadState.NETWORK_ERROR);
        } else {
	        // Any earlier load task is cancelled so that a single load is held in searchTask.
	        if (searchTask != null) {
	            searchTask.cancel(true);
	            searchTask = null;
	        }
	        searchTask = new LoadSearchDataTask(this);
	        searchTask.execute(new String[0]); 
        }
    }
    /**
     * Only the indexed brand list is refreshed. The search result adapter updates when
     * onSearchClick filters.
     */
    public final void onDataLoaded() {
        headerAdapter.notifyDataSetChanged();
        
     
    }

    final void onBrandSelected(Brand item) {
        // CLEAR_TOP reuses an existing ModelNumberActivity in the task, passing the brand's model
        // JSON, name and id as extras.
        Intent intent = new Intent(this, ModelNumberActivity.class);
        intent.putExtra("modeldata", item.modelsJson);
        intent.putExtra("vendor", item.name);
        intent.putExtra("vendor", item.name);
        intent.putExtra("id", item.id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
