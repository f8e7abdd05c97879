/*
 * Background job that loads one bitmap for an AsynLoadImageView and hands it to the UI thread
 * through AsyncImageSetter. It first tries the shared GalleryRefresher cache or, for videos, a
 * freshly made video thumbnail. Failing that, it decodes the file with ImageUtils.createFromFile,
 * passing the target size and cache key. Between steps it compares the view's loadingPath with its
 * own path and stops quietly if they differ, so a rebound view never gets a stale image. Every
 * failure is swallowed and leaves the view untouched.
 */
package com.qihoo360.transfer.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;

import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.transfer.ui.image.GalleryRefresher;
import com.qihoo360.transfer.util.FileCategory;

final class LoadImageTask implements Runnable
{
	//the view that should load the image
	final AsynLoadImageView view;
	//image path
	private final String path;
	/**
	 * Set to true by the constructor, so run always consults the cache before decoding.
	 */
	private final boolean useCache;

	private final Activity activity;
	private final String cacheKey;
	private final int targetWidth;
	private final int targetHeight;
	private final FileCategory mediaType;


	/**
	 * url is stored as path, and the view's loadingPath must hold this same String instance,
	 * because the cancel check compares references.
	 */
	LoadImageTask(final AsynLoadImageView view, final String url, final Activity context, final String cacheKey, final int maxWidth, final int maxHeight, FileCategory mediaType)
	{
		this.view = view;
		path = url;
		useCache = true;
		activity = context;
		this.cacheKey = cacheKey;
		this.targetWidth = maxWidth;
		this.targetHeight = maxHeight;
		this.mediaType = mediaType;
	}

	// the load is canceled once the view was asked to show another path
	private void checkNotCanceled() throws Exception
	{
		// Reference comparison, so an equal but distinct String also counts as canceled.
		if (path != view.loadingPath)
		{
			throw new Exception("canceled");
		}
	}

	@Override
	public final void run()
	{
		try
		{
			// Bails out before any work if the view was already rebound; the thrown exception ends
			// in the outer catch.
			checkNotCanceled();

			//if there's an exception, resImage would remain null
			Bitmap resImage;
			//look up the cached thumbnail first
			try
			{
				if (useCache)
				{
					resImage = loadCachedThumbnail();
				}
				else
				{
					resImage = null;
				}
			}
			catch (Throwable e)
			{
				// A failing cache or thumbnail lookup is treated as a miss, so decoding still
				// runs.
				resImage = null;
			}
			// Checked again because the view may have been rebound during the lookup.
			checkNotCanceled();
			//decode the image from its path
			if ((resImage == null && useCache) || (!useCache))
			{
				try
				{
					// A decoding error leaves resImage null, so nothing is posted.
					resImage = ImageUtils.createFromFile(activity, path, cacheKey, targetWidth, targetHeight);
				}
				catch (Throwable e)
				{
				}
			}
			if (resImage != null)
			{
				// Last check right before posting to the UI thread, so a bitmap for an old path is
				// dropped.
				checkNotCanceled();
				activity.runOnUiThread(new AsyncImageSetter(this, resImage));
			}
		}
		catch (Exception e2)
		{

		}
	}

	/**
	 * Returns the cached bitmap for cacheKey, otherwise a new thumbnail for VIDEO items, otherwise
	 * null so run falls back to decoding the file.
	 */
	private Bitmap loadCachedThumbnail()
	{
		Bitmap cached = GalleryRefresher.getCache().get(cacheKey);
		if (cached != null)
		{
			return cached;
		}
		Bitmap bitmap = null;
		if (mediaType == FileCategory.VIDEO)
		{
			bitmap = ThumbnailUtils.createVideoThumbnail(path, 1);
		}
		if (bitmap == null)
		{
			return null;
		}
		// only thumbnails at least as large as the target are scaled and cached
		if (bitmap.getWidth() >= targetWidth && bitmap.getHeight() >= targetHeight)
		{
			bitmap = scaleDown(bitmap);
			GalleryRefresher.getCache().put(cacheKey, bitmap);
		}
		// A thumbnail smaller than the target in either dimension is returned as is and not
		// cached, so each later call builds it again.
		return bitmap;
	}

	// scales the bitmap so that its longer side fits the larger target side
	private Bitmap scaleDown(Bitmap source)
	{
		// maxSide is the larger target side; targets of 200x120 give 200.
		int maxSide = targetWidth;
		if (targetWidth <= targetHeight)
		{
			maxSide = targetHeight;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		int scaledWidth = maxSide;
		int scaledHeight = maxSide;
		boolean needScale = false;
		// Only the longer side is compared with maxSide: with maxSide 200, a 400x300 source
		// becomes 200x150 (200*300/400), and a 150x100 source is returned unchanged.
		if (width > height)
		{
			if (width > maxSide)
			{
				scaledHeight = maxSide * height / width;
				needScale = true;
			}
		}
		else if (height > maxSide)
		{
			scaledWidth = maxSide * width / height;
			needScale = true;
		}

		if (needScale && activity != null)
		{
			Matrix matrix = new Matrix();
			// Scale factors are new size over old size, e.g. 200/400 = 0.5 and 150/300 = 0.5.
			matrix.setScale((float) scaledWidth / width, (float) scaledHeight / height);
			Rect srcRect = new Rect(0, 0, width, height);
			RectF dstRect = new RectF(0.0F, 0.0F, width, height);
			Bitmap.Config config = source.getConfig();
			if (config == null)
			{
				config = Bitmap.Config.ARGB_8888;
			}
			Canvas canvas = new Canvas();
			Bitmap result;
			Paint paint;
			// With an identity matrix the source is drawn 1:1 into a bitmap of the scaled size,
			// without a filtering paint.
			if (matrix.isIdentity())
			{
				result = Bitmap.createBitmap(scaledWidth, scaledHeight, config);
				paint = null;
			}
			else
			{
				RectF mappedRect = new RectF();
				matrix.mapRect(mappedRect, dstRect);
				// The result size is the mapped rect, rounded: 400x300 at 0.5 gives 200x150.
				result = Bitmap.createBitmap(Math.round(mappedRect.width()), Math.round(mappedRect.height()), config);
				result.eraseColor(0);
				// Moving the origin to the mapped rect's corner keeps the scaled drawing inside
				// the new bitmap.
				canvas.translate(-mappedRect.left, -mappedRect.top);
				canvas.concat(matrix);
				paint = new Paint();
				paint.setFilterBitmap(true);
			}
			// The result keeps the source density, so both are treated at the same display scale.
			result.setDensity(source.getDensity());
			canvas.setBitmap(result);
			canvas.drawBitmap(source, srcRect, dstRect, paint);
			return result;
		}
		else if (needScale)
		{
			return Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
		}
		return source;
	}
}
