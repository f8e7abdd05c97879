/*
 * Lists the cities of one province from the string array resource named by the "id" extra, with a
 * back button in the navigation bar. Row taps go to CityItemClickListener, and the back key
 * returns to ProvinceSelector.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;
import com.qihoo360.transfer.business.recycle.view.UITableView;

public class CityActivity
	extends Activity {
	
	String[] cities;
	private LUINavigationBar navigationBar = null;
	private int arrayResId;
	private UITableView tableView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		this.navigationBar = ((LUINavigationBar)findViewById(R.id.luinav_bar));
        this.navigationBar.setTitle(getResources().getString(R.string.zone_city_title));
        this.navigationBar.setLeftButtonIcon();
        this.navigationBar.showLeftButton();
        this.navigationBar.setTitleColor(Color.WHITE);
        this.navigationBar.setNavigationListener(new CityBackListener(this));
        // The extra must be a string array resource id, because the default 0 names no resource.
        this.arrayResId = getIntent().getIntExtra("id", 0);
        this.tableView = ((UITableView)findViewById(R.id.tableView));
        this.cities = getResources().getStringArray(this.arrayResId);
        for (int i = 0; i < this.cities.length; i++){
        	this.tableView.addItem(this.cities[i]);
        }
        // render is called once, after every city has been added.
        this.tableView.render();
        this.tableView.setOnItemClickListener(new CityItemClickListener(this));
    
	} // onCreate 
	
	public void onBackPressed() {
        Intent  intent = new Intent(this, ProvinceSelector.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ProvinceSelector
        // forward and finishes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishes this activity after the ProvinceSelector intent has been started.
        super.onBackPressed();
   }
}
