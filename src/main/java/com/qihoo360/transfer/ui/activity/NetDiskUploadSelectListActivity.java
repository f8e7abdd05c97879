/*
 * An Android screen for picking local files to upload: it browses a virtual root of mounted
 * volumes and then real directories, and keeps a checked selection. startLoadFiles runs an
 * UploadSelectLoadTask, and the loaders (loadFilesInPath, loadFilesByType) rebuild displayItems
 * and set selectLimit. The adapter draws fileItems and shares checkedStates. Check, select-all and
 * navigation code keep checkedStates, selectedNames and selectedItems in step. Every navigation
 * step clears all three, updates currentPath/parentPath, redraws the breadcrumb bar with
 * showPathCrumbs and starts a new load. The upload button hands the selection on by sending
 * message 1003 to messageHandler.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelor.android.netdisk.model.FileItem;
import com.zalrelor.android.netdisk.storage.StorageListener;
import com.zalrelor.android.netdisk.storage.StorageManager;
import com.zalrelor.android.netdisk.util.FileTypeHelper;
import com.zalrelor.android.netdisk.util.NameSorter;
import com.zalrelor.android.netdisk.util.FormatUtils;
import com.zalrelor.android.netdisk.util.ProgressDialogManager;
import com.zalrelor.android.netdisk.util.StorageUtils;
import com.zalrelor.android.netdisk.view.NetdiskFileAdapter;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.XUINavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class NetDiskUploadSelectListActivity extends Activity implements View.OnClickListener{
	XUINavigationBar titleBar;
	ListView fileListView;
	Button uploadButton;
	LinearLayout loadingView;
	View placeholderView;
	LinearLayout pathContainer;
	HorizontalScrollView pathScrollView;
	String parentPath = "";
	/**
	 * Directory being listed; "/NetdiskLocalRootPath" is the virtual root that lists storage
	 * volumes, and parentPath is "" there.
	 */
	String currentPath = "";
	private String rootPath = "/";
	private String selectPath = "/";
	/**
	 * Backing list of fileAdapter (passed to its constructor in onCreate); every position-based
	 * lookup here indexes this list, not displayItems.
	 */
	ArrayList fileItems = new ArrayList();
	ArrayList displayItems = new ArrayList();
	/**
	 * selectedNames holds paths and selectedItems the matching FileItem objects; every add, remove
	 * and clear below touches both so they stay the same size.
	 */
	ArrayList selectedNames = new ArrayList();
	ArrayList selectedItems = new ArrayList();
	NetdiskFileAdapter fileAdapter;
	/**
	 * Path to Boolean check state, handed to the adapter by reference in onCreate, so puts and
	 * clears here are the state the adapter sees.
	 */
	ArrayMap checkedStates = new ArrayMap();
	private UploadSelectLoadTask loadTask;
	private String pendingPath = "";
	int fileType = 0;
	/**
	 * Number of selectable entries in the last listing; once selectedNames.size() equals it, the
	 * title bar's right text switches to its second string.
	 */
	int selectLimit = 0;
	/**
	 * Registered with StorageManager in onCreate and unregistered in onDestroy; the pairing must
	 * be kept.
	 */
	private StorageListener storageListener = new UploadSelectCallback(this);
	/**
	 * Delay in milliseconds before the breadcrumb scroll task runs.
	 */
	private final int REFRESH_TIME = 30;
	private Handler uiHandler = new Handler();
	Handler messageHandler = new UploadSelectHandler(this);

	/**
	 * ArrayList.clone is shallow, so the returned list holds the same FileItem objects and
	 * setIconName also changes the caller's items. Icon names are plain strings, not resource ids.
	 * A folder (kind 1) gets the cloud icon only when its type is -1; the loaders here set folder
	 * type 0, so local folders end with "". A file (kind 0) of type 7, 8 or 9 matches no branch
	 * and also gets "".
	 */
	private static ArrayList applyFileIcons(final ArrayList items) {
		ArrayList dataList = (ArrayList) items.clone();
		for (Object item: dataList) {
			FileItem fileItem = (FileItem)item;
			String defaultIconName = "";
			if (1 == fileItem.getKind()) {
	            if (fileItem.getFileType() == -1) {
		            defaultIconName = "R.drawable.zalrelor_netdisk_yl_zalrelor_yunfile_icon_list_cloudfile";
	            }
			} else if(fileItem.getKind() == 0) {
	            if (fileItem.getFileType() == 1) {
		            defaultIconName = "R.drawable.zalrelor_file_type_picture";
	            } else if (fileItem.getFileType() == 2) {
		            defaultIconName = "R.drawable.zalrelor_file_type_music";
	            } else if (fileItem.getFileType() == 3) {
		            defaultIconName = "R.drawable.zalrelor_file_type_vedio";
	            } else if (fileItem.getFileType() == 4) {
		            defaultIconName = "R.drawable.zalrelor_file_type_word";
	            } else if (fileItem.getFileType() == 5) {
		            defaultIconName = "R.drawable.zalrelor_file_type_apk";
	            }else if (fileItem.getFileType() == 10) {
		            defaultIconName = "R.drawable.zalrelor_file_type_rar";
	            }else if (fileItem.getFileType() == 11) {
		            defaultIconName = "R.drawable.zalrelor_file_type_ppt";
	            }else if (fileItem.getFileType() == 12) {
		            defaultIconName = "R.drawable.zalrelor_file_type_pdf";
	            } else if (fileItem.getFileType() == 6) {
		            defaultIconName = "R.drawable.zalrelor_file_type_other";
	            }
			}
			fileItem.setIconName(defaultIconName);
		}
		return dataList;
	}

	/**
	 * Cancels any running load before starting another, so a slow earlier listing is interrupted.
	 * If execute is rejected or a class is missing, the error is only printed and no load runs,
	 * while loadTask still refers to the unstarted task.
	 */
	final void startLoadFiles(final Context context, final String path, final int fileType) {
		try {
			if (loadTask != null) {
				loadTask.cancel(true);
				loadTask = null;
			}
			loadTask = new UploadSelectLoadTask(this, context,path,fileType);
			loadTask.execute(new Void[]{});
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}
	}

	final String getPathLabel() 
	{
		// Reads currentPath, so callers must update currentPath before building the breadcrumb
		// label.
		return StorageUtils.getDisplayPath(getApplicationContext(), currentPath);
	}

	/**
	 * Ignores positions past the end of fileItems. For a folder it drops the whole selection and
	 * resets the adapter to idle before navigating, so a selection never carries across
	 * directories.
	 */
	final void openItem(final int position) {
		int size = fileItems.size();
		if (size > 0 && position < size) {
			FileItem item = (FileItem) fileItems.get(position);
			if (item != null) {
				if (1 == item.getKind()) {
					if (selectedNames != null) {
						selectedNames.clear();
						selectedItems.clear();
					}
					if (checkedStates != null) {
						checkedStates.clear();
					}
					if (fileAdapter != null) {
						fileAdapter.setDisplayMode(NetdiskFileAdapter.STATE_IDLE);
					}
					titleBar.setRightTextResource(R.string.net_disk_upload_select_list_activity_0b01b0);
					// enter the folder
					if (item.getFileType() == 0) {
						// currentPath is set before getPathLabel and showPathCrumbs run because
						// both read it to build the crumbs.
						currentPath = ((FileItem) fileItems.get(position)).getPath();
						parentPath = ((FileItem) fileItems.get(position)).getParentPath();
						uploadButton.setText(getResources().getString(R.string.net_disk_upload_select_list_activity_0b01bd));
						pathContainer.setVisibility(View.VISIBLE);
						showPathCrumbs(getPathLabel());
						startLoadFiles(this, currentPath, 0);
					}
				} else {
					// A tap on a file only switches the adapter to its changed mode; checking is
					// done through onItemChecked.
					if (fileAdapter != null) {
						fileAdapter.setDisplayMode(NetdiskFileAdapter.STATE_CHANGED);
					}
					if (item.getFileType() != 1 && item.getFileType() != 2 && item.getFileType() != 3 && item.getFileType() != 5) {
						item.getFileType();
					}
				}
			}
		}
	}

	/**
	 * Only items in state 0 can be checked. An empty file is refused with a toast, and refreshList
	 * redraws the list from checkedStates, which this call left unchanged. The contains checks
	 * make repeated checks idempotent.
	 */
	final void onItemChecked(final int position, final boolean checked) {
		if (position < fileItems.size()) {
			updateTitleBar();
			FileItem item = (FileItem) fileItems.get(position);
			if (item != null && item.getState() == 0) {
				if (!StorageUtils.isFileNonEmpty(item.getPath())) {
					Toast.makeText(getApplicationContext(), R.string.net_disk_upload_select_list_activity_0b01bf, Toast.LENGTH_SHORT).show();
					refreshList();
				} else {
					checkedStates.put(item.getPath(), checked);
					if (checked) {
						if (!selectedNames.contains(item.getPath())) {
							selectedNames.add(item.getPath());
						}
						if (!selectedItems.contains(item)) {
							selectedItems.add(item);
						}
					} else {
						if (selectedNames.contains(item.getPath())) {
							selectedNames.remove(item.getPath());
						}
						if (selectedItems.contains(item)) {
							selectedItems.remove(item);
						}
					}
					// Example: with selectLimit 3, the third check makes the sizes equal and shows
					// the second right-text string; unchecking one shows the first again. A count
					// above the limit leaves the text as it was.
					if (selectedNames.size() < selectLimit) {
						titleBar.setRightTextResource(R.string.net_disk_upload_select_list_activity_0b01b0);
					} else if (selectedNames.size() == selectLimit) {
						titleBar.setRightTextResource(R.string.net_disk_upload_select_list_activity_0b01b2);
					}
					if (selectedNames.size() == 0) {
						uploadButton.setText(getResources().getString(R.string.net_disk_upload_select_list_activity_0b01bd));
					} else {
						// The button label is formatted with the selection count whenever it is
						// nonzero.
						uploadButton.setText(getResources().getString(R.string.net_disk_upload_select_list_activity_0b01be, Integer.valueOf(selectedNames.size())));
					}
				}
			}
		}
	}

	/**
	 * Fills displayItems from a type-based file list. It posts UI work through runOnUiThread, so
	 * it can be called from a worker thread. Missing files and names starting with "." are
	 * skipped. A null list changes nothing, not even selectLimit, and any exception is printed and
	 * swallowed.
	 */
	final void loadFilesByType(final Context context, final int type) {
		try {
			if (displayItems != null) {
				displayItems.clear();
			}
			ArrayList files = (ArrayList) StorageUtils.loadFileList(context, type);
			if (files != null && files.size() == 0) {
				// An empty result posts UploadSelectShowListTask and leaves selectLimit at its old
				// value.
				runOnUiThread(new UploadSelectShowListTask(this));
			} else if (files != null) {
				for (File file : (ArrayList<File>) files) {
					if (file.exists()) {
						FileItem item = new FileItem();
						item.setName(file.getName());
						item.setPath(file.getAbsolutePath());
						item.setParentPath(file.getParent());
						boolean directory = file.isDirectory();
						item.setKind(directory ? 1 : 0);
						if (directory) {
							item.setFileType(0);
						} else {
							item.setSize(file.length());
							item.setFileType(FileTypeHelper.getInstance().getFileType(file.getPath()));
						}
						// hidden files are skipped
						if (!item.getName().startsWith(".")) {
							displayItems.add(item);
						}
					}
				}
				// Here the limit counts folders as well as files, unlike loadFilesInPath.
				selectLimit = displayItems.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds displayItems for one directory, with folders first and then files, each group sorted
	 * by name. Only files get icon names. An empty path returns before displayItems is cleared, so
	 * the old listing stays.
	 */
	final void loadFilesInPath(final String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		if (displayItems != null) {
			displayItems.clear();
		}
		// the virtual root lists the available storages
		if (path.equalsIgnoreCase("/NetdiskLocalRootPath")) {
			// At the virtual root each mounted volume becomes a folder entry whose parent is the
			// virtual root. The primary external storage path gets one label and every other
			// volume the second. selectLimit is not changed in this branch.
			for (String storagePath : (ArrayList<String>) StorageUtils.getMountedVolumes(getApplicationContext())) {
				FileItem item = new FileItem();
				if (storagePath.equals(StorageUtils.getExternalStoragePath())) {
					item.setName(getResources().getString(R.string.net_disk_upload_select_list_activity_0b01bb));
				} else {
					item.setName(getResources().getString(R.string.net_disk_upload_select_list_activity_0b01bc));
				}
				item.setPath(storagePath);
				item.setParentPath("/NetdiskLocalRootPath");
				item.setKind(1);
				item.setFileType(0);
				displayItems.add(item);
			}
			if (displayItems != null && displayItems.isEmpty()) {
				try {
					// The toast is posted to the UI thread because this method may run off it.
					runOnUiThread(new UploadSelectToastTask(this));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		ArrayList allFiles = new ArrayList();
		ArrayList folders = new ArrayList();
		ArrayList files = new ArrayList();
		allFiles.addAll(StorageUtils.listFiles2(path));
		for (File file : (ArrayList<File>) allFiles) {
			FileItem item = new FileItem();
			item.setName(file.getName());
			item.setPath(file.getAbsolutePath());
			item.setParentPath(file.getParent());
			item.setKind(file.isDirectory() ? 1 : 0);
			if (file.isDirectory()) {
				item.setFileType(0);
			} else {
				item.setSize(file.length());
				item.setFileType(FileTypeHelper.getInstance().getFileType(file.getPath()));
			}
			if (!item.getName().startsWith(".")) {
				if (1 == item.getKind()) {
					folders.add(item);
					continue;
				}
				// A file is listed only if its name contains a dot, so "README" is dropped while
				// "notes.txt" is kept.
				if (item.getKind() == 0 && item.getName().contains(".")) {
					files.add(item);
				}
			}
		}
		NameSorter.getInstance().sortByName(folders);
		NameSorter.getInstance().sortByName(files);
		displayItems.addAll(folders);
		displayItems.addAll(applyFileIcons(files));
		// Only files count toward the select limit, matching the folders being excluded from
		// selection.
		selectLimit = files.size();
	}

	/**
	 * Also turns selection on in the adapter. fileType codes other than 1, 2, 3, 4 and 7 leave the
	 * title unchanged.
	 */
	final void updateTitleBar() {
		if (fileAdapter != null) {
			fileAdapter.enableSelection();
		}
		if (fileType == 1) {
			this.titleBar.setTitleResource(R.string.zalrelor_select_picture_string);
		} else if (fileType == 2) {
			this.titleBar.setTitleResource(R.string.zalrelor_select_music_string);
		} else if (fileType == 3) {
			this.titleBar.setTitleResource(R.string.zalrelor_select_video_string);
		} else if (fileType == 4) {
			this.titleBar.setTitleResource(R.string.zalrelor_select_document_string);
		} else if (fileType == 7) {
			titleBar.setTitleSafe(getResources().getString(R.string.zalrelor_upload_select_string));
		}
	}

	/**
	 * Replaces the breadcrumb bar. subdirs holds the target path for each segment of the label:
	 * the first goes to the virtual root, the last to currentPath, and a middle one to currentPath
	 * with (count - 1 - i) trailing segments removed. Example: label "X/Y/Z" with currentPath
	 * "/s/Y/Z" gives targets virtual root, "/s/Y" and "/s/Y/Z". This assumes the label's trailing
	 * segments match currentPath's.
	 */
	final void showPathCrumbs(final String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		pathContainer.removeAllViews();
		String splitSign = "/";
		String[] dirArray = path.split(splitSign);
		ArrayList subdirs = new ArrayList();
		int value = dirArray.length;

		String suffix = currentPath;
		String subpath;
		int index;
		for (int i = 0; i < value; i++) {
			if (i == value - 1) {
				subdirs.add(suffix);
			} else if (i == 0) {
				subdirs.add("/NetdiskLocalRootPath");
			} else {
				subpath = suffix;
				for (int j = 0; j < value - 1 - i; j++) {
					// If no '/' is left, trimming stops and the shorter path is reused for the
					// remaining steps.
					index = subpath.lastIndexOf('/');
					if (-1 != index) {
						subpath = subpath.substring(0,index);
					}
				}
				subdirs.add(subpath);
			}
		}
		int length = dirArray.length;
		for (int dir = 0; dir < length; dir++) {
			String dirName = dirArray[dir];
			String dirPath = (String) subdirs.get(dir);
			// Empty segments, such as the one before a leading "/", get no crumb but still use an
			// index, so crumb ids stay equal to segment positions.
			if (!TextUtils.isEmpty(dirName)) {
				if (dir < 0) {
				} else {
					LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
					View crumbsView = inflater.inflate(R.layout.path_crumbs_item, null);
					TextView textView = (TextView) crumbsView.findViewById(R.id.path_crumbs_text_view);
					textView.setMaxWidth(400);
					textView.setText(dirName);
					// The id is the segment index and the tag is the target path;
					// UploadSelectPathClickListener gets both from the clicked view.
					textView.setId(dir);
					textView.setOnClickListener(new UploadSelectPathClickListener(this));
					textView.setTag(dirPath);
					pathContainer.addView(textView);
				}
			}
		}
		// Scrolling is posted REFRESH_TIME ms later through uiHandler rather than done now, after
		// the new crumb views have been added.
		this.uiHandler.postDelayed(new UploadSelectScrollTask(this), this.REFRESH_TIME);
	}

	/**
	 * Redraws the list, hides the loading view, and shows the right-hand title text only if some
	 * item has flag 0, the same flag selectAll needs to select an item.
	 */
	final void refreshList() {
		boolean hasSubFolder = false;
		if (fileAdapter != null) {
			fileAdapter.notifyDataSetChanged();
		}
		if (fileListView != null && View.GONE == fileListView.getVisibility()) {
			fileListView.setVisibility(View.VISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (fileItems != null && fileItems.size() > 0) {
		    for (int i = 0; i < fileItems.size(); i++) {
		        if (((FileItem)fileItems.get(i)).getFlag() == 0) {
		            hasSubFolder = true;
		            break;
		        }
		    }
		}
		titleBar.setRightTextVisible(hasSubFolder);
	}

	/**
	 * Adds to the current selection without clearing it. Empty files are counted, and a single
	 * toast covers all of them. The title and button then update with the same rules as
	 * onItemChecked.
	 */
	final void selectAll() {
		int failedCount = 0;
		for (int i = 0; i < fileItems.size(); i++) {
			FileItem item = (FileItem) fileItems.get(i);
			if (item != null && item.getState() == 0 && item.getFlag() == 0) {
				if (!StorageUtils.isFileNonEmpty(item.getPath())) {
					failedCount++;
				} else {
					checkedStates.put(item.getPath(), true);
					if (!selectedNames.contains(item.getPath())) {
						selectedNames.add(item.getPath());
					}
					if (!selectedItems.contains(item)) {
						selectedItems.add(item);
					}
				}
			}
		}
		if (failedCount > 0) {
			Toast.makeText(getApplicationContext(), R.string.net_disk_upload_select_list_activity_0b01bf, Toast.LENGTH_SHORT).show();
		}
		if (selectedNames.size() < selectLimit) {
			titleBar.setRightTextResource(R.string.net_disk_upload_select_list_activity_0b01b0);
		} else if (selectedNames.size() == selectLimit) {
			titleBar.setRightTextResource(R.string.net_disk_upload_select_list_activity_0b01b2);
		}
		if (selectedNames.size() == 0) {
			uploadButton.setText(getResources().getString(R.string.net_disk_upload_select_list_activity_0b01bd));
		} else {
			uploadButton.setText(getResources().getString(R.string.net_disk_upload_select_list_activity_0b01be, Integer.valueOf(selectedNames.size())));
		}
		refreshList();
	}

	/**
	 * When fileType is not 7 the activity is finished at once, but the navigation below still
	 * runs.
	 */
	final void goBack() {
		if (fileType == 7) {
			if (StorageUtils.isExternalStorageAvailable()) {
				Environment.getExternalStorageDirectory().getAbsolutePath();
			}
		} else {
			finish();
		}
		// The virtual root with no parent, or either listed root path, ends the screen instead of
		// going up a level.
		if ("".equals(parentPath) && "/NetdiskLocalRootPath".equalsIgnoreCase(currentPath)
				|| "/".equalsIgnoreCase(currentPath) || "/apps/\u9177\u4e91/".equalsIgnoreCase(currentPath)) {
			finish();
		} else {
			if (fileAdapter != null) {
				fileAdapter.setDisplayMode(NetdiskFileAdapter.STATE_IDLE);
			}
			// The selection is cleared before going up, just as openItem clears it before going
			// down.
			if (selectedNames != null) {
				selectedNames.clear();
				selectedItems.clear();
			}
			if (checkedStates != null) {
				checkedStates.clear();
			}
			if (!TextUtils.isEmpty(parentPath)) {
				// The load gets the path as an argument, so it can start before currentPath is
				// reassigned.
				startLoadFiles(this, parentPath, 0);
				currentPath = parentPath;
				// a storage root goes back to the virtual root
				if (!FormatUtils.externalStorageRoot.equalsIgnoreCase(currentPath)
						&& !"/udisk".equalsIgnoreCase(currentPath)
						&& !"/storage/sdcard1".equalsIgnoreCase(currentPath)
						&& !"/mnt/sdcard2".equalsIgnoreCase(currentPath)) {
					if ("/NetdiskLocalRootPath".equalsIgnoreCase(currentPath)) {
						parentPath = "";
						uploadButton.setText(getResources().getString(R.string.net_disk_upload_select_list_activity_0b01bd));
						titleBar.hideRightText();
						showPathCrumbs(getPathLabel());
					} else {
						parentPath = StorageUtils.getParentPath(currentPath);
						// Drops the last character of the computed parent, so a value such as
						// "/a/b/" becomes "/a/b"; this assumes getParentPath returns a non-empty
						// string.
						parentPath = parentPath.substring(0, parentPath.length() - 1);
						uploadButton.setText(getResources().getString(R.string.net_disk_upload_select_list_activity_0b01bd));
						titleBar.setRightTextResource(R.string.net_disk_upload_select_list_activity_0b01b0);
						showPathCrumbs(getPathLabel());
					}
				} else {
					parentPath = "/NetdiskLocalRootPath";
					uploadButton.setText(getResources().getString(R.string.net_disk_upload_select_list_activity_0b01bd));
					pathContainer.setVisibility(View.VISIBLE);
					showPathCrumbs(getPathLabel());
					titleBar.setRightTextResource(R.string.net_disk_upload_select_list_activity_0b01b0);
				}
				if ("/NetdiskServerRoot".equalsIgnoreCase(currentPath)) {
					fileListView.setChoiceMode(-1);
				} else {
					fileListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				}
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View view) {
		// Only the upload button is handled. With a non-empty selection a progress dialog is shown
		// and message 1003 is sent; without one a toast asks for a selection.
		int index = view.getId(); {
			switch (index) {
			case R.id.netdisk_upload_select_btn:
					if (!selectedItems.isEmpty()) {
						ProgressDialogManager.getInstance().showLoading(this, R.string.netdisk_operating);
						messageHandler.sendEmptyMessage(1003);
					} else {
						Toast.makeText(getApplicationContext(), R.string.select_least_one_folder_upload, Toast.LENGTH_SHORT).show();
					}
				break;
			}
		}
	}

	/**
	 * Sets up the views and adapter, registers the storage listener, and starts the first load on
	 * a new thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_netdisk_upload_select);
		getApplicationContext();
		StorageManager.getInstance().register(storageListener);
		Intent intent = getIntent();
		if (intent != null) {
		    // getStringExtra returns null for a missing extra, which replaces the "" and "/"
		    // defaults of the path fields.
		    fileType = intent.getIntExtra("FILE_TYPE", 0);
			currentPath = intent.getStringExtra("PATH");
            rootPath    = intent.getStringExtra("ROOTPATH");
			selectPath  = intent.getStringExtra("SELECTPATH");
		}
		titleBar = (XUINavigationBar)findViewById(R.id.title_bar_upload_select);
		titleBar.setTitle(getResources().getString(R.string.zalrelor_upload_select_string));
		titleBar.setTitleColor(getResources().getColor(R.color.color_titlebar_title));
		titleBar.setNavigationVisibility(true, false);
		titleBar.setLeftImage(R.drawable.netdisk_back_up_selector);
		titleBar.setRightTextColor(getResources().getColor(R.color.color_navbar_right_text));
		titleBar.setListener(new UploadSelectActionListener(this));

		fileListView = (ListView) findViewById(R.id.netdisk_upload_select_list);
		uploadButton = (Button) findViewById(R.id.netdisk_upload_select_btn);
		uploadButton.setOnClickListener(this);
		
		pathContainer = (LinearLayout)findViewById(R.id.path_container);
		pathScrollView = (HorizontalScrollView)findViewById(R.id.path_scrollview);
		pathScrollView.setVisibility(View.VISIBLE);
		loadingView = (LinearLayout)findViewById(R.id.netdisk_loading);
		placeholderView = findViewById(R.id.netdisk_upload_select_empty);
		// The path container stays in its layout state at the virtual root. The breadcrumb
		// scroller is shown and filled only when fileType is 7.
		if(!"/NetdiskLocalRootPath".equalsIgnoreCase(currentPath)){
			pathContainer.setVisibility(View.VISIBLE);
		}
		if (fileType != 7) {
			pathScrollView.setVisibility(View.GONE);
		}
		if(fileType == 7) {
			pathScrollView.setVisibility(View.VISIBLE);
			showPathCrumbs(getPathLabel());
		}
		fileListView.setOnItemClickListener(new UploadSelectItemClickListener(this));

		// The adapter keeps fileItems as its data and shares checkedStates, so both must stay the
		// same objects for the activity's lifetime.
		fileAdapter = new NetdiskFileAdapter(this, fileItems);
		fileAdapter.setListView(fileListView);
		fileAdapter.useListLayout();
		fileAdapter.showDetails();
		fileAdapter.setOnItemClickListener(new UploadSelectEmptyClickListener(this));
		fileAdapter.setOnItemCheckedListener(new UploadSelectCheckListener(this));

		// Seeds each current item as unchecked; fileItems is still the newly created list at this
		// point.
		int sum = fileItems.size();
		String key = "";
		for (int i = 0; i < sum; i++) {
			FileItem item = (FileItem) fileItems.get(i);
			if (item != null) {
				key = item.getPath();
				checkedStates.put(key, false);
			}
		}

		fileAdapter.setCheckedStates(checkedStates);

		fileListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		fileListView.setAdapter(fileAdapter);
		fileListView.setVisibility(View.VISIBLE);
		fileListView.requestFocus();

		updateTitleBar();

		fileListView.setLongClickable(false);

		
		// The first listing is produced off the UI thread by UploadSelectRefreshTask.
		new Thread(new UploadSelectRefreshTask(this)).start();
		// From KitKat the layout extends under a translucent status bar; from Marshmallow the
		// light-status-bar flag is added to the existing flags.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			View decor = getWindow().getDecorView();
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			decor.setOnSystemUiVisibilityChangeListener(null);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		//android 6.0状态栏上图标为深色
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
		    View decor = this.getWindow().getDecorView();
		    if (decor != null) {
			    decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		    }
		}
	}

	/**
	 * Unregisters the storage listener and frees adapter bitmaps. It clears and nulls the shared
	 * lists and map, and cancels the load task if it has not finished.
	 */
	@Override
	protected void onDestroy() {
		getApplicationContext();
		StorageManager.getInstance().unregister(storageListener);
		if (fileAdapter != null) {
			fileAdapter.recycleBitmaps();
			fileAdapter = null;
		}
		if (fileItems != null) {
			fileItems.clear();
			fileItems = null;
		}
		if (selectedNames != null) {
			selectedNames.clear();
			selectedNames = null;
		}
		if (selectedItems != null) {
			selectedItems.clear();
			selectedItems = null;
		}
		if (checkedStates != null) {
			checkedStates.clear();
			checkedStates = null;
		}
		if (null != loadTask && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Every key event is consumed by returning true. Back finishes the screen directly instead of
	 * calling goBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return true;
	}

	/**
	 * Public entry point that redraws the breadcrumbs for a given display path.
	 */
	public final void showPath(final String path) {
		showPathCrumbs(path);
	}
}
