package com.os360.dotstub.autodown;

import android.content.Context;

import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists pre-downloaded files in the app-private "system_pre" directory. init() must run before
 * getPath() or getPreDownList().
 */
public class AutoDownHelper {
  private static final String TAG = "AutoDownHelper";
  private static AutoDownHelper instence;
  private static String PRE_DOWN_FILE_PATH = "system_pre".toString();
  private String filePath;

  private AutoDownHelper(Context context) {
    // getDir creates the directory if it is absent. Mode 0 is MODE_PRIVATE.
    this.filePath = context.getDir(PRE_DOWN_FILE_PATH, 0).getPath();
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
    ArrayList localArrayList = new ArrayList();
    File file = new File(getPath());
    long l2;
	  long filePreSize;
	  int j;
    if (file.exists()) {
	    for (File listFile : file.listFiles()) {
		    // Names are dash-separated: [0] Base64 package name, [1] MD5, [2] source, [3] expected
		    // size, with at least five parts. For example, "<name>-<md5>-3-1024-<x>" gives source
		    // 3 and size 1024.
		    String[] arrayOfString = listFile.getName().split("-");
		    if ((arrayOfString != null) && (arrayOfString.length >= 5)) {
			    l2 = -1L;
			    try {
				    filePreSize = new Long(arrayOfString[3]);
				    l2 = filePreSize;
			    } catch (NumberFormatException localNumberFormatException2) {
				    Log.e(TAG, "[getPreDownList][filePreSize]" + localNumberFormatException2);
				    l2 = -1L;
			    }

			    // Only files whose length on disk equals the size in the name are returned. An
			    // unparseable size (-1) never matches, so such files are skipped.
			    if (listFile.length() != l2) {
				    Log.i(TAG, "[getPreDownList][filePreSize]" + l2 + "[fileDownSize]" +
						    listFile.length() + "[not match]");
			    } else {
				    PreDownStore localPreDownStore = new PreDownStore();
				    localPreDownStore.filePath = listFile.getAbsolutePath();
				    localPreDownStore.packageName = EncryptionUtilities.decode(arrayOfString[0]);
				    localPreDownStore.MD5 = arrayOfString[1];
				    localPreDownStore.size = l2;
				    // An unparseable source field leaves source at -1.
				    j = -1;
				    try {
					    Integer integer = new Integer(arrayOfString[2]);
					    j = integer;
				    } catch (NumberFormatException localNumberFormatException1) {
					    Log.e(TAG, "[getPreDownList][filePreSize]" + localNumberFormatException1);
					    j = -1;
				    }
				    localPreDownStore.source = j;
				    localPreDownStore.isPreDown = true;
				    localArrayList.add(localPreDownStore);
			    }

		    }
	    }

    }

    Log.d(TAG, "[getPreDownList][size]" + localArrayList.size());
    return localArrayList;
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
