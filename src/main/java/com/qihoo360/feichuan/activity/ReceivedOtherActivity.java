/*
 * Shows the list of received files of type "OTHER" and lets the user open or delete them. onCreate
 * starts a worker thread that loads the records from DataCenter's database operator. It then posts
 * MSG_INIT_LIST_VIEW so that initView builds the adapter on the main thread. Selection lives in
 * each History_FileInfo.selected flag, which checkbox taps, select-all, cancel and delete all
 * share. checkSelected turns that flag state into the count label and the select-all text.
 * Deleting removes the file from disk and its database rows by md5, then refreshes DataCenter's
 * history cache.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.filebrowser.netdisk.utils.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我收到的其他类型文件列表
 *
 */
public class ReceivedOtherActivity extends BaseActivity {

	/**
	 * Sent by the loader thread once fileInfos has been replaced; the handler answers it by
	 * calling initView.
	 */
	private final int MSG_INIT_LIST_VIEW = 1001;

	private LinearLayout nodata;
	RelativeLayout recv_other_tool;// 编辑状态下的工具栏

	private Button recv_other_deletebutton; //删除按钮
  
	/**
	 * getView reads this to decide whether checkboxes show; the clean action sets it true, and
	 * cancel and delete set it false.
	 */
	boolean editMode = false;

	/**
	 * Starts empty so the adapter and listeners never see null before loading ends; initData
	 * replaces the reference instead of filling it.
	 */
	List<History_FileInfo> fileInfos = new ArrayList<History_FileInfo>();
	FileListAdapter fileListAdapter;

