/*
 * Writes a list of files and directories into one zip archive, recursing through directories. Each
 * listed item sets basePath to its parent directory, and every entry below it is named relative to
 * that path. The read buffer, byte count and basePath are instance fields, so one instance handles
 * one compress call at a time.
 */
package com.dalrira.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
	 
	private int bufferSize = 0x200;
	private byte[] buffer = new byte[bufferSize];
	private String basePath = null;
	
	private ZipOutputStream zipStream;
	private int bytesRead;
	
	/**
	 * With basePath /sd/, the file /sd/data/a.txt becomes the entry data/a.txt. A directory gets a
	 * trailing slash, which marks a directory entry, and a name that ends up empty adds nothing.
	 */
	private void addFileEntry(File file, ZipOutputStream outStream) throws IOException {
		// Create a relative path to file
		String dataName = file.toString();
		
		if (file.isAbsolute()) {
			dataName = dataName.substring(basePath.length());
		}
		
		if (dataName == null || dataName.isEmpty()) {
			return;
		}
		
		if (file.isDirectory()) {
			dataName = dataName + "/";
		}
		
		ZipEntry entry = new ZipEntry(dataName);
		outStream.putNextEntry(entry);
		
		if (file.isFile()) {
			FileInputStream inStream = new FileInputStream(file);
			try {
				// Copies through the 512-byte buffer until read reports the end of the stream.
				while ( (bytesRead = inStream.read(buffer)) > 0) {
					outStream.write(buffer, 0, bytesRead);
				}
			} finally {
				inStream.close();
			}
		}
		
		outStream.closeEntry();
	}
	
	private void addFile(File file, ZipOutputStream outStream, boolean isList)
			throws IOException {
		if (file == null) {
			return;
		}
		
		if (file.isAbsolute()) {
			// Only top-level list items reset basePath; files reached by recursion keep their
			// item's base, so nested names stay under it.
			if (isList) {
				// add separator
				basePath = file.getParentFile().getAbsolutePath();
				if (!basePath.endsWith(File.separator)) {
					basePath += File.separator;
				}
			}
		} else {
			basePath = "";
		}
		
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// An empty or unlistable directory gets its own entry, while a non-empty one is
			// represented only by its contents.
			if (files == null || files.length == 0) {
				addFileEntry(file, outStream);
			} else {
				addFiles(files, outStream);
			}
		} else {
			addFileEntry(file, outStream);
		}
	}
	
	private void addList(List fileList, ZipOutputStream outStream) throws IOException {
		Iterator iter = fileList.iterator();
		while (iter.hasNext()) {
			addFile((File) iter.next(), outStream, true);
		}
	}
	
	private void addFiles(File[] files, ZipOutputStream outStream) throws IOException {
		for (File file : files) {
			addFile(file, outStream, false);
		}
	}
	
	/**
	 * A null or empty name becomes ZipFile.zip, and backup becomes backup.zip. I/O errors are
	 * printed rather than thrown, and the finally block closes the stream.
	 */
	public final void compress(List fileList, String name) {
		if (name == null || name.equals("")) {
			name = "ZipFile";
		}
		
		if (!name.endsWith(".zip")) {
			name += ".zip";
		}
		
		try {
			zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(name)));
			addList(fileList, zipStream);
			zipStream.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (zipStream != null) {
				try {
					zipStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
