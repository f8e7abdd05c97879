/*
 * Filename filter that accepts every entry, so a directory listing keeps all names.
 */
package com.qihoo360.filebrowser.netdisk.utils;

import java.io.File;
import java.io.FilenameFilter;

final class AcceptAllFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String filename) {
		return true;
	}
}
