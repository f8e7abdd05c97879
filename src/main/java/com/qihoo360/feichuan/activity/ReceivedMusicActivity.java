/*
 * Lists received music files recorded in the history database, lets the user open one in whatever
 * app handles audio, and offers an edit mode for selecting and deleting entries. onCreate wires
 * the views, asks the media scanner to index each entry under Feichuan/Music on external storage,
 * and finally loads the list through initList. The adapter reads the activity's fileInfos and
 * editMode fields directly on every call. Its checkbox clicks write each item's selected flag back
 * and call checkSelected, which refreshes the selection count and the select-all label.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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
import com.qihoo360.feichuan.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceivedMusicActivity extends BaseActivity {

    /**
     * Holds no copy of the data: every call reads activity.fileInfos, so it sees the list that
     * initList assigns and the removals made by the delete button.
     */
    public static class RecvMusicListAdapter extends BaseAdapter {
        final ReceivedMusicActivity activity;

        public RecvMusicListAdapter(ReceivedMusicActivity recvMusicActivity, Context context) {
            this.activity = recvMusicActivity;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list is reported as zero rows instead of throwing.
            return activity.fileInfos == null ? 0 : activity.fileInfos.size();
        }

        @Override
        public History_FileInfo getItem(int position) {
            // Out-of-range or missing data yields null rather than an exception.
            if (activity.fileInfos == null || position < 0 || position >= activity.fileInfos.size()) {
                return null;
            }
            return activity.fileInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not follow an item once earlier items are
            // deleted.
            return position;
        }

        private LayoutInflater mInflater = null;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RecvMusicHolder hold = null;

            // Listeners are attached only when a row is first inflated; recycled rows keep them,
            // so the handlers read the row position from the view tag instead of capturing it.
            if (convertView == null) {
                hold = new RecvMusicHolder();
                convertView = mInflater.inflate(R.layout.recv_music_listweight, null);
                hold.icon = (ImageView)convertView.findViewById(R.id.listitem_recv_history_icon);
                hold.name = (TextView)convertView.findViewById(R.id.listitem_recv_history_name);
                hold.size = (TextView)convertView.findViewById(R.id.listitem_recv_history_size);
                hold.action = (Button)convertView.findViewById(R.id.listitem_recv_history_action);
				hold.checkbox = (ImageView) convertView.findViewById(R.id.listitem_download_history_checkbox);
				hold.action.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Integer pos = (Integer) v.getTag();
						History_FileInfo fileInfo = activity.fileInfos.get(pos);

						// A history entry whose file is flagged as deleted shows a toast instead
						// of starting playback.
						if (fileInfo.isDel) {
							Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.recv_history_fileisdel), Toast.LENGTH_SHORT).show();
						} else {
							activity.play(fileInfo.savePath);
						}
					}
				});
				hold.checkbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles the checkbox, copies the new state into the item, then recounts
						// so the counter and select-all label stay in step.
						v.setSelected(!v.isSelected());
						int pos = (Integer) v.getTag();
						History_FileInfo item = activity.fileInfos.get(pos);
						item.selected = v.isSelected();
						activity.checkSelected();
					}
				});
                hold.delText = (TextView) convertView.findViewById(R.id.listitem_recv_history_deltext);
                convertView.setTag(hold);
            } else {
                hold = (RecvMusicHolder)convertView.getTag();
                // delText is only ever made visible below, so a recycled row must be reset here or
                // a deleted-file marker would carry over to another item.
                hold.delText.setVisibility(View.GONE);
            }
            // Tags are refreshed on every bind so the shared click listeners act on the item now
            // shown in this row.
            hold.checkbox.setTag(position);
            hold.action.setTag(position);
			History_FileInfo fileInfo = activity.fileInfos.get(position);
			// In edit mode the checkbox replaces the play button and shows the item's stored
			// selection; otherwise the button returns and the checkbox is hidden.
			if (activity.editMode) {
				hold.checkbox.setVisibility(View.VISIBLE);
				hold.checkbox.setSelected(fileInfo.selected);
				hold.action.setVisibility(View.GONE);
			} else {
				hold.checkbox.setVisibility(View.GONE);
				hold.action.setVisibility(View.VISIBLE);
			}
			hold.icon.setImageResource(R.drawable.download_icon_music);
            hold.name.setText(fileInfo.fileName);
            hold.size.setText(Utils.sizeToString(fileInfo.fileSize));
            hold.action.setText(activity.getString(R.string.feichuan_music_play));
            if (fileInfo.isDel) {
                hold.delText.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }


    public static class RecvMusicHolder {
        public ImageView icon;
        public TextView name;
        public TextView size;
        public Button action;
        public TextView delText;
		public ImageView checkbox;
    }

    final Handler handler = new Handler();

    RecvMusicListAdapter adapter;

    private ListView recvAppListView;
    private RelativeLayout backButton = null;
	boolean editMode = false;
	RelativeLayout recv_music_delete_bar;
	private Button recv_music_deletebutton;
	TextView cleanAction;
	TextView cleanNumAction;
	private TextView recv_music_selectAction;
	private TextView cancelAction;

    /**
     * Starts empty; initList replaces it with the database query result.
     */
    List<History_FileInfo> fileInfos = new ArrayList<History_FileInfo>();
	private LinearLayout nodata;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dowmload_app_activity);
		setStatusBarTransparent();
		setDarkStatusIcon(true);

		recvAppListView = (ListView) findViewById(R.id.downlod_list);
		adapter = new RecvMusicListAdapter(this, this);
		recvAppListView.setAdapter(adapter);

		backButton = (RelativeLayout) findViewById(R.id.titleBar_backButton);
		((TextView) findViewById(R.id.titleBar_title)).setText(getString(R.string.file_music));

		nodata = (LinearLayout) findViewById(R.id.download_nodatas);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // listFiles returns null when the directory is missing or unreadable, so nothing is
        // scanned then; only its direct entries are broadcast, not subfolders.
        File[] musicFiles = new File(Environment.getExternalStorageDirectory(), "Feichuan/Music").listFiles();
        if (musicFiles != null) {
            for (File musicFile : musicFiles) {
                scanFile(this, musicFile);
            }
        }
		recv_music_delete_bar = (RelativeLayout) findViewById(R.id.dowmload_music_delete_bar);
		recv_music_deletebutton = (Button) findViewById(R.id.dowmload_music_deletebutton);
		// For each selected item, deletes the file if it exists and collects its md5. For example,
		// with 3 of 5 items selected, 3 files are removed, their rows are deleted by md5, and the
		// list keeps 2 entries.
		recv_music_deletebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					List<String> md5s = new ArrayList<String>();
					List<History_FileInfo> tempinfos = new ArrayList<History_FileInfo>();
					for (History_FileInfo info : fileInfos) {
						if (info.selected) {
							File file = new File(info.savePath);
							if (file.exists()) {
								file.delete();
							}
							md5s.add(info.md5);
							tempinfos.add(info);
						}
					}
					// With nothing selected, the database is left alone and the handler only
					// leaves edit mode.
					if (md5s.size() > 0) {
						fileInfos.removeAll(tempinfos);
						DataCenter.getInstance().getDbOperator().deleteFileByMd5s(md5s);
						DataCenter.getInstance().refreshAllHistoryItemFromDB();
						// Once the list is empty, the no-data view is shown and the entry point to
						// edit mode is hidden.
						if (fileInfos.isEmpty()) {
							nodata.setVisibility(View.VISIBLE);
							cleanAction.setVisibility(View.GONE);
						}
					}
					editMode = false;

				// Leaves edit mode by resetting the label, hiding both bars and redrawing the rows
				// without checkboxes.
				cleanAction.setText(getString(R.string.delete));
				recv_music_delete_bar.setVisibility(View.GONE);
				recv_music_tool.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
		recv_music_tool = (RelativeLayout) findViewById(R.id.recv_music_tool);
		cleanAction = (TextView) findViewById(R.id.clean_action);
		cleanNumAction = (TextView) findViewById(R.id.clean_action_num);
		recv_music_selectAction = (TextView) findViewById(R.id.recv_music_select_action);
		// Toggles between selecting and clearing every item, chosen by comparing the label's
		// current text.
		recv_music_selectAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView textView = (TextView) v;
				if (textView.getText().equals(getString(android.R.string.selectAll))) {
					for (History_FileInfo item : fileInfos) {
						item.selected = true;
					}
					adapter.notifyDataSetChanged();
					checkSelected();
					textView.setText(getString(R.string.selectNone));
				} else if (textView.getText().equals(getString(R.string.selectNone))) {
					for (History_FileInfo item : fileInfos) {
						item.selected = false;
					}
					adapter.notifyDataSetChanged();
					checkSelected();
					textView.setText(getString(android.R.string.selectAll));
				}
			}
		});
		cancelAction = (TextView) findViewById(R.id.text_cancel);
		// Cancelling clears every selection as well as leaving edit mode, so a later edit session
		// starts with nothing selected.
		cancelAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editMode = false;
				recv_music_tool.setVisibility(View.GONE);
				recv_music_delete_bar.setVisibility(View.GONE);
				for (History_FileInfo item : fileInfos) {
					item.selected = false;
				}
				checkSelected();
				adapter.notifyDataSetChanged();
				cleanAction.setText(getString(R.string.delete));
			}
		});
		cleanAction.setVisibility(View.GONE);
		// Must run after cleanAction is looked up, because initList sets its visibility and click
		// listener.
		initList();
    }
	private void initList() {
		// Replaces the list with the database rows of type MUSIC for direction "recv".
		fileInfos = DataCenter.getInstance().getDbOperator().getFileInfosByFileType("MUSIC", "recv");
		if (fileInfos.size() <= 0) {
			nodata.setVisibility(View.VISIBLE);
		}
		if (fileInfos != null && fileInfos.size() > 0) {
			cleanAction.setVisibility(View.VISIBLE);
		} else {
			cleanAction.setVisibility(View.GONE);
		}
		// Enters edit mode: shows the tool and delete bars, redraws rows with checkboxes and
		// blanks the counter.
		cleanAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recv_music_tool.setVisibility(View.VISIBLE);
				editMode = true;
				adapter.notifyDataSetChanged();
				recv_music_tool.setVisibility(View.VISIBLE);
				recv_music_delete_bar.setVisibility(View.VISIBLE);
				cleanNumAction.setText("");
			}
		});
	}

	RelativeLayout recv_music_tool;
	/**
	 * Counts selected items, stores the count as the delete button's tag and shows it, leaving the
	 * counter blank at zero. The label switches to selectNone only when every item is selected and
	 * there is at least one; for example 5 of 5 gives selectNone, while 4 of 5 or 0 of 0 gives
	 * selectAll.
	 */
	final void checkSelected() {
		int count = 0;
		for (History_FileInfo item : fileInfos) {
			if (item.selected) {
				count++;
			}
		}
		if (count > 0) {
			recv_music_deletebutton.setTag(count);
			cleanNumAction.setText("" + count);
		} else {
			recv_music_deletebutton.setTag(0);
			cleanNumAction.setText("");
		}
		if (count > 0 && count == fileInfos.size()) {
			recv_music_selectAction.setText(getString(R.string.selectNone));
		} else {
			recv_music_selectAction.setText(getString(android.R.string.selectAll));
		}
	}

    /**
     * Sends a media scanner broadcast with a file URI, asking the system to index that path.
     */
    public void scanFile(Context context, File file) {
        Intent scanInt = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanInt.setData(Uri.fromFile(file));
        context.sendBroadcast(scanInt);

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    final void play(String path) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(path);
        Uri data = Uri.fromFile(file);
        String type = "audio/*";
        intent.setDataAndType(data, type);
        startActivity(intent);
    }

}
