/*
 * Plain holder for one image entry: id, paths, icon, title and size text.
 */
package com.qihoo360.feichuan.model;

import android.graphics.drawable.Drawable;

public class ImageItem {
	public long id;
	public String path;
	public String thumbnail_path;
	public Drawable icon;
	public String title;
	public String size;

}
