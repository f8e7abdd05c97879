/*
 * Lists pre-downloaded files kept in a private app directory. init() must run once before
 * getPath() or getPreDownList(), since both read the static instance it creates. getPreDownList()
 * splits each file name on '-' into package name, MD5, source and expected size. It returns only
 * files whose length matches that size.
 */
package com.os360.dotstub.autodown;

import android.content.Context;

import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;

public class AutoDownHelper {
  private static final String TAG = "AutoDownHelper";
  private static AutoDownHelper instence;
  private static String PRE_DOWN_FILE_PATH = "system_pre".toString();
  private String filePath;

  private AutoDownHelper(Context context) {
    // getDir creates the directory if it is absent.
    this.filePath = context.getDir(PRE_DOWN_FILE_PATH, Context.MODE_PRIVATE).getPath();
	  Log.d(TAG, filePath);
  }

  public static synchronized void init(Context context) {
    if (instence == null)
      instence = new AutoDownHelper(context);
  }

  public static String getPath() {
    return instence.filePath;
  }

  public static ArrayList<PreDownStore> getPreDownList() {
    ArrayList preDownList = new ArrayList();
    File file = new File(getPath());
    long size;
	  long filePreSize;
	  int source;
    if (file.exists()) {
	    for (File listFile : file.listFiles()) {
		    String[] parts = listFile.getName().split("-");
		    // A name needs at least five parts: part 0 is the Base64-encoded package name, 1 the
		    // MD5, 2 the source and 3 the size in bytes, and later parts are not read. For
		    // example, <pkg>-<md5>-2-1024-<rest> on a 1024-byte file yields source 2 and size
		    // 1024.
		    if ((parts != null) && (parts.length >= 5)) {
			    size = -1L;
			    try {
				    filePreSize = new Long(parts[3]);
				    size = filePreSize;
			    } catch (NumberFormatException e) {
				    Log.e(TAG, "[getPreDownList][filePreSize]" + e);
				    size = -1L;
			    }

			    // An unparsable size stays -1, which no file length matches, so such files are
			    // skipped along with any whose length differs.
			    if (listFile.length() != size) {
				    Log.i(TAG, "[getPreDownList][filePreSize]" + size + "[fileDownSize]" +
						    listFile.length() + "[not match]");
			    } else {
				    PreDownStore preDownStore = new PreDownStore();
				    preDownStore.filePath = listFile.getAbsolutePath();
				    preDownStore.packageName = EncryptionUtilities.decode(parts[0]);
				    preDownStore.MD5 = parts[1];
				    preDownStore.size = size;
				    // A bad source field only sets source to -1; the file is still listed.
				    source = -1;
				    try {
					    Integer integer = new Integer(parts[2]);
					    source = integer;
				    } catch (NumberFormatException e) {
					    Log.e(TAG, "[getPreDownList][filePreSize]" + e);
					    source = -1;
				    }
				    preDownStore.source = source;
				    preDownStore.isPreDown = true;
				    preDownList.add(preDownStore);
			    }

		    }
	    }

    }

    Log.d(TAG, "[getPreDownList][size]" + preDownList.size());
    return preDownList;
  }

  public static class PreDownStore {
    public String MD5;
    public boolean isPreDown;
    public String packageName;
    public long size;
    public int source = -1;
    public String filePath;

    public String toString() {
      return this.packageName;
    }
  }
}
