/*
 * Static helpers for files on Android. They pull names and extensions out of paths, read and write
 * text as UTF-8, and copy streams with an optional byte limit. They also zip a file tree and unzip
 * all entries, or only entries whose name contains a given string; every target path must resolve
 * inside the destination folder. Zipping and unzipping apply the same 8859_1-to-GB2312 re-decoding
 * to entry names. Other helpers format sizes and dates, and ask the media store for thumbnails,
 * rescans or timestamp updates through a passed Context or the application singletons.
 */
package com.qihoo360.feichuan.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.io.BufferedInputStream;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileUtils {

	public FileUtils() {
	}

	/**
	 * Renders the drawable at its intrinsic size into a new bitmap. Non-opaque drawables get
	 * ARGB_8888 so alpha survives, and opaque ones use the smaller RGB_565. setBounds is needed
	 * because a drawable paints only inside its bounds.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Returns the lowercased text after the last dot of the file's name, "" when the name has no
	 * dot, and null for a null file. For example, "Photo.JPG" gives "jpg" and ".nomedia" gives
	 * "nomedia".
	 */
	public static String getExtension(File f) {
		String ext = null;
		if (f == null) {
			ext = null;
		} else {
			String s = f.getName();
			int i = s.lastIndexOf('.');
			if (i >= 0) {
				ext = s.substring(i + 1).toLowerCase();
			} else {
				ext = "";
			}
		}
		return ext;
	}

	/**
	 * Same rule as the File overload, but it scans the whole path string, so a dot in a folder
	 * name counts: "a.b/c" gives "b/c". A null or empty path gives null.
	 */
	public static String getExtension(String path) {
		String ext = null;
		if (TextUtils.isEmpty(path)) {
			ext = null;
		} else {
			String s = path;
			int i = s.lastIndexOf('.');
			if (i >= 0) {
				ext = s.substring(i + 1).toLowerCase();
			} else {
				ext = "";
			}
		}
		return ext;
	}

	/**
	 * Replaces the file's content with the UTF-8 bytes of json. Any old file is deleted first, and
	 * on a write failure the partly written file is deleted as well. A null or empty json still
	 * leaves an empty file, because opening the stream creates it.
	 */
	public static void writeJsonToFile(String json, File file) {
		if (file == null) {
			return;
		}
		if (file.exists()) {
			file.delete();
		}
		if (AppEnv.bAppdebug)
			Log.i("MGR", "writeJsonToFile json =" + json);
		BufferedOutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(file, false));
			if (!TextUtils.isEmpty(json)) {
				os.write(json.toString().getBytes("utf-8"));
				os.flush();
			}
		} catch (Throwable e) {
			Log.e("writeJsonToFile", "[writeJsonToFile] Exception >>>", e);
			if (file.exists()) {
				file.delete();
			}
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Copies the whole source into the destination through copy with no limit. Both streams are
	 * closed in the finally block even when copying throws.
	 */
	public static void copyFile(File srcFile, File desFile) throws IOException {
		FileInputStream in = new FileInputStream(srcFile);
		FileOutputStream out = new FileOutputStream(desFile);
		try {
			copy(in, out, -1);
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Closes quietly: a null argument is ignored and an IOException is only printed, so cleanup in
	 * finally blocks does not replace an exception already in flight.
	 */
	private static void close(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies from is to os. A negative limit copies to the end of the stream; otherwise at most
	 * limit bytes are copied. Example with limit 20000 and the 8192-byte buffer: the first two
	 * reads leave count at 11808 and then 3616, and the third read of 8192 bytes writes only 3616
	 * and stops.
	 */
	public static void copy(InputStream is, OutputStream os, final long limit)
			throws IOException {
		long count = 0;
		int n = 0;
		if (limit < 0) {
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			while (-1 != (n = is.read(buffer))) {
				os.write(buffer, 0, n);
			}
		} else {
			count = limit;
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			// The read size is fixed once as the smaller of limit and the buffer, and it does not
			// shrink as count drops, so the last read can take bytes past the limit that are then
			// dropped. A limit of 0 gives index 0: the read returns 0, count <= n holds, and
			// nothing is written.
			int index = Math.min((int) count, IO_BUFFER_SIZE);
			while (-1 != (n = is.read(buffer, 0, index))) {
				if (count <= n) {
					os.write(buffer, 0, (int) count);
					break;
				}
				os.write(buffer, 0, n);
				count -= n;
			}
		}
		os.flush();
	}

	/**
	 * Size of the read buffers and buffered streams used for zipping and unzipping, 512 KiB.
	 */
	private static final int BUFF_SIZE = 512 * 1024;
	/**
	 * Number of chunk writes allowed before the zip loop pauses.
	 */
	private static final int SLEEP_MAX_COUNT = 10;

	/**
	 * Zips sourceFile, either one file or a whole folder tree, into destZipFile, with the top item
	 * at the archive root. Returns false after logging any exception, otherwise true.
	 */
	public static boolean zipFile(File sourceFile, File destZipFile) {
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(destZipFile), BUFF_SIZE));
			// An empty dir prefix makes the top entry's name just the source file's name.
			zipFile(sourceFile, zos, "");
			if (AppEnv.bAppdebug)
				Log.i("REC", "zipFile finish");
		} catch (Exception e) {
			Log.e("REC", "Exception", e);
			return false;
		}
		if (zos != null) {
			try {
				zos.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	// 用于压缩
	private static void zipFile(File inFile, ZipOutputStream zos, String dir)
			throws IOException {
		// 新的名字
		String entryName = dir
				+ (dir.trim().length() == 0 ? "" : File.separator)
				+ inFile.getName();
		// 条目名按 8859_1 -> GB2312 重新编码, 解压方法中做同样的转换
		entryName = new String(entryName.getBytes("8859_1"), "GB2312");
		// Folders produce no entry of their own. Their children recurse with this folder's entry
		// name as the prefix, so an empty folder, or one that cannot be listed, leaves nothing in
		// the archive.
		if (inFile.isDirectory()) {
			File[] fileList = inFile.listFiles();
			if (fileList != null && fileList.length > 0) {
				for (File file : fileList) {
					zipFile(file, zos, entryName);
				}
			}
		} else {
			byte[] buffer = new byte[BUFF_SIZE];
			int length = 0;
			// Only files longer than zero bytes reach putNextEntry, so empty files add no entry to
			// the archive.
			if (inFile.length() > 0) {
				InputStream is = null;
				// Counts chunk writes since the last pause.
				int count = 0;
				is = new BufferedInputStream(new FileInputStream(inFile),
						BUFF_SIZE);
				ZipEntry entry = new ZipEntry(entryName);
				zos.putNextEntry(entry);
				while (true) {
					length = is.read(buffer);
					if (length == -1)
						break;

					zos.write(buffer, 0, length);
					// 每写入若干块暂停 50 毫秒
					if (count < SLEEP_MAX_COUNT) {
						count++;
					} else {
						// Trace: writes 1 to 10 raise count to 10, and write 11 sleeps 50 ms and
						// resets count. That gives one pause every 11 chunks, up to about 5.5 MiB
						// of data. An interrupt during the sleep is swallowed.
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
						}
						count = 0;
					}
				}
				is.close();
			}
			zos.flush();
			zos.closeEntry();
		}
	}

	/**
	 * Extracts every entry of zipFile under folderPath, creating parent folders as needed and
	 * overwriting existing files. A target outside the destination throws IOException and stops
	 * extraction, but entries already written stay on disk. A read or write error inside one entry
	 * is only printed, and the loop moves on to the next entry.
	 */
	public static void upZipFile(File zipFile, String folderPath)
			throws IOException {
		if (AppEnv.bAppdebug)
			Log.i("REC", "Begin unzip");
		File upZipDir = new File(folderPath);
		if (!upZipDir.exists()) {
			upZipDir.mkdirs();
		}
		if (AppEnv.bAppdebug)
			Log.i("REC", "desDir=>" + upZipDir.getAbsolutePath());
		// The base folder goes through the same re-decoding as each target path, so the prefix
		// test in isInsideDir compares paths built the same way.
		File baseDir = new File(new String(
				(folderPath + File.separator).getBytes("8859_1"), "GB2312"));
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				InputStream in = zf.getInputStream(entry);
				String desFilePath = folderPath + File.separator + entry.getName();
				// 与压缩方法中对应的文件名编码转换
				desFilePath = new String(desFilePath.getBytes("8859_1"), "GB2312");
				File desFile = new File(desFilePath);
				// Rejects entry names such as "../x" that leave folderPath once the path is made
				// canonical. The entry stream is closed here because the finally block that
				// normally closes it has not been entered yet.
				if (!isInsideDir(baseDir, desFile)) {
					close(in);
					throw new IOException("Entry is outside of the target dir: "
							+ entry.getName());
				}
				if (AppEnv.bAppdebug)
					Log.i("REC", "unzip entry =>" + desFile.getAbsolutePath());
				if (!desFile.exists()) {
					File fileParentDir = desFile.getParentFile();
					if (!fileParentDir.exists()) {
						fileParentDir.mkdirs();
					}
					desFile.createNewFile();
				}
				OutputStream out = null;
				try {
					out = new FileOutputStream(desFile);
					byte buffer[] = new byte[BUFF_SIZE];
					int realLength;
					// Copying stops on a read that returns 0 or -1.
					while ((realLength = in.read(buffer)) > 0) {
						out.write(buffer, 0, realLength);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				}
			}
		} finally {
			close(zf);
		}
		if (AppEnv.bAppdebug)
			Log.i("REC", "End unzip");
	}

	/**
	 * Both paths are made canonical, which resolves ".." and symlinks. A separator is appended to
	 * the folder path so that "/data/out" does not accept "/data/output/x". The folder itself does
	 * not count as inside, because its canonical path has no trailing separator.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * Deletes only the direct children whose names end in ".apk" or ".zpk". Subfolders are not
	 * searched, and a folder that cannot be listed is left untouched.
	 */
	public static void deleteAllApkFiles(File folder) {
		File[] fs = folder.listFiles();
		if (fs != null) {
			for (File f : fs) {
				if (f.getName().endsWith(".apk")
						|| f.getName().endsWith(".zpk")) {
					f.delete();
				}
			}
		}
	}

	/**
	 * 解压 zip 中名称包含指定字符串的文件
	 * 
	 * @param zipFile
	 *            zip文件
	 * @param folderPath
	 *            解压到指定路径
	 * @param fileType
	 *            条目名称需包含的字符串, 例如 ".apk"
	 * @return 解压出的文件列表
	 * @throws IOException
	 */
	public static ArrayList<File> upZipSelectedFile(File zipFile,
			String folderPath, String fileType) throws IOException {
		// Holds only the written files whose entry names contain fileType, in archive order.
		ArrayList<File> downFile = new ArrayList<File>();
		File desDir = new File(folderPath);
		// mkdir creates only the last level of the path. If it fails, the later mkdirs call for
		// each entry's parent still builds the whole chain.
		if (!desDir.exists()) {
			// 创建文件夹
			desDir.mkdir();
		}
		File baseDir = new File(new String(
				(folderPath + File.separator).getBytes("8859_1"), "GB2312"));
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				// 如果有这种类型的文件就添加
				if ((entry.getName()).contains(fileType)) {
					InputStream in = zf.getInputStream(entry);
					String desFilePath = folderPath + File.separator
							+ entry.getName();
					// 与压缩方法中对应的文件名编码转换
					desFilePath = new String(desFilePath.getBytes("8859_1"),
							"GB2312");
					File desFile = new File(desFilePath);
					// Same containment check as in upZipFile, applied only to entries that match
					// fileType.
					if (!isInsideDir(baseDir, desFile)) {
						close(in);
						throw new IOException("Entry is outside of the target dir: "
								+ entry.getName());
					}
					if (!desFile.exists()) {
						File fileParentDir = desFile.getParentFile();
						if (!fileParentDir.exists()) {
							fileParentDir.mkdirs();
						}
						desFile.createNewFile();
					}
					OutputStream out = null;
					try {
						out = new FileOutputStream(desFile);
						byte buffer[] = new byte[BUFF_SIZE];
						int realLength;
						while ((realLength = in.read(buffer)) > 0) {
							out.write(buffer, 0, realLength);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (in != null)
							in.close();
						if (out != null)
							out.close();
					}
					// 添加
					downFile.add(desFile);
				}
			}
		} finally {
			close(zf);
		}
		return downFile;
	}

	/**
	 * Returns the asset's text decoded as UTF-8, or "" when the asset cannot be opened or read.
	 */
	public static String loadAssetsFile(Context context, String strFile) {
		String string = "";
		AssetManager assetManager = context.getAssets();
		try {
			InputStream is = assetManager.open(strFile);
			string = readTextFile(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * Buffers the whole stream in memory and decodes it as UTF-8. The input stream is closed only
	 * when reading succeeds, and any failure yields "".
	 */
	public static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.close();
			inputStream.close();
			return outputStream.toString("utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Uses two decimal places.
	 */
	public static String formatFileSize(long fileS) {
		return formatFileSize(fileS, 2);
	}

	public static String formatFileSize(String fileS, int length) {
		// Non-numeric text makes parseLong throw NumberFormatException, which this method does not
		// catch.
		long temp = Long.parseLong(fileS);
		return formatFileSize(temp, length);
	}

	/**
	 * Chooses the unit from the thresholds 1024, 1024² and 1024³. The value is first rounded to
	 * one decimal by rounding and then printed with exactly length decimals. Example: 1536000
	 * bytes is 1.4648 MB, which rounds to 1.5 and prints as "1.50MB". A negative size gives "0."
	 * followed by length zeros and "B", such as "0.00B".
	 */
	public static String formatFileSize(long fileS, int length) {
		String fileSizeString = "";
		String wrongSize = "";
		if (fileS < 0) {
			wrongSize = "0.";
			for (int i = 0; i < length; i++) {
				wrongSize += "0";
			}
			wrongSize += "B";
			return wrongSize;
		}

		DecimalFormat df = new DecimalFormat(genDecimalStr(length));
		if (fileS < 1024) {
			fileSizeString = df.format(rounding((double) fileS)) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format(rounding((double) fileS / 1024)) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format(rounding((double) fileS / 1048576))
					+ "MB";
		} else {
			fileSizeString = df.format(rounding((double) fileS / 1073741824))
					+ "GB";
		}
		return fileSizeString;
	}

	/**
	 * Builds a DecimalFormat pattern with at least one integer digit and exactly n fraction
	 * digits: n = 2 gives "##0.00", and any n <= 0 gives "##0".
	 */
	private static String genDecimalStr(int n) {
		String temp = "##0";
		if (n <= 0)
			return temp;
		else
			temp += ".";
		for (int i = 0; i < n; i++) {
			temp += "0";
		}

		return temp;
	}

	/**
	 * Rounds half up to one decimal, working from the exact binary value of the double, then
	 * narrows the result through float. For example, 1.46 becomes 1.5 and 2.04 becomes 2.0.
	 */
	public static double rounding(double size) {
		BigDecimal bigDecimal = new BigDecimal(size);
		BigDecimal roundedSize = bigDecimal.setScale(1, RoundingMode.HALF_UP);
		return roundedSize.floatValue();
	}

	/**
	 * 获取文件的扩展名
	 * 
	 */
	public static String getExtName(String fileName) {
		// Folder parts are stripped first, so dots in folder names are ignored. No dot, or a dot
		// only at position 0 as in ".bashrc", gives null. Case is kept: "a/b.Tar.GZ" gives "GZ".
		if (fileName.indexOf(File.separator) >= 0) {
			fileName = getFileName(fileName);
		}

		int pos = fileName.lastIndexOf(".");

		if (pos > 0) {
			fileName = fileName.substring(pos + 1);
			return fileName;
		}
		return null;
	}

	/**
	 * Same rules as getExtName, but it returns the part before the last dot: "dir/a.b.txt" gives
	 * "a.b". No dot, or only a leading dot, gives null.
	 */
	public static String getFileNameWithoutSuffix(String fileName) {
		if (fileName.indexOf(File.separator) >= 0) {
			fileName = getFileName(fileName);
		}

		int pos = fileName.lastIndexOf(".");

		if (pos > 0) {
			fileName = fileName.substring(0, pos);
			return fileName;
		}
		return null;
	}

	/**
	 * Drops the last character first so that a trailing separator is ignored, then cuts at the
	 * last separator and leaves it out. Both "/a/b" and "/a/b/" give "/a". A path with no
	 * separator makes substring throw StringIndexOutOfBoundsException.
	 */
	public static String getParentPathNotSep(String path) {
		String parentPath = "";
		if (path != null && path.length() > 0) {
			// 去掉最后一个字符
			parentPath = path.substring(0, path.length() - 1);
			parentPath = parentPath.substring(0,
					parentPath.lastIndexOf(File.separator));
		}
		return parentPath;
	}

	/**
	 * Same cut as getParentPathNotSep but keeps the separator: "/a/b/" gives "/a/". With no
	 * separator, the +1 turns -1 into 0 and the result is "".
	 */
	public static String getParentPath(String path) {

		String parentPath = "";

		if (path != null && path.length() > 0) {
			// 去掉最后一个字符
			parentPath = path.substring(0, path.length() - 1);
			parentPath = parentPath.substring(0,
					parentPath.lastIndexOf(File.separator) + 1);
		}

		return parentPath;
	}

	/**
	 * Returns the name of the folder directly holding the last path item: "/a/b/c.txt" gives "b".
	 * The path must contain a separator, or substring throws.
	 */
	public static String getParentDirName(String path) {
		String parentDirName = "";

		try {
			String tmp = path.substring(0, path.lastIndexOf(File.separator));
			parentDirName = tmp.substring(tmp.lastIndexOf(File.separator) + 1,
					tmp.length());

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		return parentDirName;
	}

	/**
	 * Returns the text after the last separator, the whole string when there is no separator, and
	 * "" for null. For example, "/a/b.txt" gives "b.txt" and "/a/" gives "".
	 */
	public static String getFileName(String fileName) {
		String tmp = "";
		try {
			if (fileName == null) {
				return "";
			} else {
				tmp = fileName.substring(
						fileName.lastIndexOf(File.separator) + 1,
						fileName.length());
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		return tmp;
	}

	/**
	 * 取所在目录名并加上 apk 扩展名
	 */
	public static String getParentFileName(String fileName) {
		// Takes the name of the folder directly holding the item and appends ".apk":
		// "/x/com.app/base.apk" gives "com.app.apk". The path needs at least one separator.
		String tmp = "";
		if (fileName == null) {
			return "";
		} else {
			try {
				String temp = fileName.substring(0,
						fileName.lastIndexOf(File.separator));
				temp = temp.substring(temp.lastIndexOf(File.separator) + 1,
						temp.length());

				tmp = temp + ".apk";
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		return tmp;
	}

	/**
	 * Formats epoch milliseconds with the default time zone and locale. A new formatter is built
	 * on each call, so concurrent callers never share one instance.
	 */
	public static String formatFileDate(long date) {
		String fileDate = "";

		String pattern = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sf = new SimpleDateFormat(pattern);

		Date d = new Date(date);

		fileDate = sf.format(d);

		return fileDate;
	}

	/**
	 * Chunk size used by copy and readFileToString.
	 */
	public static final int IO_BUFFER_SIZE = 8 * 1024;

	/**
	 * A file counts as hidden when the system reports it hidden or its name starts with a dot.
	 */
	public static boolean isHidden(File file) {
		return (file.isHidden() || isHidden(file.getName()));
	}

	public static boolean isHidden(String fileName) {
		return fileName.startsWith(".");
	}

	// 获取文件的扩展名
	public static String getExtensionName(String filename) {
		// Unlike the other extension helpers, this one returns the input unchanged when there is
		// no usable extension: "notes" and "notes." come back as given, as do null and "". Case is
		// kept: "a.TXT" gives "TXT".
		if (filename != null && filename.length() > 0) {
			int dot = filename.lastIndexOf('.');
			if (dot > -1 && dot < (filename.length() - 1)) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	// 获取图片缩略图
	public static Bitmap getPhotoThumbnail(Context context, String name) {
		// Uses the smallest thumbnail kind.
		return getPhotoThumbnail(context, name,
				MediaStore.Images.Thumbnails.MICRO_KIND);
	}

	/**
	 * 获取图片缩略图
	 * 
	 * @param context
	 *            上下文环境参数
	 * @param name
	 *            图片文件的完整路径
	 * @param kind
	 *            获取的缩略图的种类 从 Thumnails 里的常量 参数选择 例如 MINI_KIND
	 * @return 返回图片的缩略图
	 */
	public static Bitmap getPhotoThumbnail(Context context, String name,
			int kind) {
		// Finds the image's media-store id by its exact DATA path, then fetches the thumbnail
		// twice. The first call only measures its height; the second decodes it with sample size
		// height / 200. Example: a height of 512 gives 2 (the int part of 2.56), and heights under
		// 200 give 0, which is raised to 1. Returns null when the path is not in the store.
		Bitmap bp = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		Cursor cursor = context.getContentResolver().query(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns.TITLE,
						MediaStore.Images.ImageColumns._ID,
						MediaStore.MediaColumns.DISPLAY_NAME,
						MediaStore.MediaColumns.DATA },
				MediaStore.MediaColumns.DATA + " = ? ", new String[] { name },
				null);
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();

				String idColum = android.provider.MediaStore.Images.ImageColumns._ID;

				String str = cursor.getString(cursor
						.getColumnIndex(idColum));

				if (str == null)
					cursor.close();
				else {
					cursor.close();
					long id = Long.parseLong(str);

					try {
						MediaStore.Images.Thumbnails.getThumbnail(
								context.getContentResolver(), id, kind, opt);
					} finally {

						opt.inJustDecodeBounds = false;
						int size = (int) (opt.outHeight / 200f);
						if (size <= 0)
							size = 1;
						opt.inSampleSize = size;

						bp = MediaStore.Images.Thumbnails.getThumbnail(
								context.getContentResolver(), id, kind, opt);
					}

				}
			} else {
				cursor.close();
			}
		}
		return bp;
	}

	/**
	 * Decodes the file as UTF-8.
	 */
	public static String readFileToString(File file) {
		return readFileToString(file, null);
	}

	/**
	 * Returns the whole text decoded with encoding, or UTF-8 when encoding is null. Returns null
	 * when the file does not exist or reading fails; an unknown encoding name raises an
	 * IOException subclass and so also gives null.
	 */
	public static String readFileToString(File file, String encoding) {
		String str = null;
		if (file.exists()) {
			StringWriter stringWriter = new StringWriter();
			InputStreamReader in = null;
			BufferedReader input = null;
			BufferedWriter output = null;
			try {
				if (encoding == null) {
					in = new InputStreamReader(new FileInputStream(file),
							"utf-8");
				} else {
					in = new InputStreamReader(new FileInputStream(file),
							encoding);
				}
				input = new BufferedReader(in);
				output = new BufferedWriter(stringWriter);
				int n;
				char[] temp = new char[FileUtils.IO_BUFFER_SIZE];
				while (-1 != (n = input.read(temp, 0, temp.length))) {
					output.write(temp, 0, n);
				}
				output.flush();
				str = stringWriter.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
					if (in != null)
						in.close();
					if (stringWriter != null)
						stringWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (AppEnv.bAppdebug)
				;
		}

		return str;
	}

	/**
	 * Writes content as UTF-8 into the app's private files area under the name path, replacing any
	 * earlier content. openFileOutput rejects names that contain separators, and that error is
	 * only logged, like the others.
	 */
	public static void writeFileToData(Context context, String path,
			String content) {
		FileOutputStream outStream;
		try {
			outStream = context.openFileOutput(path, Context.MODE_PRIVATE);
			outStream.write(content.getBytes("utf-8"));
			outStream.close();
		} catch (Exception e) {
			Log.e("FileUtils", "[writeFileToData][Exception]" + e);
		}
	}
	
	/**
	 * Asks the media scanner to index one file by broadcast. The scan runs after this call
	 * returns, not inside it.
	 */
	public static void refreshFileToMediaDB(Context context,File file){
	    Intent  intent = new  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    Uri   uri  =  Uri.fromFile(file);
	    intent.setData(uri);
	    context.sendBroadcast(intent);
	}
	
	/**
	 * On KitKat and later, sends a scan-file broadcast for the folder. On older releases, sends a
	 * media-mounted broadcast carrying the folder's file URI. Both paths use the application
	 * singleton rather than a passed Context.
	 */
	public static void refreshDirToMediaDB(File dir) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent media_intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			media_intent.setData(Uri.fromFile(dir));
			FastTransferApplication
					.getInstance()
					.sendBroadcast(media_intent);
			
		} else {
			FastTransferApplication
					.getInstance()
					.sendBroadcast(
							new Intent(
									Intent.ACTION_MEDIA_MOUNTED,
									Uri.parse("file://"
											+ dir.getAbsolutePath())));
		}
	}

	/**
	 * 更新图片/视频的原拍摄时间
	 * 
	 * @param musicFile
	 *            图片或视频文件
	 * @param time
	 *            13 位的毫秒时间
	 * @param isVideo
	 *            是否为视频
	 * */
	private static void updatePicData(File musicFile, String time, boolean isVideo) {
		// Sets DATE_TAKEN to the 13-digit millisecond time and DATE_ADDED to its first 10 digits,
		// which is the seconds value with the remainder dropped. The update targets the video or
		// image row whose _data equals the file path. Times of any other length change nothing.
		try {
			if (musicFile != null && musicFile.exists()) {
				ContentValues values = new ContentValues();
				if (time.length() == 13) {
					if (isVideo) {
						values.put(MediaStore.Video.Media.DATE_TAKEN, time );
					} else {
						values.put(MediaStore.Images.Media.DATE_TAKEN, time);
					}
					// date_added 只取前 10 位
					if(time.length() > 10){
						time = time.substring(0, 10);
					}
					int result = 0;
					if (isVideo) {
						values.put(MediaStore.Video.Media.DATE_ADDED, time);
						result = TransferApplication.getInstance()
								.getContentResolver()
								.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
										values, "_data =?",
										new String[] { musicFile.getPath() });
					} else {
						values.put(MediaStore.Images.Media.DATE_ADDED, time);
						result = TransferApplication.getInstance()
								.getContentResolver()
								.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
										"_data =?", new String[] { musicFile.getPath() });
					}
					// One matching row is expected, and any other row count is logged along with
					// the path and the trimmed time.
					if( 1 != result){
						Log.e("FileUtils", "[updatePicData][result]" + result + "[path]" + musicFile.getPath() + "[date]" + time);
					}
				}
			}
		} catch (Throwable e) {
			Log.e("FileUtils", "[updatePicData][Throwable]" + e);
		}
	}
	/**
	 * A null or empty path does nothing. A null time throws inside the private method, where the
	 * Throwable catch logs it.
	 */
	public static void updatePicData(String filePath, String time, boolean isVideo) {
		if(!TextUtils.isEmpty(filePath)){
			updatePicData(new File(filePath), time, isVideo);
		}
	}

	/**
	 * A checked exception with no message or fields of its own; no method in this class throws it.
	 */
	public static class NoSpaceException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
