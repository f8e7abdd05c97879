/*
 * Static file helpers that format byte counts as sizes, read text from assets, files and streams,
 * extract zip archives, copy and delete files, and cut path strings apart. Both zip extractors
 * decode each entry path the same way and run it through ensureInsideDir before creating anything
 * on disk. copyFile routes through copyStream and closeQuietly. formatSize delegates to
 * formatFileSize, which pairs the "##0.00" pattern from buildDecimalPattern with one-decimal
 * rounding. Most helpers swallow exceptions and return "" or null rather than throwing.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileUtils2 {

	/**
	 * Rounds the exact double half-up to one decimal but returns it through floatValue, so the
	 * result carries float precision: 1.25 becomes 1.3, then 1.2999999523..., which the two-digit
	 * pattern still prints as "1.30".
	 */
	private static double roundToOneDecimal(double d) {
		BigDecimal bd = new BigDecimal(d);
		bd = bd.setScale(1, RoundingMode.HALF_UP);
		return bd.floatValue();
	}

	/**
	 * Produces "##0.00": an integer part of at least one digit and exactly two fraction digits.
	 */
	private static String buildDecimalPattern() {

		String str = "##0.";

		for (int i = 0; i < 2; i++) {
			str += "0";
		}
		return str;

	}

	public static String formatSize(long sz) {
		return formatFileSize(sz);
	}

	/**
	 * Returns "" when the asset can't be opened or read; on success readStreamToString closes the
	 * asset stream.
	 */
	public static String readAssetText(Context context, String fileName) {
		AssetManager am = context.getAssets();
		String text = "";
		try {
			InputStream is = am.open(fileName);
			text = readStreamToString(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Copies in 1 KB chunks into memory and decodes with the platform default charset. It closes
	 * the input after a full read and returns "" on any exception.
	 */
	private static String readStreamToString(InputStream is) {
		byte[] bytesBuffer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len;
		try {
			while ((len = is.read(bytesBuffer)) != -1) {
				baos.write(bytesBuffer, 0, len);
			}
			baos.close();
			is.close();
			return baos.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * A path is first cut down to its file name so that dots in directory names are ignored. The
	 * extension is the text after the last dot, and it is null when there is no dot or the only
	 * dot leads the name: "a.tar.gz" gives "gz" and ".nomedia" gives null.
	 */
	public static String getFileExtension(String fileEntry) {

		if (fileEntry.indexOf(File.separator) >= 0) {
			fileEntry = getFileName(fileEntry);
		}

		String extension = null;

		int inx = fileEntry.lastIndexOf(".");

		if (inx > 0) {
			extension = fileEntry.substring(inx + 1);
		}

		return extension;

	}

	/**
	 * Extracts only entries whose name contains namePart and returns the written files. desDir is
	 * created one level deep only.
	 */
	public static ArrayList extractEntriesContaining(File jarFile,
			String desDir, String namePart) throws IOException {
		// Holds the File objects written for matching entries; directory entries are created but
		// not added.
		ArrayList list = new ArrayList();
		File decompressDir = new File(desDir);
		if (!decompressDir.exists()) {
			decompressDir.mkdir();
		}
		ZipFile jfile = new ZipFile(jarFile);
		try {
		Enumeration e = jfile.entries();
		while (e.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) e.nextElement();
			// The match is a substring test on the whole entry name, so a directory part such as
			// "x/part/y.txt" also matches.
			if (entry.getName().contains(namePart)) {
				String zipPath = desDir + File.separator + entry.getName();
				// The joined path's characters are encoded as ISO-8859-1 bytes and then decoded as
				// GB2312, which reinterprets entry names stored in that encoding; characters
				// outside Latin-1 become '?'.
				zipPath = new String(zipPath.getBytes("8859_1"), "GB2312");
				File patchFile = new File(zipPath);
				// The check runs before any directory or file is made. An entry that escapes
				// desDir throws IOException and stops the loop, but files already extracted stay
				// on disk.
				ensureInsideDir(decompressDir, patchFile);
				if (entry.isDirectory()) {
					patchFile.mkdirs();
					continue;
				}
				InputStream is = jfile.getInputStream(entry);
				if (!patchFile.exists()) {
					File parentFile = patchFile.getParentFile();
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					patchFile.createNewFile();
				}
				OutputStream os = new FileOutputStream(patchFile);
				// A 512 KB buffer is allocated for each extracted entry.
				byte[] buffer = new byte[512 * 1024];
				int len;
				while ((len = is.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
				is.close();
				os.close();
				list.add(patchFile);
			}
		}
		} finally {
			jfile.close();
		}
		return list;
	}

	/**
	 * Replaces the named file in the app's private storage with the content encoded in the default
	 * charset, and silently ignores every failure.
	 */
	public static void writePrivateFile(Context context, String fileName,
			String fileContent) {
		FileOutputStream out;
		try {
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] buffer = fileContent.getBytes();
			out.write(buffer);
			out.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first. Base "/a/b" gets
	 * a trailing separator, so "/a/bc/x" is rejected while "/a/b/c" and "/a/b" itself pass.
	 */
	private static void ensureInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target dir: "
					+ file.getPath());
		}
	}

	/**
	 * Accepts null and only prints a failed close, so it is safe to call from finally blocks on
	 * half-opened streams.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Empties the directory but keeps the directory itself. Files named "contactexport" or ending
	 * in ".apk" or ".zpk" are kept, so their parent folders stay too, because delete fails on a
	 * non-empty directory. A folder named "histroyListTemp" is never recursed into; it falls to
	 * the else branch and is removed only if it is already empty.
	 */
	public static void deleteFolderContents(File directory) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()
						&& !file.getName().equals("histroyListTemp")) {
					deleteFolderContents(file);
					if (file.exists())
						file.delete();
				} else if (!file.getName().equals("contactexport")
						&& !file.getName().endsWith(".apk")
						&& !file.getName().endsWith(".zpk")) {
					file.delete();
				}
			}
		}
	}

	/**
	 * If the source can't be opened, it throws before dest is touched. Otherwise dest is truncated
	 * and both streams are closed even when the copy fails.
	 */
	public static void copyFile(File source, File dest) throws IOException {
		FileInputStream in = new FileInputStream(source);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			copyStream(in, out);
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Same extraction as extractEntriesContaining but for every entry. It uses mkdirs, so a
	 * missing desDir is created with all of its parents.
	 */
	public static void unzip(File jarFile, String desDir) throws IOException {
		if (DebugConfig.DEBUG) {
			Log.i("REC", "Begin unzip");
		}
		File decompressDir = new File(desDir);
		if (!decompressDir.exists()) {
			decompressDir.mkdirs();
		}
		if (DebugConfig.DEBUG) {
			Log.i("REC", "desDir=>" + decompressDir.getAbsolutePath());
		}
		ZipFile jfile = new ZipFile(jarFile);
		try {
		Enumeration e = jfile.entries();
		while (e.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) e.nextElement();
			String zipPath = desDir + File.separator + entry.getName();
			zipPath = new String(zipPath.getBytes("8859_1"), "GB2312");

			File patchFile = new File(zipPath);
			// The containment check must come before mkdirs and createNewFile so a crafted entry
			// name can't create anything outside desDir.
			ensureInsideDir(decompressDir, patchFile);
			if (entry.isDirectory()) {
				patchFile.mkdirs();
				continue;
			}
			InputStream is = jfile.getInputStream(entry);
			OutputStream os = null;
			try {

			if (DebugConfig.DEBUG) {
				Log.i("REC", "unzip entry =>" + patchFile.getAbsolutePath());
			}

			if (!patchFile.exists()) {
				File parentFile = patchFile.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				patchFile.createNewFile();
			}

			os = new FileOutputStream(patchFile);
			byte[] buffer = new byte[512 * 1024];
			int len;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
			is.close();
			os.close();
			} finally {
				// The finally block repeats the closes so that both streams are released even when
				// the copy loop throws.
				closeQuietly(is);
				closeQuietly(os);
			}
		}
		} finally {
			jfile.close();
		}
		if (DebugConfig.DEBUG) {
			Log.i("REC", "End unzip");
		}
	}

	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// With limit fixed at -1, only the first branch runs and the copy continues until end of
		// stream.
		long limit = -1;
		if (limit < 0) {
			byte[] buf = new byte[8192];
			int len;
			while ((len = input.read(buf)) != -1)
				output.write(buf, 0, len);
		} else {
			byte[] buf = new byte[8192];
			int len, remaining = (int) Math.min(limit, buf.length);
			while ((len = input.read(buf, 0, remaining)) != -1) {
				if (limit <= len) {
					output.write(buf, 0, (int) limit);
					break;
				}

				output.write(buf, 0, len);
				limit -= len;
			}
		}
		// Flushes but doesn't close either stream; closing is left to the caller.
		output.flush();
	}

	/**
	 * A null file is ignored. An existing file is deleted and recreated, so an empty or null json
	 * leaves an empty file. On any failure the partial file is deleted and nothing is thrown.
	 */
	public static void writeJsonToFile(String json, File file) {
		if (file != null) {
			if (file.exists()) {
				file.delete();
			}
			if (DebugConfig.DEBUG) {
				Log.i("MGR", "writeJsonToFile json =" + json);
			}
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file, false));
				if (!TextUtils.isEmpty(json)) {
					bos.write(json.toString().getBytes(DebugConfig.ENCODING));
					bos.flush();
				}
			} catch (Throwable e) {
				Log.e("writeJsonToFile", "[writeJsonToFile] Exception >>>", e);
				if (file.exists()) {
					file.delete();
				}
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Uses 1024-based thresholds and always prints two decimals. For example, -5 gives "0.00B",
	 * 1023 gives "1023.00B", 1536 gives 1.5 and "1.50KB", and 1048575 rounds to "1024.00KB"
	 * because rounding happens after the unit is chosen.
	 */
	public static String formatFileSize(long fileS) {
		if (fileS < 0) {
			String str = "0.";
			for (int i = 0; i < 2; i++) {
				str += "0";
			}
			str += "B";
			return str;
		}
		DecimalFormat df = new DecimalFormat(buildDecimalPattern());
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format(roundToOneDecimal((double) fileS)) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format(roundToOneDecimal((double) fileS / 1024))
					+ "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format(roundToOneDecimal((double) fileS
					/ 1048576)) + "MB";
		} else {
			fileSizeString = df.format(roundToOneDecimal((double) fileS
					/ 1073741824)) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * Returns null when the file is missing or a read fails. The text is decoded with the default
	 * charset in 8 KB chunks through a StringWriter.
	 */
	public static String readFileText(File file) {
		String result = null;
		if (file.exists()) {
			InputStreamReader in = null;
			BufferedReader bis = null;
			BufferedWriter writer = null;
			StringWriter sw = new StringWriter();
			try {
				in = new InputStreamReader(new FileInputStream(file));
				bis = new BufferedReader(in);
				writer = new BufferedWriter(sw);
				char[] buf = new char[8192];
				for (int count; (count = bis.read(buf, 0, 8192)) != -1;) {
					writer.write(buf, 0, count);
				}
				writer.flush();
				result = sw.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (writer != null) {
						writer.close();
					}
					if (bis != null) {
						bis.close();
					}
					if (in != null) {
						in.close();
					}
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (DebugConfig.DEBUG) {
		}
		return result;
	}

	/**
	 * Always drops the last character as a trailing separator and then cuts at the last remaining
	 * separator: "/a/b/" and "/a/bc" both give "/a". A path with no other separator throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getParentPath(String path) {
		String s = "";
		if (path != null && path.length() > 0) {
			path = path.substring(0, path.length() - 1);// 删除尾部的/
			path = path.substring(0, path.lastIndexOf(File.separator));
			s = path;
		}
		return s;
	}

	/**
	 * Same cut as getParentPath but keeps the separator: "/a/b/" gives "/a/".
	 */
	public static String getParentPathWithSeparator(String path) {
		String s = "";
		if (path != null && path.length() > 0) {
			path = path.substring(0, path.length() - 1);// 删除尾部的/
			path = path.substring(0, path.lastIndexOf(File.separator) + 1);
			s = path;
		}
		return s;
	}

	/**
	 * Returns the name of the directory directly containing the last path element: "/x/y/z.txt"
	 * gives "y".
	 */
	public static String getParentDirName(String path) {
		String parentDirName = "";
		try {
			String s = path;
			s = s.substring(0, s.lastIndexOf(File.separator));
			s = s.substring(s.lastIndexOf(File.separator) + 1, s.length());
			parentDirName = s;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return parentDirName;
	}

	/**
	 * Returns the text after the last separator, the whole string when there is none, and "" for
	 * null.
	 */
	public static String getFileName(String path) {
		String s = "";
		try {
			if (path != null) {
				s = path.substring(path.lastIndexOf(File.separator) + 1,
						path.length());
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Names an APK after the file's parent directory: "/a/pkg/base.apk" gives "pkg.apk".
	 */
	public static String getApkName(String path) {
		String s = "";
		if (path == null) {
			s = "";
		} else {
			try {
				s = path.substring(0, path.lastIndexOf(File.separator));
				s = s.substring(s.lastIndexOf(File.separator) + 1, s.length());
				s += ".apk";

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
}
