/*
 * Shows a picker of provinces grouped under pinyin initials, with a side bar for jumping between
 * letters. onCreate builds the navigation bar, list, adapter and side bar. loadProvinces then
 * turns the province names from resources into Brand entries in the static provinces list that the
 * adapter reads. Tapping a name reaches showCities, which opens CityActivity with that province's
 * city array resource. The side bar's shared letter set is swapped on resume and pause.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.business.recycle.model.Brand;
import com.qihoo360.transfer.business.recycle.util.PinyinUtil;
import com.qihoo360.transfer.business.recycle.view.LUINavigationBar;
import com.qihoo360.transfer.business.recycle.view.SideBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ProvinceSelector extends Activity {
    /**
     * Static, so it is shared by every instance and by ProvinceAdapter. Each loadProvinces call
     * clears and refills it.
     */
    public static List provinces = new ArrayList();
    private LUINavigationBar navigationBar = null;
    private ListView listView;
    private SideBar sideBar;
    /**
     * Row letters A to Z. The adapter builds one row per letter.
     */
    char[] letters;
    /**
     * Letter set with '*' and '#' that is put back into SideBar.sectionLetters when this screen
     * pauses.
     */
    private char[] indexLetters;
    String[] provinceNames;
    /**
     * Resource names of each province's city array, matched to provinceNames by index.
     */
    String[] provinceCodes;
    private TextView letterView;
    private ProvinceAdapter adapter;

    private void loadProvinces() {
        // Names and codes are paired by index, so both arrays must list the provinces in the same
        // order.
        provinceNames = getResources().getStringArray(R.array.provinces);
        provinceCodes = getResources().getStringArray(R.array.provinces_code);
        provinces.clear();
        for (int i = 0; i < provinceNames.length; i++) {
            Brand province = new Brand();
            province.name = provinceNames[i];
            if ("\u91cd\u5e86".equals(province.name)) {
                // Chongqing is always listed under C
                province.initial = "C";
            } else {
                // The initial is the first character of the name's pinyin. The adapter upper-cases
                // it when matching rows, so a pinyin starting with "b" lands under B.
                province.initial = String.valueOf(PinyinUtil.toPinyin(provinceNames[i]).charAt(0));
            }
            provinces.add(province);
            // The adapter is notified after each add, so it must already exist when this runs, and
            // onCreate creates it first.
            adapter.notifyDataSetChanged();
        }
    }

    // Opens the city list of the chosen province and closes this screen
    static void showCities(ProvinceSelector selector, Brand province) {
        Intent intent = new Intent(selector, CityActivity.class);
        for (int j = 0; j < selector.provinceNames.length; j++) {
            if (province.name.equals(selector.provinceNames[j])) {
                // getIdentifier looks up the code as an array resource name in this package and
                // gives 0 when none exists. If no name matches, no "id" extra is added at all.
                intent.putExtra("id", selector.getResources().getIdentifier(
                        selector.provinceCodes[j], "array", selector.getPackageName()));
                break;
            }
        }
        intent.putExtra("province", province.name);
        selector.startActivity(intent);
        selector.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        navigationBar = (LUINavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle(getResources().getString(R.string.recycle_province));
        navigationBar.showLeftButton();
        navigationBar.setLeftButtonIcon();
        navigationBar.setTitleColor(Color.WHITE);
        navigationBar.setNavigationListener(new ProvinceBackListener(this));

        indexLetters = new char[] { '*', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
                'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
        letters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
                'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
        adapter = new ProvinceAdapter(this, this);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        // sectionLetters is static on SideBar. This screen sets its own letters here and in
        // onResume, and restores indexLetters in onPause.
        SideBar.sectionLetters = letters;
        letterView = (TextView) findViewById(R.id.letter);
        sideBar.setOverlayView(letterView);
        sideBar.bindListView(listView, adapter);
        loadProvinces();
    }

    /**
     * Rebuilds the province list. loadProvinces clears the shared list first, so repeated calls
     * don't duplicate entries.
     */
    public void onGetModel(View view) {
        loadProvinces();
    }

    @Override
    protected void onPause() {
        SideBar.sectionLetters = indexLetters;
        // The Umeng analytics pause and resume calls are skipped when defaultMode is 2, and are
        // paired between onPause and onResume.
        if (TransferApplication.defaultMode != 2) {
            MobclickAgent.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView.setVisibility(View.VISIBLE);
        sideBar.setVisibility(View.VISIBLE);
        SideBar.sectionLetters = letters;
        if (TransferApplication.defaultMode != 2) {
            MobclickAgent.onResume(this);
        }
    }
}
