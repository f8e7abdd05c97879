/*
 * Two checks on File objects. isValidFile accepts only an existing, non-empty, non-directory file.
 * isNotInAppData uses it and rejects valid files whose absolute path starts with "/data/data".
 */
package com.qihoo360.transfer.util;

import com.zalrelor.android.common.log.AppLogger;

import java.io.File;

public final class FileValidator {

	public static final String logDirectory = "pcmaster" + File.separator
			+ "log";

	public static boolean isValidFile(File f) {
		boolean isValid = false;
		try {
			if (f != null && f.exists() && !f.isDirectory() && f.length() != 0)
				isValid = (f.getName() != null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isValid;
	}

	/**
	 * Returns true for any file that fails isValidFile, including null, so it doesn't replace the
	 * validity check.
	 */
	public static boolean isNotInAppData(File f) {
		boolean isLegal = true;
		if (isValidFile(f)) {
			try {
				String path = f.getAbsolutePath().toString();
				if (path.startsWith("/data/data")) {
					isLegal = false;
				}
			} catch (Exception e) {
				AppLogger.log("isValidFileWithImg", "[Exception]"
						+ e);
				return false;
			}
		}
		return isLegal;
	}

}
