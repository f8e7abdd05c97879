/*
 * Lets the user choose which of three setting groups (ringtone, wifi, wallpaper) to transfer. It
 * shows how many items each group holds, taken from the transfer data's setting lists, and a
 * running total of the items chosen. onCreate builds the views, disables the checkbox of any group
 * with no data, and restores the checks from the AppSettings singleton. Row clicks toggle
 * checkboxes, and each real check change runs onCheckedChanged, which keeps the all-selected flag,
 * the navigation bar's right text and the total in step. saveSelection writes the choices back and
 * finishes with RESULT_OK.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.image.AppSettings;
import com.qihoo360.transfer.ui.view.XUINavigationBar;

import java.util.List;
import java.util.Map;

public class ChooseSettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * A checkbox stays enabled only when its group's list held at least one item in onCreate, and
     * most of the logic below treats a disabled box as out of play.
     */
    CheckBox ringtoneCheck;
    CheckBox wifiCheck;
    CheckBox wallpaperCheck;

    private TextView ringtoneCount;
    private TextView wifiCount;
    private TextView wallpaperCount;
    private TextView selectedCount;
    private LinearLayout ringtoneRow;
    private LinearLayout wifiRow;
    private LinearLayout wallpaperRow;

    /**
     * Mirrors AppSettings.allSelected and picks the right-text label: "unselect all" when true,
     * "select all" when false.
     */
    boolean allSelected;
    /**
     * The wallpaper choice as it stood when onCreate ran, so onBackPressed can undo the change
     * that a wallpaper row click makes.
     */
    private boolean savedWallpaperSelected;
    XUINavigationBar navigationBar = null;

    /**
     * Looks the group key up in the setting lists map and returns its size; a missing key or null
     * list gives 0, so callers can add the result without checks.
     */
    private static int countItems(String group) {
        int numItems = 0;
        List infos = (List) AppInit.getInstance().getTransferData().getSettingLists().get(group);
        if (infos != null) {
            numItems = infos.size();
        }
        return numItems;
    }

    private void updateSelectedCount(int selecteditemscount) {
        selectedCount.setText(String.format(getString(R.string.tran_choose_chosen), selecteditemscount));
    }

    /**
     * Only enabled boxes are cleared. Each box that actually changes also fires onCheckedChanged,
     * but the final call sets the total to 0 whatever those calls computed.
     */
    void unselectAll() {
        AppSettings.getInstance().allSelected = false;
        allSelected = false;
        navigationBar.setRightText(this.getResources().getString(R.string.tran_choose_allselect));
        if (ringtoneCheck.isEnabled()) {
            ringtoneCheck.setChecked(false);
        }
        if (wifiCheck.isEnabled()) {
            wifiCheck.setChecked(false);
        }
        if (wallpaperCheck.isEnabled()) {
            wallpaperCheck.setChecked(false);
        }
        updateSelectedCount(0);
    }

    /**
     * Rebuilds the total from zero for the groups it checks. For example, with ringtone 2, wifi 3
     * and wallpaper 1 but the wifi radio off, wifi is skipped and the total is 2 + 1 = 3.
     */
    void selectAll() {
        int checkedItemsCount = 0;
        AppSettings.getInstance().allSelected = true;
        allSelected = true;
        navigationBar.setRightText(this.getResources().getString(R.string.tran_choose_allunselect));
        if (ringtoneCheck.isEnabled()) {
            checkedItemsCount += countItems("ringtone");
            ringtoneCheck.setChecked(true);
        }
        // wifi is only selected while it is switched on
        if (wifiCheck.isEnabled() && DeviceCheck.isWifiEnabled()) {
            checkedItemsCount += countItems("wifi");
            wifiCheck.setChecked(true);
        }
        if (wallpaperCheck.isEnabled()) {
            checkedItemsCount += countItems("wallpaper");
            wallpaperCheck.setChecked(true);
        }
        updateSelectedCount(checkedItemsCount);
    }

    @Override
    public void onCheckedChanged(CompoundButton btnView, boolean isChecked) {
        // A disabled box counts as satisfied, so checking the last enabled box sets the
        // all-selected flag even if other groups have no data.
        if (isChecked) {
            if ((!ringtoneCheck.isEnabled() || ringtoneCheck.isChecked()) && (!wifiCheck.isEnabled()
                    || wifiCheck.isChecked()) && (!wallpaperCheck.isEnabled() || wallpaperCheck.isChecked())) {
                AppSettings.getInstance().allSelected = true;
                allSelected = true;
                navigationBar.setRightText(this.getResources().getString(R.string.tran_choose_allunselect));

            }

        } else {
            // An unchecked, enabled wifi box clears the flag only while the wifi radio is on,
            // matching selectAll, which leaves wifi unchecked when the radio is off.
            if ((ringtoneCheck.isEnabled() && !ringtoneCheck.isChecked()) || (wifiCheck.isEnabled() && !wifiCheck.isChecked() && DeviceCheck.isWifiEnabled()) || (wallpaperCheck.isEnabled() && !wallpaperCheck.isChecked())) {
                AppSettings.getInstance().allSelected = false;
                allSelected = false;
                navigationBar.setRightText(this.getResources().getString(R.string.tran_choose_allselect));
            }
        }


        // The total is summed again from every enabled, checked box rather than changed by the one
        // box that fired. With ringtone 2 checked, wifi 3 unchecked and wallpaper 1 checked it
        // comes to 3.
        int checkedItemsCount = 0;

        if (ringtoneCheck.isEnabled() && ringtoneCheck.isChecked()) {
            checkedItemsCount += countItems("ringtone");
        }
        if (wifiCheck.isEnabled() && wifiCheck.isChecked()) {
            checkedItemsCount += countItems("wifi");
        }
        if (wallpaperCheck.isEnabled() && wallpaperCheck.isChecked()) {
            checkedItemsCount += countItems("wallpaper");
        }

        updateSelectedCount(checkedItemsCount);

        btnView.getId();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.transfer:
                saveSelection();
                break;
            case R.id.wifi_selection:
                // With the wifi radio off, the row asks the user to turn it on instead of
                // toggling. The dialog cannot be closed by touching outside it, and cancelling
                // goes to ChooseSettingCancelListener.
                if (!DeviceCheck.isWifiEnabled()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setMessage(getString(R.string.tran_wifi_disable_needopen));
                    builder.setPositiveButton(R.string.tran_btn_open, new ChooseSettingDialogListener(this));
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnCancelListener(new ChooseSettingCancelListener(this));
                    dialog.show();
                } else {
                    // With the radio on, the box toggles only if wifi has data, i.e. its box is
                    // enabled.
                    if (wifiCheck.isEnabled()) {
                        wifiCheck.setChecked(!wifiCheck.isChecked());
                    }
                }
                break;
            case R.id.ringtone_selection:
                ringtoneCheck.setChecked(!ringtoneCheck.isChecked());
                break;
            case R.id.wallpaper_selection:
                // Writes to AppSettings at once, before saveSelection; onBackPressed puts back
                // savedWallpaperSelected.
                AppSettings.getInstance().wallpaperSelected = true;
                wallpaperCheck.setChecked(!wallpaperCheck.isChecked());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The pending transition is set after finish() so it applies to this closing screen. Only
        // allSelected may already have been written to AppSettings here. wallpaperSelected is put
        // back to the value it had when the screen opened. The other choices are written only by
        // saveSelection.
        AppSettings.getInstance().wallpaperSelected = savedWallpaperSelected;
        finish();
        // Same animation pair as in saveSelection: a slide to the right when useSlideAnimation is
        // set, otherwise the close animations.
        if (TransferApplication.useSlideAnimation) {
            overridePendingTransition(R.anim.view_translate_from_left, R.anim.view_translate_to_right);
        } else {
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_setting);
        findViewById(R.id.transfer).setOnClickListener(this);

        // 兼容式全屏方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // ORs the light-status-bar flag into the current flags so the layout flags set above are
        // kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(ui);
            }
        }
        navigationBar = (XUINavigationBar) findViewById(R.id.xnavigation);
        navigationBar.setTitle(this.getResources().getString(R.string.tran_receive_preview_title));
        navigationBar.setBackgroundColor(this.getResources().getColor(R.color.color_head));
        navigationBar.refreshLayout();

        navigationBar.setNavigationVisibility(true, true);
        navigationBar.setRightTextColor(this.getResources().getColor(R.color.color_white));
        navigationBar.setRightText(this.getResources().getString(R.string.tran_choose_allselect));
        navigationBar.setLeftImage(R.drawable.back_icon_nologo);
        navigationBar.setListener(new ChooseSettingCallback(this));

        // The counts start at zero and are replaced below once the setting lists are read.
        ringtoneCount = (TextView) findViewById(R.id.ringtone_count);
        ringtoneCount.setText(String.format(getString(R.string.tran_ringtone_total), 0));
        wifiCount = (TextView) findViewById(R.id.wifi_count);
        wifiCount.setText(String.format(getString(R.string.tran_wifi_total), 0));
        wallpaperCount = (TextView) findViewById(R.id.wallpaper_count);
        wallpaperCount.setText(String.format(getString(R.string.tran_desk_wallpaper_wallpaper_total), 0));

        ringtoneCheck = (CheckBox) findViewById(R.id.ringtone_checkbox);
        // The listeners are attached before the restore block below, so each setChecked there that
        // changes a box also runs onCheckedChanged. That can write AppSettings.allSelected, which
        // the restore at the end then reads.
        ringtoneCheck.setOnCheckedChangeListener(this);

        wifiCheck = (CheckBox) findViewById(R.id.wifi_checkbox);
        wifiCheck.setOnCheckedChangeListener(this);

        wallpaperCheck = (CheckBox) findViewById(R.id.wallpaper_checkbox);
        wallpaperCheck.setOnCheckedChangeListener(this);

        ringtoneRow = (LinearLayout) findViewById(R.id.ringtone_selection);
        ringtoneRow.setOnClickListener(this);

        wifiRow = (LinearLayout) findViewById(R.id.wifi_selection);
        wifiRow.setOnClickListener(this);

        wallpaperRow = (LinearLayout) findViewById(R.id.wallpaper_selection);
        wallpaperRow.setOnClickListener(this);
        /******************************
         * 屏蔽壁纸
         **********************************************/
        if (TransferApplication.getInstance().wallpaperHidden) {
            wallpaperRow.setVisibility(View.INVISIBLE);
            wallpaperRow.removeAllViewsInLayout();
        }
        selectedCount = (TextView) findViewById(R.id.selected_total);
        selectedCount.setText(String.format(getString(R.string.tran_choose_chosen), 0));

        // The keys "ringtone", "wifi" and "wallpaper" name the three groups. A null or empty list
        // disables that group's box. Wifi and wallpaper then show a no-data text, while ringtone
        // keeps the zero count set above.
        Map lists = AppInit.getInstance().getTransferData().getSettingLists();

        List ringtonelist = (List) lists.get("ringtone");
        if ((ringtonelist != null) && (ringtonelist.size() != 0)) {
            ringtoneCount.setText(String.format(getString(R.string.tran_ringtone_total), ringtonelist.size()));

        } else {
            ringtoneCheck.setEnabled(false);

        }

        List wifilist = (List) lists.get("wifi");

        if ((wifilist != null) && (wifilist.size() != 0)) {
            wifiCount.setText(String.format(getString(R.string.tran_wifi_total), wifilist.size()));

        } else {
            wifiCheck.setEnabled(false);
            wifiCount.setText(R.string.tran_wifi_nodata);
        }

        List walllist = (List) lists.get("wallpaper");

        if ((walllist != null) && (walllist.size() != 0)) {
            wallpaperCount.setText(String.format(getString(R.string.tran_desk_wallpaper_wallpaper_total), 1));

        } else {
            wallpaperCheck.setEnabled(false);
            wallpaperCount.setText(R.string.tran_desk_wallpaper_no_wallpaper);
        }
        // Counts are added only for groups restored as checked, so the starting total matches the
        // boxes.
        int selecteditemscount = 0;
        if (AppSettings.getInstance().ringtoneSelected) {
            selecteditemscount += countItems("ringtone");
            ringtoneCheck.setChecked(true);
        } else {
            ringtoneCheck.setChecked(false);
        }

        // wifiState has three cases: on, unset (no choice saved yet) and anything else, which
        // leaves the box unchecked.
        if (AppSettings.getInstance().wifiState == AppSettings.getInstance().WIFI_ON) {
            selecteditemscount += countItems("wifi");
            wifiCheck.setChecked(true);
        } else if (AppSettings.getInstance().wifiState == AppSettings.getInstance().WIFI_UNSET) {
            // no choice made yet: preselect wifi when it is available and there is data
            if (DeviceCheck.isWifiAvailable()) {
                // In the unset case, wifi is preselected only when wifi is available and its list
                // is non-empty. WIFI_ON is then stored at once, so later visits take the first
                // branch.
                List wifilists = (List) AppInit.getInstance().getTransferData().getSettingLists().get("wifi");
                if (wifilists != null && wifilists.size() > 0) {
                    selecteditemscount += countItems("wifi");
                    wifiCheck.setChecked(true);
                    AppSettings.getInstance().wifiState = AppSettings.getInstance().WIFI_ON;
                }
            }
        } else {
            wifiCheck.setChecked(false);
        }

        // Taken before any click in this screen can change the value.
        savedWallpaperSelected = AppSettings.getInstance().wallpaperSelected;
        if (AppSettings.getInstance().wallpaperSelected) {
            selecteditemscount += countItems("wallpaper");
            wallpaperCheck.setChecked(true);
        } else {
            wallpaperCheck.setChecked(false);
        }

        // The label comes from the stored flag rather than from the boxes. The flag may already
        // have been updated by the onCheckedChanged calls above.
        if (AppSettings.getInstance().allSelected) {
            allSelected = true;
            navigationBar.setRightText(this.getResources().getString(R.string.tran_choose_allunselect));
        } else {
            allSelected = false;
            navigationBar.setRightText(this.getResources().getString(R.string.tran_choose_allselect));
        }

        updateSelectedCount(selecteditemscount);
    }

    /**
     * Stores the three choices. wifiState becomes WIFI_ON or WIFI_OFF, so after a save it is never
     * unset again. allSelected is not written here because onCheckedChanged and the select methods
     * already keep it in AppSettings.
     */
    final void saveSelection() {
        AppSettings.getInstance().ringtoneSelected = ringtoneCheck.isChecked();
        AppSettings.getInstance().wallpaperSelected = wallpaperCheck.isChecked();
        AppSettings.getInstance().wifiState = wifiCheck.isChecked() ? AppSettings.getInstance().WIFI_ON : AppSettings.getInstance().WIFI_OFF;

        // Returns the launching intent with RESULT_OK so the caller can tell a save from a back
        // press, which sets no result.
        this.setResult(RESULT_OK, this.getIntent());
        finish();
        if (TransferApplication.useSlideAnimation) {
            overridePendingTransition(R.anim.view_translate_from_left, R.anim.view_translate_to_right);
        } else {
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        }
    }
}
