/*
 * Shows the files currently selected for sending, read from DataCenter's shared selectedList, in a
 * ListView where each row can be removed and a button clears all of them. Tapping the backdrop or
 * the clear-all button closes the screen with a slide-out animation. The inner adapter picks each
 * row's title and icon from the item's fileType string. Video thumbnails are built on a worker
 * thread and applied on the UI thread, guarded by the icon's tag. Removing a row updates
 * DataCenter, the count label and the list height, and refresh() rebuilds the whole screen by
 * re-running onCreate.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.media.model.FileBaseInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.business.media.model.OtherFileInfo;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.filebrowser.netdisk.utils.FileType;
import com.qihoo360.qikulog.Log;

import java.util.List;

public class ChoosenFileActivity extends BaseActivity {        
    private RelativeLayout rl_top;
    private RelativeLayout rl_back;
    private ListView listview_file;
    private Button btn_clear_all;
    RelativeLayout rl_main_xml;
	TextView tv_choosen_file;
	private ChoosenAdapter choosenAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_editlist);
        
        setStatusBarTransparent();
		setDarkStatusIcon(false);
		
        rl_main_xml = (RelativeLayout)findViewById(R.id.rl_main);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);  
        // Registering a listener makes the top panel clickable, so taps on it are consumed here
        // and do nothing.
        rl_top.setOnClickListener(new View.OnClickListener() 
     	{   
             public void onClick(View v)
             {         	
             } 
     	 });

        // Tapping the backdrop clears its colour and finishes; overridePendingTransition is called
        // after finish() so that the slide animation applies to this exit.
        rl_main_xml.setOnClickListener(new View.OnClickListener() 
      	{   
              public void onClick(View v)
              {       
            	  rl_main_xml.setBackgroundColor(getResources().getColor(R.color.transparent));
            	  finish();
            	  overridePendingTransition(R.anim.bottom_remove_slid, R.anim.top_remove_slid);
              } 
      	 });
        
     	listview_file = (ListView) findViewById(R.id.listview_file);  
     	btn_clear_all = (Button)findViewById(R.id.btn_clear_all);
     	tv_choosen_file = (TextView)findViewById(R.id.tv_choosen_file);
     	btn_clear_all.setOnClickListener(new View.OnClickListener() 
     	{   
     		//点击删除所有
             public void onClick(View v)
             {         	
            	 rl_main_xml.setBackgroundColor(getResources().getColor(R.color.transparent));
                 // Empties the shared selection in DataCenter before the screen closes.
                 DataCenter.getInstance().clearSelectAll();
          	     finish();
          	     overridePendingTransition(R.anim.bottom_remove_slid, R.anim.top_remove_slid);
             } 
     	 });
     	
     	// The adapter receives DataCenter's selectedList object itself, since the constructor only
     	// stores the reference.
     	choosenAdapter = new ChoosenAdapter(ChoosenFileActivity.this, DataCenter.getInstance().selectedList);
    	listview_file.setAdapter(choosenAdapter);
    	
    	// Only 5 or more entries pin the list to a fixed height; with fewer, the height from the
    	// layout is kept.
    	if(DataCenter.getInstance().selectedList.size()>=5){
    		setViewSize();
    	}
    	// The title shows the selection count, e.g. 3 selected files gives the string followed by
    	// " (3)".
    	tv_choosen_file.setText(getString(R.string.sending_choosen_files)+" ("+DataCenter.getInstance().selectedList.size()+")");
     }
    
     /**
	 * 设置ListView高度
	 */
    final void setViewSize() {
    	// The threshold is checked again here, so callers may invoke this without checking it
    	// themselves.
    	if(DataCenter.getInstance().selectedList.size()>=5){    		
    		setListViewHeightBasedOnChildren(listview_file);
    	}
	}
    
    /**
     * 刷新数据
     */
	public void refresh(){
		// Passing a null bundle re-inflates the content view, rebinds every listener and creates a
		// new adapter, which also puts the list back to its layout height and recomputes the count
		// label.
		onCreate(null);
	}
	
	/**
     * 将ListView高度设为固定的352dp
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
    	// The height is a fixed 352dp whatever the number of children, converted to pixels for the
    	// current screen.
    	int unitSize=dip2px(getApplicationContext(), 352);
    	ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height=unitSize;
		listView.setLayoutParams(params);
    }

    public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 352dp at density 2.0
		// gives 704.5, which becomes 704.
		return (int) (dpValue * scale + 0.5f);
	}
    
	/**
	 * Runs on a worker thread: the thumbnail is decoded here, off the UI thread, under a key made
	 * from the md5 of the path plus the 128x104dp size in pixels, and the result is then posted to
	 * the UI thread.
	 */
	final void createImageThumb(final ImageView imagview,final VideoInfo info)
	{
		int w=Utils.dip2px(FastTransferApplication.getInstance(), 128);
		int h=Utils.dip2px(FastTransferApplication.getInstance(), 104);
		final String md5=Md5Util.md5(info.filePath+"_"+w+"X"+h);
		info.thumbnail=ImageUtils.createVideoBitmap(info.filePath,md5);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				try {
					// A thumbpath of "-1" records a failed decode, so getView shows the default
					// image next time instead of starting another thread.
					if(info.thumbnail==null)
					{
						info.thumbpath="-1";
						// The ImageView may have been recycled for another row while the bitmap
						// was built, so it is only updated if its tag is still this item.
						if(imagview.getTag()==info)
						imagview.setImageResource(R.drawable.default_img);
					}else
					{
						info.thumbpath=md5;
						if(imagview.getTag()==info)
						imagview.setImageBitmap(info.thumbnail);
					}
					
				} catch (Exception e) {
					Log.e("ChoosenFileActivity", e.getLocalizedMessage());
				}
				
			}
		});		
	}

	/**
	 * The adapter reads rows from the list it was given, and its remove handler also changes the
	 * selection held in DataCenter.
	 */
	class ChoosenAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		List<FileBaseInfo> mList;

		public ChoosenAdapter(Context context, List list) {
			mList = list;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list is shown as zero rows.
			return null != mList ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row builds a ViewHolder stored as the view's tag; a recycled row has its icon
			// cleared and is passed to ImageLoader with a null URI, which detaches it from the
			// earlier request.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_choosen_file, null);
				holder.img_icon = (ImageView) convertView.findViewById(R.id.img_file_icon);
				holder.img_icon_bg = (ImageView) convertView.findViewById(R.id.img_file_icon_bg);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.img_clear = (ImageView) convertView.findViewById(R.id.img_clear);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.img_icon.setImageBitmap(null);
				ImageLoader.getInstance().displayImage(null, holder.img_icon);
			}
	        
			final FileBaseInfo info=mList.get(position);
			// The item tag is what createImageThumb compares against before setting a bitmap.
			holder.img_icon.setTag(info);
			// The album background is hidden by default and shown only in the ALBUM branch,
			// because recycled rows keep their previous visibility.
			holder.img_icon_bg.setVisibility( View.GONE);
			// Each branch casts the item to the subclass that matches its fileType string.
			if (info.fileType.equals("APP")) 
			{
				AppInfo appinfo = (AppInfo) info;
				holder.tv_title.setText(appinfo.fileDisplayName);
				holder.img_icon.setImageDrawable(appinfo.appIcon);
			}
			else if (info.fileType
					.equals("ALBUM")) 
	        {
				holder.img_icon_bg.setVisibility( View.VISIBLE);
	        	AlbumInfo albuminfo = (AlbumInfo) info;
	            holder.tv_title.setText(albuminfo.disPlayName);
	            ImageLoader.getInstance().displayImage("file://"
						+ albuminfo.recent, holder.img_icon);
	        } else if (info.fileType
					.equals("IMAGE")) 
	        {
	        	ImageInfo imginfo = (ImageInfo) info;
	            holder.tv_title.setText(imginfo.fileName);
	            ImageLoader.getInstance().displayImage("file://"
						+ imginfo.filePath, holder.img_icon);
	        } else if (info.fileType
					.equals("VIDEO")) 
	        {
				final VideoInfo vinfo=(VideoInfo)info;
				holder.tv_title.setText(vinfo.fileName);
				// Video rows have three states: a bitmap already cached on the item, a "-1" marker
				// for a failed decode, or neither, which starts a thread to build the thumbnail.
				if(vinfo.thumbnail==null)
				{
					if(TextUtils.equals(vinfo.thumbpath, "-1"))
					{
						holder.img_icon.setImageResource(R.drawable.default_img);//加载默认图片
					}else
					{
						final ViewHolder finalHolder1 = holder;
						new Thread(){
							@Override
							public void run()
							{
								createImageThumb(finalHolder1.img_icon,vinfo);
							}
						}.start();
					}
				}else{
					holder.img_icon.setImageBitmap(vinfo.thumbnail);
				}
	        } else if (info.fileType
					.equals("MUSIC")) 
	        {
	        	AudioInfo info2 = (AudioInfo) info;
	        	 holder.tv_title.setText(info2.getFileName());
	            holder.img_icon.setImageResource(R.drawable.img_music);
	        } else if (info.fileType
					.equals("OTHER")) {
				OtherFileInfo info2 = (OtherFileInfo) info;
				holder.tv_title.setText(info.fileName);
				// A resID of -1 means the icon has not been looked up yet; the result is cached on
				// the item, falling back to icon_other when FileType also returns -1.
				int ressID=info2.resID;
				if(ressID==-1)
				{
					String curPath=info2.filePath;
					ressID=FileType.getInstance().getDefalutFileDrawableId(
							getApplicationContext(),false, curPath);
					info2.resID=ressID==-1?R.drawable.icon_other:ressID;
				}
				holder.img_icon.setImageResource(info2.resID);
			}
	        
			// The position is stored in the tag because the click listener reads it later, and
			// each bind writes the current position for recycled views.
			holder.img_clear.setTag(position);
			holder.img_clear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					if (null != mList) {
						// With an empty list, a tap clears the selection and closes the screen the
						// same way the clear-all button does.
						if (mList.size() <= 0) {
							DataCenter.getInstance().clearSelectAll();
							rl_main_xml.setBackgroundColor(ChoosenFileActivity.this
									.getResources().getColor(R.color.transparent));
							ChoosenFileActivity.this.finish();
							ChoosenFileActivity.this.overridePendingTransition(
									R.anim.bottom_remove_slid,
									R.anim.top_remove_slid);
						} else {
							FileBaseInfo info = mList.get(position);
							if (null != info) {
								DataCenter.getInstance().removeDataFromCenter(info);
							}
							notifyDataSetChanged();

							tv_choosen_file
									.setText(ChoosenFileActivity.this.getString(R.string.sending_choosen_files)
											+ " ("
											+ DataCenter.getInstance().selectedList
													.size() + ")");
							// At 5 or more remaining entries the fixed height stays; below that
							// the screen is rebuilt, e.g. going from 5 to 4 entries triggers
							// refresh().
							if (DataCenter.getInstance().selectedList.size() >= 5) {
								setViewSize();
							} else {
								refresh();
							}
							// The screen closes once no rows remain.
							if(mList.size()<=0){
								ChoosenFileActivity.this.finish();
							}
						}
					}
				}
			});

			// The size label is set for every type of row, after the type-specific branches.
			String strSize=Utils.sizeToString(info.fileSize);
			holder.tv_size.setText(strSize);
			return convertView;
		}
	}

	/**
	 * Holds one row's child views so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView img_icon;
		public ImageView img_icon_bg;
		public TextView tv_title;
		public TextView tv_size;
		public ImageView img_clear;
	}
}
