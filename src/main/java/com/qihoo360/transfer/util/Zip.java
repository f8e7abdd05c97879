/*
 * Packs a file or directory tree into a zip, or extracts a zip into a directory, driven by a
 * command-line style argument array and reported as an exit code. run reads args[0] as the action
 * and dispatches to doZip or doUnzip. Both read the source from args[1], the destination from
 * args[2] and optional semicolon-separated name prefixes to skip from args[3]. Extraction also
 * reads a uid and gid from args[4] and args[5] for the permissions it sets. Each action checks its
 * inputs in order and returns the first matching code from the table in the class, and any
 * exception is mapped to 5.
 */
package com.qihoo360.transfer.util;

import android.os.FileUtils;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class Zip {
	//规则
	//0 正常执行
	//1 参数错误
	//2 源文件不存在
	//3 源文件没有读权限
	//4 目标已经存在
	//5 其他系统错误
	//6 源文件为目录并且没有子文件

	private int doUnzip(String[] args)
	{
		// Declared outside the try so the finally block can close the archive even when extraction
		// fails midway.
		ZipFile zip = null;
		try {
			String srcFileName = null;
			if (args == null) {
			} else if (args.length > 1) {
				srcFileName = args[1];
			}
			String dstPath = null;
			if (args == null) {
			} else if (args.length > 2) {
				dstPath = args[2];
			}
			// A missing or empty source or destination, including an args array shorter than
			// three, gives code 1 before any file is touched.
			if (TextUtils.isEmpty(dstPath)||TextUtils.isEmpty(srcFileName)) {
				System.err.print("the src or dst can not be null!");
				return 1;
			}
			String[] ignoreFiles = null;
			if (args == null) {
			} else if (args.length > 3) {
				if(!TextUtils.isEmpty(args[3])){
					ignoreFiles = args[3].split(";");
				}
			}
			//check
			File srcFile = new File(srcFileName);
			File dstPathFile = new File(dstPath);
			if (!srcFile.exists()) {
				System.err.print("the src is not exists");
				return 2;
			}
			if (!srcFile.canRead()) {
				System.err.print("the src cat not be read");
				return 3;
			}
			// An existing directory is accepted and extracted into; only an existing plain file
			// blocks extraction.
			if (dstPathFile.exists()&&dstPathFile.isFile()) {
				System.err.print("the dst has exists and is a file");
				return 4;
			}
			// Both default to -1 when not supplied and are passed unchanged to every
			// setPermissions call.
			int uid = -1;
			if (args == null) {
			} else if (args.length > 4) {
				uid = AppUtils.parseIntSafe(args[4]);
			}
			int gid = -1;
			if (args == null) {
			} else if (args.length > 5) {
				gid = AppUtils.parseIntSafe(args[5]);
			}
			if (!dstPathFile.exists()) {
				dstPathFile.mkdirs();
			}
			zip = new ZipFile(srcFile);
			for (Enumeration<?> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				//check is ignore?
				boolean isIgnore = false;
				if (ignoreFiles!=null && ignoreFiles.length>0) {
					String entryName = entry.getName();
					for (String ignoreFile : ignoreFiles ) {
						if (entryName.startsWith(ignoreFile)) {
							isIgnore = true;
							break;
						}
					}
				}
				if(isIgnore){
					continue;
				}
				File target = new File(dstPathFile, entry.getName());
				// Compares canonical paths, so an entry name such as ../x that would resolve
				// outside the destination aborts the whole extraction with code 5.
				if (!isInsideDir(dstPathFile, target)) {
					throw new IOException("the entry(" + entry.getName() + ") is outside the dst");
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					//chmod temp 0771
					int temp = 0771;
					FileUtils.setPermissions(target.getPath(),temp,uid,gid);
				} else {
					BufferedInputStream bis = null;
					try {
						bis = new BufferedInputStream(zip.getInputStream(entry));
						File dstDir = target.getParentFile();
						if (dstDir!=null&&!dstDir.exists()) {
							dstDir.mkdirs();
							//chmod temp 0771
							int temp = 0771;
							FileUtils.setPermissions(dstDir.getPath(),temp,uid,gid);
						}
						//chmod temp 0771
						int temp = 0771;
						BufferedOutputStream bos = null;
						try {
							bos = new BufferedOutputStream(new FileOutputStream(target),8192);
							int c;
							byte[] buf = new byte[8192];
							while ((c = bis.read(buf, 0, buf.length)) != -1){ 
								bos.write(buf, 0, c);
							}
						} catch (Throwable e) {
							// On a write failure the partly written file is still closed and given
							// its permissions before the error reaches the outer catch.
							if (bos!=null) {
								bos.flush();
								bos.close();
							}
							FileUtils.setPermissions(target.getPath(),temp,uid,gid);
							throw e;
						}
						bos.flush();
						bos.close();
						FileUtils.setPermissions(target.getPath(),temp,uid,gid);
					} finally {
						if (bis!=null) {
							bis.close();
						}
					}
				}
			}
			zip.close();
		} catch (Throwable e) {
			String name = e.getClass().getSimpleName();
			if (e.getMessage()!=null) {
				name = name +"("+e.getMessage()+")";
			}
			System.err.println(name);
			return 5;
		} finally {
			if (zip!=null) {
				try {
					zip.close();
				} catch (Throwable e2) {
				}
			}
			zip = null;
		}
		return 0;
	}


	private int doZip(String[] args)
	{
		try {
			String srcFilePathName = null;
			if (args == null) {
			} else if (args.length > 1) {
				srcFilePathName = args[1];
			}
			String dstFileName = null;
			if (args == null) {
			} else if (args.length > 2) {
				dstFileName = args[2];
			}
			String[] ignoreFiles = null;
			if (args == null) {
			} else if (args.length > 3) {
				if(!TextUtils.isEmpty(args[3])){
					ignoreFiles = args[3].split(";");
				}
			}
			if (TextUtils.isEmpty(dstFileName)||TextUtils.isEmpty(srcFilePathName)) {
				System.err.print("the src or dst can not be null!");
				return 1;
			}
			//check
			File srcFileOrPath = new File(srcFilePathName);
			File dstFile = new File(dstFileName);
			if (!srcFileOrPath.exists()) {
				System.err.print("the src("+srcFilePathName+") is not exists");
				return 2;
			}
			if (!srcFileOrPath.canRead()) {
				System.err.print("the src("+srcFilePathName+") cat not be read");
				return 3;
			}
			// Unlike extraction, any existing destination, file or directory, is refused, so
			// nothing is overwritten.
			if (dstFile.exists()) {
				System.err.print("the dst("+dstFileName+") has exists");
				return 4;
			}
			// A single file becomes one entry named by the file name alone, with no parent
			// folders.
			if (srcFileOrPath.isFile()) {
				ZipOutputStream zos = null;
				try {
					zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dstFile)));
					ZipEntry ze = new ZipEntry(srcFileOrPath.getName());
					ze.setSize(srcFileOrPath.length());
					ze.setTime(srcFileOrPath.lastModified());
					zos.putNextEntry(ze);
					BufferedInputStream bis = null;
					try {
						bis = new BufferedInputStream(new FileInputStream(srcFileOrPath));
						int c;
						byte[] buf = new byte[8192];
						while ((c = bis.read(buf, 0, buf.length)) != -1){ 
							zos.write(buf, 0, c);
						}
					} finally {
						if (bis!=null) {
							bis.close();
						}
					}
				} finally {
					if (zos!=null) {
						zos.close();
					}
				}
			} else {
				//find all subfiles
				ArrayList<File> subFiles = getSubFiles(srcFilePathName,srcFileOrPath,ignoreFiles);
				//check find? 
				if(subFiles==null||subFiles.size()<=0){
					System.err.println("NO_DATA");
					return 6;
				}
				ZipOutputStream zos = null;
				try {
					// Reached only when the walk found at least one regular file, so a tree
					// holding only empty folders or ignored names returns 6 without creating the
					// zip.
					zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dstFile)));
					byte[] buf = new byte[8192];
					for(File subFile:subFiles){
						// Entry names are relative to the source directory, so extraction
						// recreates the tree under its own destination.
						String absFileName = getAbsFileName(srcFilePathName,subFile);
						ZipEntry ze = new ZipEntry(absFileName);
						ze.setSize(subFile.isFile()?subFile.length():0);
						ze.setTime(subFile.lastModified());
						zos.putNextEntry(ze);
						if (subFile.isFile()) {
							BufferedInputStream bis = null;
							try {
								bis = new BufferedInputStream(new FileInputStream(subFile));
								int c;
								while ((c = bis.read(buf, 0, buf.length)) != -1){ 
									zos.write(buf, 0, c);
								}
							} finally {
								if (bis!=null) {
									bis.close();
								}
							}
						}
					}
					// The explicit close surfaces write errors, which the rethrow sends to the
					// outer catch as code 5; the close in finally then repeats silently.
					zos.close();
				} catch (Throwable e) {
					throw e;
				} finally {
					if (zos!=null) {
						try {
							zos.close();
						} catch (Throwable e) {}
					}
					zos = null;
				}
			}
		} catch (Throwable e) {
			String name = e.getClass().getSimpleName();
			if (e.getMessage()!=null) {
				name = name +"("+e.getMessage()+")";
			}
			System.err.println(name);
			return 5;
		}
		return 0;
	}

	/**
	 * Returns true for the directory itself or any path under it. Appending the separator stops a
	 * sibling such as /data/outX from matching /data/out.
	 */
	private static boolean isInsideDir(File dir, File target) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return targetPath.equals(dirPath) || targetPath.startsWith(prefix);
	}

	/**
	 * Walks up from the file until reaching the root path, prefixing each folder name. Example:
	 * root /a and file /a/b/c.txt give b/c.txt, while a directory /a/b gives b/ with a trailing
	 * separator.
	 */
	private static String getAbsFileName(String parentPathName,File file){
		File parentFile = new File(parentPathName);
		String absName = file.getName();
		for(File temp = file.getParentFile();temp!=null
			&&!temp.equals(parentFile);
			temp = temp.getParentFile()){
			absName = temp.getName()+File.separator+absName;
		}
		if(!file.isFile()){
			absName = absName+File.separator;
		}
		return absName;
	}

	/**
	 * Recursive depth-first walk that returns only regular files. Directories contribute just
	 * their contents, so empty folders are left out of the archive.
	 */
	private static ArrayList<File> getSubFiles(String rootPath,File dir,String[] ignoreFiles){
		ArrayList<File> files = new ArrayList<File>();
		File[] subFiles = dir.listFiles();
		if(subFiles!=null&&subFiles.length>0){
			for(File subFile:subFiles){
				// Ignore prefixes are tested against the root-relative name, and a matched
				// directory is skipped with everything under it.
				if(isIgnored(getAbsFileName(rootPath,subFile),ignoreFiles)){
					continue;
				}
				if(subFile.isFile()){
					files.add(subFile);
				}if(subFile.isDirectory()){
					files.addAll(getSubFiles(rootPath,subFile,ignoreFiles));
				}
			}
		}
		return files;
	}

	
	/**
	 * Plain prefix match, so an ignore entry of b matches both b/ and bc.txt.
	 */
	private static boolean isIgnored(String name,String[] ignoreFiles){
		if(ignoreFiles!=null){
			for(String ignoreFile:ignoreFiles){
				if(name.startsWith(ignoreFile)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Passes the arguments straight to run, which ends the process with the result code when the
	 * array is non-empty.
	 */
	public static void main(String args[]) {
		new Zip().run(args);
	}

	private void printHelp()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("------------360 File utils version(1.0.0)-----------\r\n");
		sb.append("useage:\r\n");
		sb.append("\tcmd [action] [agr1] [arg2] [arg3] ...\r\n");
		sb.append("\taction:").append("zip").append(",");
		sb.append("unzip\r\n");
		sb.append("\tsample:\r\n");
		sb.append("\t\tzip src dst\r\n");
		sb.append("\t\tunzip src dst\r\n"); 
		System.err.print(sb.toString());
	}

	public final void run(String[] args) {
		if (args == null || args.length == 0) {
			printHelp();
		} else {
			String action = args[0];
			int code = -1;
			// The action name is matched ignoring case, so ZIP and Unzip also work.
			if ("zip".equalsIgnoreCase(action)) {
				code = doZip(args);
			} else if ("unzip".equalsIgnoreCase(action)) {
				code = doUnzip(args);
			} else {
				printHelp();
			}
			// An unknown action also exits, with -1. A null or empty args prints help and returns
			// without exiting.
			System.exit(code);
		}
	}
}
