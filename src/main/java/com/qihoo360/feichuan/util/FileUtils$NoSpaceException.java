package com.qihoo360.feichuan.util;

/**
 * Checked exception with no fields or message of its own.
 */
public class FileUtils$NoSpaceException extends Exception {
	private static final long serialVersionUID = 1L;
}
