/*
 * Lists saved contact-history entries read from the private "contact_history.xml" preferences and
 * offers dialogs to open or clear them. onCreate reads "File_number" and then each "File_index"
 * key from 0 up to that count. It splits every stored name into a label and a trailing
 * 19-character suffix and adds one list row per name. The navigation bar's right-hand manager text
 * appears only when at least one entry was loaded, and the empty view shows otherwise.
 * showItemDialog keeps its dialog in the dialog field, while showNoticeDialog's dialog lives only
 * in a local variable.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.ui.view.XUIMoreRestoryContactListView;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史联系人列表
 */
public class RestoreHistoryContactActivity extends Activity {
	
	XUINavigationBar navigationBar = null;
	XUIMoreRestoryContactListView contactListView = null;
	private TextView emptyView = null;
    AlertDialog dialog;
    /**
     * The pattern produces 19 characters, the same fixed length onCreate cuts from the end of each
     * stored name.
     */
    final String dateFormat = "yyyy-MM-dd-HH-mm-ss";

    /**
     * The message is historyName followed by a resource string; the confirm listener receives
     * historyFile, and a touch outside the dialog does not close it.
     */
    static void showItemDialog(RestoreHistoryContactActivity activity, String historyFile, String historyName) {
        String message = historyName + activity.getString(R.string.restore_history_contact_activity_0b017b);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);
        builder.setTitle(R.string.restore_history_contact_activity_0b017a);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.down_load_center_acitivity_0b0025, new RestoreHistoryOpenFileClickListener(activity, historyFile));
        builder.setNegativeButton(R.string.down_load_center_acitivity_0b002f, new RestoreHistoryOpenNegativeListener(activity));
        activity.dialog = builder.create();
        activity.dialog.setCanceledOnTouchOutside(false);
        activity.dialog.setOnCancelListener(new RestoreHistoryOpenCancelListener(activity));
        activity.dialog.show();
    }
    
    /**
     * Looks in the "histroyListTemp" subfolder of the transfer temp directory and returns true
     * only when an entry with exactly that name exists there.
     */
    public static boolean hasHistoryTempFile(String filename){
    	File hisFile = new File(TransferFileUtils.getTempDir(),"histroyListTemp"+File.separator+filename);
    	if(hisFile.exists()){
    		return true;
    	}
		return false;	
	}

    /**
     * Unlike showItemDialog, this dialog is not stored on the activity, so after show() only its
     * own listeners hold it.
     */
    static void showNoticeDialog(RestoreHistoryContactActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);
        builder.setTitle(activity.getString(R.string.down_load_center_acitivity_0b01a3));
        builder.setMessage(activity.getString(R.string.restore_history_contact_activity_0b017c));
        builder.setPositiveButton(R.string.down_load_center_acitivity_0b0025, new RestoreHistoryClearClickListener(activity));
        builder.setNegativeButton(R.string.down_load_center_acitivity_0b0027, new RestoreHistoryClearNegativeListener(activity));
        AlertDialog noticeDialog = builder.create();
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setOnCancelListener(new RestoreHistoryClearCancelListener(activity));
        noticeDialog.show();
    }
    
    @Override
	public void onBackPressed() {
		// The exit animation slides leftward for right-to-left layouts and rightward otherwise.
		super.onBackPressed();
		finish();
		if (TransferApplication.rtlLayout) {
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		} else {
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.restore_history_contact_list);
        // Lets the layout draw under a translucent status bar; from Android M the light-status-bar
        // flag is added on top of the existing visibility bits, which turns the icons dark.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            View  decorView =  window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = this.getWindow().getDecorView();
            if (decor != null) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

    	navigationBar = (XUINavigationBar)findViewById(R.id.nav);
    	navigationBar.setTitle(getResources().getString(R.string.user_title_restore_histroy_contact));
        navigationBar.setTitleColor(getResources().getColor(R.color.activity_title_text_color));
        navigationBar.setNavigationVisibility(true, true);
    	navigationBar.setLeftImage(R.drawable.back);
    	navigationBar.setListener(new RestoreHistoryContactActionListener(this));

    	
    	contactListView = (XUIMoreRestoryContactListView)findViewById(R.id.filelist);
    	contactListView.applyAdapter();
    	contactListView.setItemListener(new RestoreHistoryContactItemClickListener(this));
    	emptyView = (TextView) findViewById(R.id.emptyView);
    	contactListView.clearItems();
        ReceiveDataCenter.getInstance();
        List<String> histroyList = new ArrayList<String>();
        SharedPreferences contactHistoryPRF = getSharedPreferences("contact_history.xml",Context.MODE_PRIVATE);
        histroyList.clear();
        
        // A missing count reads as 0 and leaves the list empty; keys whose value is missing or
        // empty are skipped, so there can be fewer rows than File_number.
        int count=contactHistoryPRF.getInt("File_number",0);        
        for(int i=0;i<count;i++){
        	String sharedKey="File_index"+i;
        	String sharedString=contactHistoryPRF.getString(sharedKey,null);      	
        	if(sharedString!=null&&!sharedString.isEmpty()){
        		histroyList.add(sharedString);
        	}
        }
        // Hides the right-hand item first; the loop turns it back on with the manager text for
        // each entry, so it stays hidden only when no names were loaded.
        navigationBar.setNavigationVisibility(true, false);
        for(String histroyName: histroyList){
        	navigationBar.setNavigationVisibility(true, true);
        	navigationBar.setRightText(getResources().getString(R.string.send_file_manager));	
        	navigationBar.setRightTextColor(getResources().getColor(R.color.manager));		
        	// Every stored name must be at least 19 characters long, or substring throws. For a
        	// 25-character name the label is characters 0-5, the suffix is characters 6-24, and
        	// the full name is passed as the row's third value.
        	contactListView.addItem(histroyName.substring(0,histroyName.length()-19), histroyName.substring(histroyName.length()-19,histroyName.length()),histroyName);
        }
        contactListView.setBackgroundColor(Color.rgb(0xef, 0xef,0xf0));
       
        emptyView.setVisibility(histroyList.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
