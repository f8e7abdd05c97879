package com.qihoo360.transfer.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo360.transfer.ui.image.GalleryRefresher;
import com.qihoo360.transfer.util.FileCategory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * ImageView of the file pickers that decodes its picture (LoadImageTask) or video thumbnail
 * (AsyncLoadImageTask) off the UI thread. The tasks compare their path with loadingPath / url and
 * drop a result once the recycled view has been given another path.
 */
public class AsynLoadImageView extends ImageView {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsynLoadImageView");
			t.setDaemon(true);
			return t;
		}
	});

	// path of the current loadImage request
	String loadingPath;
	// path of the current loadThumbnail request
	String url;

	public AsynLoadImageView(Context context) {
		super(context);
	}

	public AsynLoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsynLoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private static String cacheKey(String path, int width, int height) {
		return path + "_" + width + "X" + height;
	}

	public void loadImage(String path, Activity activity, FileCategory category, int width, int height) {
		loadingPath = path;
		url = null;
		setImageDrawable(null);
		if (path == null) {
			return;
		}
		LOADER.execute(new LoadImageTask(this, path, activity, cacheKey(path, width, height), width, height, category));
	}

	public void loadThumbnail(String path, Activity activity, int width, int height) {
		url = path;
		loadingPath = null;
		if (path == null) {
			setImageDrawable(null);
			return;
		}
		String key = cacheKey(path, width, height);
		Bitmap cached = GalleryRefresher.getCache().get(key);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		setImageDrawable(null);
		LOADER.execute(new AsyncLoadImageTask(this, path, width, height, key, activity));
	}
}
