/*
 * File filter that keeps only non-null entries that are directories, for folder-only listings.
 */
package com.qihoo360.filebrowser.netdisk.utils;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
	@Override
	public boolean accept(File pathname) {
		return pathname != null && pathname.isDirectory();
	}
}