	TextView cleanAction;
	TextView cleanNumAction;
	private TextView cancelAction;
	private TextView recv_other_selectAction;
	private RelativeLayout backButton;
	private LinearLayout ll_bar_loading;
	private ListView listview_files;
	RelativeLayout recv_other_delete_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_received_other);
		setStatusBarTransparent();
		setDarkStatusIcon(true);
		nodata = (LinearLayout)findViewById(R.id.nodata);
		ll_bar_loading = (LinearLayout) findViewById(R.id.ll_bar_loading);
		listview_files = findViewById(R.id.listview_files);
		ll_bar_loading.setVisibility(View.VISIBLE);
		backButton = (RelativeLayout) findViewById(R.id.back_button_layout);
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ReceivedOtherActivity.this.finish();
			}
		});
		TextView titleTv = findViewById(R.id.textview_title_id);
		titleTv.setText(getString(R.string.recent_files));

		// mHandler was created on the main thread, so this message is handled only after onCreate
		// returns, by which point every view looked up below is assigned.
		new Thread() {
			public void run() {
				initData();
				mHandler.sendEmptyMessage(MSG_INIT_LIST_VIEW);
			};
		}.start();

		recv_other_delete_bar = (RelativeLayout)findViewById(R.id.recv_other_delete_bar);
		recv_other_deletebutton = (Button)findViewById(R.id.recv_other_deletebutton);
		recv_other_deletebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For each selected item, the saved file is removed from disk if present and its
				// md5 is gathered for the database delete.
				List<String> md5s = new ArrayList<>();
				List<History_FileInfo> needDels = new ArrayList<History_FileInfo>();
				for (History_FileInfo item : fileInfos) {
					if (item.selected) {
						//删除下载的文件
						File file = new File(item.savePath);
						if(file.exists()){
							file.delete();
						}

						md5s.add(item.md5);
						needDels.add(item);
					}
				}

				// The database and cache are only touched when at least one item was selected. For
				// example, with 3 items and 2 selected, two md5s go to the database and one item
				// stays listed.
				if (md5s.size() > 0) {
					fileInfos.removeAll(needDels);
					//在history数据库中删除历史记录
					DataCenter.getInstance().getDbOperator().deleteFileByMd5s(md5s);
					DataCenter.getInstance().refreshAllHistoryItemFromDB();
					if (fileInfos.isEmpty()) {
						nodata.setVisibility(View.VISIBLE);
						cleanAction.setVisibility(View.GONE);
					}
				}

				// Edit mode is left even when nothing was selected, so the delete button also acts
				// as a close.
				editMode = false;
				cleanAction.setText(getString(R.string.clean));
				recv_other_delete_bar.setVisibility(View.GONE);
				recv_other_tool.setVisibility(View.GONE);
				fileListAdapter.notifyDataSetChanged();
			}
		});

		recv_other_tool = (RelativeLayout) findViewById(R.id.recv_other_tool);
		cleanAction = (TextView) findViewById(R.id.clean);
		cleanNumAction = (TextView) findViewById(R.id.clean_num);
		recv_other_selectAction = (TextView) findViewById(R.id.recv_other_select);
		recv_other_selectAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView text = (TextView) v;
				// The current label picks the branch, and each branch flips the label to the other
				// action. checkSelected has already set the same text, so the explicit setText
				// only confirms it.
				if (text.getText().equals(getString(android.R.string.selectAll))) {
					for (History_FileInfo item : fileInfos) {
						item.selected = true;
					}
					fileListAdapter.notifyDataSetChanged();
					checkSelected();
					text.setText(getString(R.string.all_deselect));
				}
				else if (text.getText().equals(getString(R.string.all_deselect))) {
					for (History_FileInfo item : fileInfos) {
						item.selected = false;
					}
					fileListAdapter.notifyDataSetChanged();
					checkSelected();
					text.setText(getString(android.R.string.selectAll));
				}
			}
		});
		cancelAction = (TextView) findViewById(R.id.cancel);
		cancelAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing every flag here means edit mode starts again with nothing checked; the
				// clean action itself does not reset selections.
				editMode = false;
				recv_other_tool.setVisibility(View.GONE);
				recv_other_delete_bar.setVisibility(View.GONE);

				for (History_FileInfo item : fileInfos) {
					item.selected = false;
				}
				checkSelected();
				fileListAdapter.notifyDataSetChanged();
				cleanAction.setText(getString(R.string.clean));
			}
		});
		//这里先隐藏编辑
		cleanAction = (TextView) findViewById(R.id.clean);
		cleanAction.setVisibility(View.GONE);
	}

	/**
	 * Runs on the worker thread and swaps in a new list reference; the adapter reads that field
	 * directly.
	 */
	final void initData() {
		fileInfos = DataCenter.getInstance().getDbOperator().getFileInfosByFileType("OTHER", "recv");
	}

	final void initView() {
		fileListAdapter = new FileListAdapter(this);
		listview_files.setAdapter(fileListAdapter);
		ll_bar_loading.setVisibility(View.GONE);

		// An empty result shows the no-data view and keeps the clean action hidden.
		if(fileInfos.size()<=0){
			nodata.setVisibility(View.VISIBLE);
		}
		if (fileInfos == null || fileInfos.size() <= 0) {
			cleanAction.setVisibility(View.GONE);
		} else {
			cleanAction.setVisibility(View.VISIBLE);
		}
		// The clean listener is attached only here, so edit mode cannot be entered before the data
		// has loaded.
		cleanAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebinding after editMode becomes true is what makes the checkboxes appear; the
				// count label is cleared because no count has been computed yet.
				recv_other_tool.setVisibility(View.VISIBLE);
				editMode = true;
				fileListAdapter.notifyDataSetChanged();
				recv_other_tool.setVisibility(View.VISIBLE);
				recv_other_delete_bar.setVisibility(View.VISIBLE);
				cleanNumAction.setText("");
			}
		});
	}

	/**
	 * Counts the selected items, stores the count in the delete button's tag and shows it, or
	 * leaves it blank for zero. The label reads "deselect all" only when the count is non-zero and
	 * equals the list size: 4 of 4 gives deselect, 3 of 4 gives select all, and 0 of 0 gives
	 * select all.
	 */
	final void checkSelected() {
		int selectCount = 0;
		for (History_FileInfo item : fileInfos) {
			if (item.selected) {
				selectCount++;
			}
		}

		if (selectCount > 0) {
			recv_other_deletebutton.setTag(selectCount);
			cleanNumAction.setText(selectCount + "");
		} else {
			recv_other_deletebutton.setTag(0);
			cleanNumAction.setText("");
		}

		if (selectCount > 0 && selectCount == fileInfos.size()) {
			recv_other_selectAction.setText(getString(R.string.all_deselect));
		} else {
			recv_other_selectAction.setText(getString(android.R.string.selectAll));
		}
	}

	//调用系统应用打开文件
	public static void openFile(Context context, File file) {
		String ext = FileUtils.getExtension(file);
		if (TextUtils.isEmpty(ext)) {
			Toast.makeText(context, context.getString(R.string.file_open_error), Toast.LENGTH_SHORT).show();
		} else {
			ext = "." + ext;
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				String type = FileType.getInstance().getMimeTypeWithSuffix(ext);
				if (TextUtils.isEmpty(type)) {
					Toast.makeText(context, context.getString(R.string.file_open_error), Toast.LENGTH_SHORT).show();
				} else {
					intent.setDataAndType(Uri.fromFile(file), type);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				Toast.makeText(context, context.getString(R.string.file_launch_error_noapp), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Bound to the main looper because it is constructed with the activity; onDestroy drops queued
	 * messages so initView never runs on a destroyed activity.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_INIT_LIST_VIEW:
				initView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Reads the outer fileInfos and editMode directly, so any change to them needs
	 * notifyDataSetChanged to show.
	 */
	public class FileListAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		Context mContext;

		public FileListAdapter(Context context) {
			super();
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return fileInfos != null?fileInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return fileInfos != null? fileInfos.get(position) : null;
		}

		@Override
		public long getItemId(int id) {
			// Every row reports id 0; the adapter does not rely on ids.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A row's checkbox listener is created once per inflated view. It reads the position
			// from the tag that is reset on every bind, so a recycled row toggles the item it
			// currently shows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_item_recentfiles, null);
				holder.imgIcon = (ImageView)convertView.findViewById(R.id.image_icon);
				holder.tvTitle = (TextView)convertView.findViewById(R.id.item_title);
				holder.tvContent = (TextView)convertView.findViewById(R.id.item_content);
				holder.mainView = (RelativeLayout)convertView.findViewById(R.id.item_layout);
				holder.checkbox = (ImageView)convertView.findViewById(R.id.checkbox);
				holder.delText = convertView.findViewById(R.id.del_notice);
				holder.checkbox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setSelected(!v.isSelected());
						int pos = (int)v.getTag();
						fileInfos.get(pos).selected = v.isSelected();
						checkSelected();
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
				// A recycled row may still show the delete notice from its previous item; it is
				// shown again below only when isDel is set.
				holder.delText.setVisibility(View.GONE);
			}

			holder.checkbox.setTag(position);

			History_FileInfo info = fileInfos.get(position);

			//控制勾选框显隐
			if (editMode) {
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.checkbox.setSelected(info.selected);
			} else {
				holder.checkbox.setVisibility(View.GONE);
			}

			//文件图标
			int iconRes = FileType.getInstance().getDefalutFileDrawableId(getApplicationContext(), false, info.savePath);
			if(iconRes == -1) {
				iconRes = R.drawable.folder_icon;
			}

			//预览
			holder.mainView.setTag(info.savePath);
			holder.mainView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = (String)v.getTag();
					if (!TextUtils.isEmpty(path)) {
						File inFile = new File(path);
						if(inFile.exists()){
							ReceivedOtherActivity.openFile(mContext,inFile);
						}else{
							Toast.makeText(mContext, getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			holder.imgIcon.setImageResource(iconRes);

			//显示文件名
			holder.tvTitle.setText(info.fileName);
			//显示文件大小
			String text = Utils.sizeToString(info.fileSize);
			holder.tvContent.setText(text);
			if(info.isDel){
				holder.delText.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	public static class ViewHolder {
		public ImageView imgIcon;
		public TextView tvTitle;
		public TextView tvContent;
		public ImageView checkbox;
		public RelativeLayout mainView;
		public TextView delText;
	}
}
