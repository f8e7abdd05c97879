/*
 * Provides gzip helpers without any encryption. One inflates a gzip stream into a file, one
 * deflates a whole file into a byte array, and two small checks test text and lists for emptiness.
 * Both stream helpers catch every exception, print it, and report failure through their return
 * value (false or null) instead of throwing.
 */
package com.qihoo360.transfer.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 非加密
 */
public final class GzipUtils {

  /**
   * 解压缩Gzip InputStream 到文件
   * @param zipByteStream
   * @param outputFile
   * @return
   */
  public static boolean gunzipToFile(final InputStream zipByteStream, final File outputFile) {
    GZIPInputStream unzipper = null;
    BufferedOutputStream fileOutput = null;
    try {
      // The GZIPInputStream constructor reads the gzip header at once, so input that is not gzip
      // throws here, is caught, and the method returns false.
      unzipper = new GZIPInputStream(new BufferedInputStream(zipByteStream, 8192));
      // append is false, so an existing file at outputFile is truncated and overwritten, and a
      // failure partway leaves a partial file behind.
      fileOutput = new BufferedOutputStream(new FileOutputStream(outputFile, false), 8192);
      byte[] buffer = new byte[1024];
      int length = -1;
      while ((length = unzipper.read(buffer)) != -1) {
        fileOutput.write(buffer, 0, length);
      }
      // Closing here flushes the buffered output before true is returned, so a flush error still
      // ends in false. Setting the field to null stops the finally block from closing it a second
      // time.
      fileOutput.close();
      fileOutput = null;
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (unzipper != null) {
          // Closing the GZIPInputStream also closes the caller's zipByteStream underneath it, so
          // the caller cannot read from that stream afterwards.
          unzipper.close();
        }
        if (fileOutput != null) {
          fileOutput.close();
        }
      } catch (Exception e) {
      }
    }
    return false;
  }

  /**
   * 是否为null或者为空
   * @param cs
   * @return
   */
  public static boolean isNullOrEmpty(CharSequence cs) {
    // The literal text "null" in any letter case counts as empty, so "NULL" and "Null" return true
    // just like null or "".
    return cs == null || cs.length() == 0 || "null".equalsIgnoreCase(cs.toString());
  }

  /**
   * 判断List是否为空
   * @param data
   * @return
   */
  public static boolean isEmptyList(final List data) {
    return data == null || (data.size() <= 0);
  }

  /**
   * 将文件gzip成byte数组
   * @param file
   * @return
   */
  public static byte[] gzipFileToBytes(final File file) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BufferedInputStream in = null;
    GZIPOutputStream gzipOutStream = null;
    try {
      gzipOutStream = new GZIPOutputStream(out);

      // A directory or a missing path skips the read loop, but the gzip header and trailer are
      // still written. The result is then a valid gzip of empty content, not null.
      if (file.isFile()) {
        in = new BufferedInputStream(new FileInputStream(file), 8192);

        byte[] buf = new byte[4096];
        int len = -1;
        while ((len = in.read(buf)) != -1) {
          gzipOutStream.write(buf, 0, len);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (gzipOutStream != null) {
          // Closing the gzip stream writes its trailer; toByteArray is only read after this, so
          // the returned bytes form a complete gzip member.
          gzipOutStream.close();
        }
        out.close();
      } catch (Exception e) {
      }
    }
    return out.toByteArray();
  }

}
