/*
 * Caches bitmaps by string key in two levels: an in-memory LruCache and a DiskLruCache. Disk
 * entries are named by the MD5 hex of the key. addBitmapToCache fills both levels.
 * getBitmapFromMemCache and getBitmapFromDiskCache each read only one level. Either cache may be
 * null, and each method then skips that level. All disk access runs under lock, and disk reads
 * wait while diskCacheLocked is set.
 */
package com.zalrelor.android.netdisk.bitmaputil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ImageCache {
	private DiskLruCache diskCache;
	private LruCache memoryCache;
	private CompressOptions compressOptions;

	private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	/**
	 * Monitor for every disk cache access; getBitmapFromDiskCache also waits on it.
	 */
	private Object lock = new Object();
	private boolean diskCacheLocked;

	/**
	 * 把一个bitmap，以指定的key写入缓存。
	 * @param key
	 * @param bitmap
	 */
	public final void addBitmapToCache(String key, Bitmap bitmap) {

		// A null key or bitmap is silently ignored, with nothing cached.
		if ((key == null) || (bitmap == null)) {
			return;
		}

		// An entry that is already in memory is kept, not replaced.
		if ((getBitmapFromMemCache(key) == null) && (memoryCache != null)) {
			memoryCache.put(key, bitmap);
		}

		synchronized (this.lock) {
			if (diskCache != null) {
				key = hashKeyForDisk(key);
				OutputStream out = null;
				try {
					DiskLruCacheSnapshot snapshot = diskCache
							.get(key);
					// An existing disk entry is never overwritten; its snapshot stream is only
					// closed to release it.
					if (snapshot == null) {
						DiskLruCacheEditor editor = diskCache
								.edit(key);
						if (editor != null) {
							out = editor.newOutputStream();
							bitmap.compress(this.compressOptions.format,
									this.compressOptions.quality, out);
							editor.commit();
							out.close();
						}
					} else {
						snapshot.getInputStream().close();
					}
				} catch (IOException e) {
					// Failures are logged and swallowed, so the memory entry stays even when the
					// disk write fails.
					Log.e("ImageCache", "addBitmapToCache - " + e);
				} catch (Exception e) {
					Log.e("ImageCache", "addBitmapToCache - " + e);
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException localIOException1) {
					}
				}
			}
		}
	}
	//以key，从缓存中查询图片。
	public final Bitmap getBitmapFromMemCache(String key) {
		if (memoryCache != null) {
			Bitmap memValue = (Bitmap) memoryCache.get(key);

			if (memValue != null) {
				return memValue;
			}
		}

		return null;
	}
	//以key，从缓存中查询图片。
	public final Bitmap getBitmapFromDiskCache(String key) {
		// The same hashing as in addBitmapToCache, so reads find entries written under the plain
		// key.
		key = hashKeyForDisk(key);

		Bitmap bitmap = null;

		synchronized (this.lock) {
			// The loop rechecks the flag after each wake-up, and interrupts are ignored so the
			// wait carries on.
			while (this.diskCacheLocked) {
				try {
					this.lock.wait();
				} catch (InterruptedException ex) {
				}
			}
			if (diskCache != null) {
				InputStream inputStream = null;
				try {
					DiskLruCacheSnapshot snapshot = diskCache
							.get(key);
					if (snapshot != null) {
						inputStream = snapshot.getInputStream();
						if (inputStream != null) {
							// Returns null when there is no entry or when the stored bytes cannot
							// be decoded.
							bitmap = BitmapFactory.decodeStream(inputStream);
						}
					}
				} catch (IOException e) {
					Log.e("ImageCache", "getBitmapFromDiskCache - " + e);
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException ex) {
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 把缓存key对应的图片内容转换成md5字符串。
	 * @param key
	 * @return 返回key对应的md5字符
	 */
	private static String hashKeyForDisk(String key) {
		String cacheKey;
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			// MD5 yields 16 bytes, giving a 32-character lowercase hex name.
			cacheKey = bytesToHexString(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			// Fallback name is the decimal hashCode, which can be negative, for example "-1234".
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	/**
	 * 把bytes转换成char类型后，进行组合拼装，然后返回。
	 * @param bytes
	 * @return 十六进制字符串
	 */
	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking maps the signed byte into 0..255: -1 becomes ff, and 10 becomes a, which is
			// padded to 0a so every byte gives two characters.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * 访问当前Activity生命周期之外的Fragment实例(Preserve an object across activity re-creation such as on screen orientation change)
	 *
	 */
	public static class RetainFragment extends Fragment{
		
		  @Override
		    public void onCreate(Bundle saveInstanceState){
		        super.onCreate(saveInstanceState);
		        setRetainInstance(true);
		    }
		}

}
