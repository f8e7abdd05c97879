/*
 * Lists one vendor's models from JSON passed in the "modeldata" extra, under a title taken from
 * the "vendor" extra. The extra text is wrapped as the data field of an object and parsed, and
 * each array element adds one row showing its model_alis value. Row taps go to
 * ModelNumberItemClickListener, and back simply finishes.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;
import com.qihoo360.transfer.business.recycle.view.UITableView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelNumberActivity
	extends Activity {
	private LUINavigationBar navigationBar = null;
	private UITableView tableView;
	JSONArray modelArray;
	String vendor;
	private String modelJson = "";
	private int itemId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_model_number);
	    this.itemId = getIntent().getIntExtra("id", 0);
	    this.tableView = ((UITableView)findViewById(R.id.tableView));
	    String modelData = getIntent().getStringExtra("modeldata");
	    this.vendor = getIntent().getStringExtra("vendor");
	
	    this.navigationBar = ((LUINavigationBar)findViewById(R.id.luinav_bar));
	    this.navigationBar.setTitle(this.vendor);
	    this.navigationBar.setLeftButtonIcon();
	    this.navigationBar.showLeftButton();
	    this.navigationBar.setTitleColor(Color.WHITE);
	    this.navigationBar.setNavigationListener(new ModelNumberBackListener(this));
	    this.tableView = ((UITableView)findViewById(R.id.tableView));
	    
	    // Wrapping the array text as the data field lets JSONObject parse it, so
	    // [{"model_alis":"A"}] becomes {"data":[{"model_alis":"A"}]}.
	    String arrayString = "{\"data\":" + modelData + "}";
	    try
	    {
	    	JSONObject jsonObj = new JSONObject(arrayString);
	      
	    	modelArray = jsonObj.optJSONArray("data");
	    	// An empty array returns before render, so the table is never rendered and gets no
	    	// click listener.
	    	if (modelArray.length() <= 0)
	    		return;

	    	for (int i = 0; i < modelArray.length();i++) {
	    		JSONObject obj = modelArray.optJSONObject(i);
	    		this.tableView.addItem(obj.optString("model_alis"));
	    	}
	  
	    } catch (JSONException e) {}
	    
	    // A parse failure is swallowed, and any rows added before it are still rendered.
	    this.tableView.render();
	    this.tableView.setOnItemClickListener(new ModelNumberItemClickListener(this));
	  
	}
	
	/**
	 * Back finishes only this activity, and all other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	      return true;
	    }
	    else
	    {
	    	return super.onKeyDown(keyCode, event);
	    }
	}

	/**
	 * Opens AssessmentSearchActivity and then closes this activity.
	 */
	public void onReturn(View view)
	{ 
	    startActivity(new Intent(this, AssessmentSearchActivity.class));
	    finish();
	  }
}
