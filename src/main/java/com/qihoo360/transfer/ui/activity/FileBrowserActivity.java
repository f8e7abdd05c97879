/*
 * Hosts one file-category list (documents, images, audio, video or APKs) for picking files, chosen
 * by the "Category" intent extra, and shows the selection count in a footer. onCreate builds the
 * navigation bar and places the matching fragment. The fragment reports back through
 * updateSelectionInfo, which refreshes the "select all" toggle text and the counter. The back key
 * and the confirm button both go through handleBackAction, which either lets the gallery handle
 * the press or finishes with RESULT_OK and the original intent.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.image.GalleryRefresher;
import com.qihoo360.transfer.ui.activity.fragment.AbsFileListFragment;
import com.qihoo360.transfer.ui.activity.fragment.AppFragment;
import com.qihoo360.transfer.ui.activity.fragment.AudioFragment;
import com.qihoo360.transfer.ui.activity.fragment.BookFragment;
import com.qihoo360.transfer.ui.activity.fragment.GalleryFragment;
import com.qihoo360.transfer.ui.activity.fragment.MediaViewType;
import com.qihoo360.transfer.ui.activity.fragment.VideoFragment;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.FileCategory;

public class FileBrowserActivity extends FragmentActivity implements View.OnClickListener{
	private FragmentTransaction transaction;
	private View footerView;
	private FileCategory category = FileCategory.IMAGE;
	AbsFileListFragment fileListFragment;
	XUINavigationBar navigationBar = null;
	private boolean hasSelection = false;
	
	/**
	 * The cast to GalleryFragment relies on onCreate creating a GalleryFragment whenever the
	 * category is IMAGE.
	 */
	final void handleBackAction() {
		if(category == FileCategory.IMAGE) {
			if(fileListFragment != null) {
				GalleryFragment gf = (GalleryFragment) fileListFragment;
				// In album view the fragment handles back itself
				if(gf.mode == MediaViewType.Album_Type) {
					gf.countSelected();
				}else {
					finishWithResult();
				}
			}
		}else {
			finishWithResult();
		}
	}
	
	/**
	 * Loading is stopped before finishing so the fragment does no more work after the result is
	 * sent. The incoming intent is returned unchanged as the result data.
	 */
	private void finishWithResult() {
		fileListFragment.onStopLoading();
		setResult(Activity.RESULT_OK, getIntent());
		finish();
		// The transition is set after finish(); right-to-left layouts get their own mirrored
		// "back" animations.
		if (TransferApplication.rtlLayout) {
			overridePendingTransition(R.anim.file_browser_back_enter, R.anim.file_browser_back_exit);	
		} else {
			overridePendingTransition(R.anim.file_browser_enter, R.anim.file_browser_exit);	
		}
	}
	
	public final void setConfirmText(int res) {
		((Button)findViewById(R.id.browse_confirm)).setText(res);
	}
	
	/**
	 * The selected flag only chooses the right-hand toggle text: "unselect all" when true, "toggle
	 * all" otherwise. Count fills the per-category message; for example, AUDIO with count 3
	 * formats has_selected_audio with "3".
	 */
	public final void updateSelectionInfo(boolean selected, int count) {
		String info = "";
		String rightText = "";
		int text = -1;
		if(!selected) {
			rightText = getResources().getString(R.string.toggle_all);
		}else {
			rightText = getResources().getString(R.string.unselect_all);
		}
		navigationBar.setRightText(rightText);
		// hasSelection tracks whether at least one item is chosen; zero or a negative count clears
		// it.
		if(count > 0) {
			hasSelection = true;
		}else {
		    hasSelection = false;
		}
		info = String.valueOf(count);
		switch (category) {
		case APK:
			text = R.string.has_selected_apk;
			break;
		case AUDIO:
			text = R.string.has_selected_audio;
			break;
		case DOCUMENT:
			text = R.string.has_selected_doc;
			break;
		case IMAGE:
			text = R.string.has_selected_image;
			break;
		case VIDEO:
			text = R.string.has_selected_video;
			break;
		default:
			break;
		}
		// Any category without a message keeps text at -1, and the footer label is left as it was.
		if(text != -1) {
			((TextView)findViewById(R.id.browse_selected)).setText(getString(text, info));
		}
	}

	@Override
	public void onBackPressed() {
		handleBackAction();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browse_confirm:
			handleBackAction();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before the layout is set, so it is in place when the fragment
		// loads.
		GalleryRefresher.register(FileBrowserActivity.this);
		setContentView(R.layout.file_browser);
		// From KitKat on, content is laid out under a translucent status bar, with a stable inset
		// so it does not jump when system bars change.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			decorView.setOnSystemUiVisibilityChangeListener(null);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = getWindow().getDecorView();
			if (decor != null) {
				// The light-status-bar flag is OR-ed into the current flags so the fullscreen and
				// stable flags set above are kept.
				decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
		
		findViewById(R.id.browse_confirm).setOnClickListener(this);
		navigationBar = (XUINavigationBar) findViewById(R.id.bar);
		navigationBar.setTitleColor(getResources().getColor(R.color.text_black));
		navigationBar.setNavigationVisibility(true, true);
		navigationBar.setRightTextColor(getResources().getColor(R.color.blue_font_color));
		navigationBar.setRightText(getResources().getString(R.string.toggle_all));
		navigationBar.setLeftImage(R.drawable.icon_back);
		
		navigationBar.setListener(new FileBrowserActionListener(this));
		footerView = findViewById(R.id.footer_menu);
		// One fade transaction is opened here and committed inside whichever category case runs.
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The extra must hold a FileCategory; its value picks the title and the fragment class
		// below.
		category = (FileCategory) getIntent().getSerializableExtra("Category");
		switch (category) {
		case DOCUMENT:
			navigationBar.setTitle(getResources().getString(R.string.type_doc));
			if(fileListFragment == null) {
				fileListFragment = new BookFragment();
			}
			transaction.replace(R.id.content_view, fileListFragment);
			category = FileCategory.DOCUMENT;
			transaction.commit();
			break;
		case IMAGE:
			navigationBar.setTitle(getResources().getString(R.string.type_image));
			if(fileListFragment == null) {
				fileListFragment = new GalleryFragment();
			}
			transaction.replace(R.id.content_view, fileListFragment);
			category = FileCategory.IMAGE;
			transaction.commit();
			break;
		case AUDIO:
			navigationBar.setTitle(getResources().getString(R.string.type_audio));
			if(fileListFragment == null) {
				fileListFragment = new AudioFragment();
			}
			transaction.replace(R.id.content_view, fileListFragment);
			category = FileCategory.AUDIO;
			transaction.commit();
			break;
		case VIDEO:
			navigationBar.setTitle(getResources().getString(R.string.type_video));
			if(fileListFragment == null) {
				fileListFragment = new VideoFragment();
			}
			transaction.replace(R.id.content_view, fileListFragment);
			category = FileCategory.VIDEO;
			transaction.commit();
			break;
		case APK:
			navigationBar.setTitle(getResources().getString(R.string.type_apk));
			if(fileListFragment == null) {
				fileListFragment = new AppFragment();
			}
			transaction.replace(R.id.content_view, fileListFragment);
			category = FileCategory.APK;
			transaction.commit();
			break;
		default:
			break;
		}
	}
}
