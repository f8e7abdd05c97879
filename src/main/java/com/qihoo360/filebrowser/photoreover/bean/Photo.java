/*
 * Data holder for one photo: public mutable fields for locations, metadata, a cached bitmap and
 * selection and download flags, with no behavior.
 */
package com.qihoo360.filebrowser.photoreover.bean;

import android.graphics.Bitmap;

public class Photo {
	public String thumbnailUrl;
	public String thumbLocalPath;
	public String orignalUrl;
	public String createTime;
	public String size;
	public String displayName;
	public String name;
	public Bitmap mBitmap;
	public String path;
	public String lastModifiedTime;
	public String mineType;
	public boolean isChecked = false;
	public boolean hasDownloadOrignal = false;
}
