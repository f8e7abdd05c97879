/*
 * Holds shared settings for the near-field transfer code: storage directories, socket and message
 * buffer sizes, retry counts, timeouts and channel-quit states. It also has two helpers. One
 * resolves the receive directory only while external storage is mounted. The other picks a file
 * name that does not clash with names already in a directory. The directory paths are fixed when
 * the class loads, while the mount state is read afresh on every call.
 */
package com.dalbemex.nio.util;

import android.os.Environment;
import android.text.TextUtils;

import com.dalbemex.nearfield.util.SDKLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class NioUtil {
	/**
	 * Both paths are built from the external storage directory when the class is first loaded,
	 * whether or not storage is mounted then; getNearfieldDir adds the mount check for
	 * NEARFIELD_DIR.
	 */
	public final static String NEARFIELD_DIR = Environment.getExternalStorageDirectory().getPath() + "/nearfield/";
    public final static String NEARFIELD_TMP_DIR = Environment.getExternalStorageDirectory().getPath() + "/nearfield/tmp/";

    // Socket缓存大小
    public static final int SOCKET_RECEIVE_BUFFER_SIZE   = 64 * 1024;
    /**
     * 64 * 1024 = 65536.
     */
    public static final int SOCKET_SEND_BUFFER_SIZE      = 64 * 1024;
    // 消息收发缓存大小
    public static final int MESSAGE_RECEIVE_BUFFER_SIZE  = 2 * 1024 * 1024;
    /**
     * 2 * 1024 * 1024 = 2097152, thirty-two times the socket buffer size above.
     */
    public static final int MESSAGE_SEND_BUFFER_SIZE     = 2 * 1024 * 1024;
    // 消息最大重发次数
    public static final int MESSAGE_SEND_RETRY_TIMES = 10000;
    // 消息重发时间间隔
    public static final int MESSAGE_SEND_RETRY_TIME_SPAN = 50;
    public static final int FILE_SEND_RETRY_TIMES = 3;

    // 文件收发缓存大小
    public static final int FILE_RECEIVE_BUFFER_SIZE     = 64 * 1024;
    public static final int FILE_SEND_BUFFER_SIZE        = 64 * 1024;
    // ACCEPTOR消息收发缓存大小
    public static final int ACCEPT_MESSAGE_RECEIVE_BUFFER_SIZE  = 16 * 1024;
    public static final int ACCEPT_MESSAGE_SEND_BUFFER_SIZE     = 16 * 1024;
    // SOCKET超时时间
    public static final int SOCKET_TIME_OUT = 60 * 1000;
    /**
     * 15 * 1000 = 15000, a quarter of the 60000 in SOCKET_TIME_OUT.
     */
    public static final int IDLE_TIME = 15 * 1000;
    public static final int FILE_IDLE_TIME = 15 * 1000;
    // 往MapBuffer写数据最大缓存
    public static final int MAX_FILE_MAP_BUFFER_SIZE = 1024 * 1024;
    // 发送心跳监测时间间隔
    public static final int HEART_BEAT_CHECK_TIME_SPAN = 9 * 1000;
    // 心跳监测超时时间
    public static final int HEART_BEAT_TIME_OUT = 10 * 1000;
    // select超时时间
    public static final int CHANNEL_SELECT_TIME_OUT = 10 * 1000;
    // ACCEPTOR管道已关闭
    public static final int ACCEPTOR_CHANNEL_CLOSE_OK = 16;
    // Message连接管道已关闭
    public static final int MESSAGE_CHANNEL_CLOSE_OK = 17;
    // File连接管道已关闭
    public static final int FILE_CHANNEL_CLOSE_OK = 19;

    public static final int COMPUTE_FILE_TRANSFER_SPEED_TIME_SPAN = 1000;

    /**
     * Quit states 0 to 3 are held as plain ints; CHANNEL_QUIT_TIME_OUT shares the prefix but is a
     * duration of 10 * 1000 = 10000, not a state.
     */
    public static final int CHANNEL_QUIT_NO = 0;
    public static final int CHANNEL_QUIT_NOTIFY_REMOTE = 1;
    public static final int CHANNEL_QUIT_WAIT_REMOTE_ACK = 2;
    public static final int CHANNEL_QUIT_START = 3;
    public static final int CHANNEL_QUIT_TIME_OUT = 10 * 1000;

	
	/* 接收目录，存储未挂载时为null */
	public static String getNearfieldDir() {
		// Only the null check on the root path is used; the returned path is NEARFIELD_DIR, fixed
		// at class load, not the root just computed.
		if (getStorageRootPath() == null) {
			return null;
		}
		return NEARFIELD_DIR;
	}

	public static String getStorageRootPath() {
		// Only MEDIA_MOUNTED counts, so a read-only mount or any other state yields null; a
		// returned root always ends with a slash.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getPath() + "/";
		}
		return null;
	}

    /**
     * 生成目录中不重名的文件名
     * 使用(),    例如：aa.txt   aa(1).txt
     */
    public static String makeUniqueFileName(String dirPath, String fileName) {
        String result = fileName;
        File dir = new File(dirPath);
        // A null or empty name, or a dirPath that is missing or not a directory, returns fileName
        // unchanged.
        if (!TextUtils.isEmpty(fileName) && dir.exists() && dir.isDirectory()) {
            String prefix = fileName;
            String suffix = "";
            // Only the last dot splits, and only when it is not the first character: "a.tar.gz"
            // gives prefix "a.tar" and suffix "gz", while ".nomedia" keeps the whole name as
            // prefix with an empty suffix.
            int pos = fileName.lastIndexOf(".");
            if (pos > 0) {
                prefix = fileName.substring(0, pos);
                suffix = fileName.substring(pos + 1);
            }

            // dir.list() can return null, in which case nothing is collected and the name comes
            // back as requested.
            String[] children = dir.list();
            List<String> cntMatchPrefix = new ArrayList<String>();
            if (children != null && children.length > 0) {
                for (String child : children) {
                    String prefix2 = child;
                    String suffix2 = "";
                    int pos2 = child.lastIndexOf(".");
                    if (pos2 > 0) {
                        prefix2 = child.substring(0, pos2);
                        suffix2 = child.substring(pos2 + 1);
                    }
                    // Suffixes are compared case-sensitively and directories are listed too, so
                    // "aa.TXT" does not clash with "aa.txt", but a subdirectory named "aa.txt"
                    // does.
                    if (suffix.equals(suffix2)) {
                        cntMatchPrefix.add(prefix2);
                    }
                }
            }
            // Sorting by length, then text, puts the bare prefix before its numbered forms, "aa"
            // before "aa(1)", and "aa(2)" before "aa(10)", so bMatch is set before any numbered
            // form is read.
            Collections.sort(cntMatchPrefix, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    if (a.length() != b.length()) {
                        return a.length() - b.length();
                    }
                    return a.compareTo(b);
                }
            });

            // newPrefix is the base being numbered, cnt the highest number in the unbroken run
            // seen so far, bMatch whether the requested name exists and bCross whether a numbered
            // form was found.
            String newPrefix = prefix;
            // 最后一个匹配到的已存在名称
            String lastName = prefix;
            String newName = null;
            int cnt = 0;
            boolean bMatch = false;
            boolean bCross = false;
            // Example with aa.txt, aa(1).txt and aa(3).txt present: "aa" sets bMatch; "aa(1)"
            // gives 1, not above cnt + 1 = 1, so cnt becomes 1; "aa(3)" gives 3 > 2, so newName
            // becomes "aa(1)" and the loop stops at the gap, which the step below turns into
            // "aa(2)".
            for (String prefixValue : cntMatchPrefix) {
                if (newPrefix.equals(prefixValue)) {
                    bMatch = true;

                    String pattern = "(";
                    int pos3 = prefixValue.lastIndexOf(pattern);
                    int pos4 = prefixValue.lastIndexOf(")");
                    // pos - 1 is the last index of the requested prefix, so this runs only when
                    // the requested name ends in "(n)" before an extension: asking for an existing
                    // "aa(1).txt" sets newPrefix to "aa" and cnt to 1, giving "aa(2).txt" when no
                    // higher number exists. With no dot, or only a leading one, it never runs.
                    if (pos4 > pos3 && pos4 == (pos - 1)) {
                        String cntStr = prefixValue.substring(pos3 + 1, pos4);
                        try {
                            cnt = Integer.parseInt(cntStr);
                            newPrefix = prefixValue.substring(0, pos3);
                            bCross = true;
                        } catch (NumberFormatException e) {
                            SDKLog.a(e.getMessage());
                        }
                    }
                    lastName = prefixValue;

                } else if (bMatch) {
                    // Only names of the form newPrefix + "(n)" extend the run; other names sharing
                    // the suffix are passed over, and a non-numeric n is skipped.
                    if (prefixValue.startsWith(newPrefix + "(") && prefixValue.endsWith(")")) {
                        int pos5 = prefixValue.lastIndexOf("(");
                        int pos6 = prefixValue.lastIndexOf(")");
                        if (pos5 > 0 && pos6 > pos5 + 1) {
                            String cntStr2 = prefixValue.substring(pos5 + 1, pos6);
                            try {
                                int cnt2 = Integer.parseInt(cntStr2);
                                // A number more than one above cnt marks a gap; with only aa.txt
                                // and aa(2).txt present, cnt is 0 and 2 > 1, so newName is
                                // "aa(0)", which the no-bCross step below replaces with "aa(1)".
                                if (cnt2 > cnt + 1) {
                                    newName = newPrefix + "(" + cnt + ")";
                                    break;
                                } else {
                                    cnt = cnt2;
                                    bCross = true;
                                    lastName = prefixValue;
                                }
                            } catch (NumberFormatException ex) {
                                SDKLog.a(ex.getMessage());
                            }
                        }
                    }
                }
            }
            // Without a gap, lastName is the highest name in the run, or the plain prefix when the
            // requested name was never found.
            if (newName == null) {
                newName = lastName;
            }
            // If the requested name does not exist, bMatch stays false and the name is returned as
            // is, even when numbered forms of it exist.
            if (bMatch) {
                if (bCross) {
                    int pos5 = newName.lastIndexOf("(");
                    int pos6 = newName.lastIndexOf(")");
                    if (pos5 > 0 && pos6 > (pos5 + 1)) {
                        String cntStr2 = newName.substring(pos5 + 1, pos6);
                        try {
                            int cnt2 = Integer.parseInt(cntStr2);
                            // The number in the last parentheses goes up by one: "aa(2)" becomes
                            // "aa(3)".
                            newName = newName.substring(0, pos5 + 1) + (cnt2 + 1) + ")";
                        } catch (NumberFormatException e) {
                            newName = newPrefix + "(" + 1 + ")";
                        }
                    } else {
                        newName = newPrefix + "(" + 1 + ")";
                    }
                } else {
                    // The requested name exists but no numbered form does, so the first copy gets
                    // "(1)".
                    newName = newPrefix + "(" + 1 + ")";
                }
            }

            result = newName;
            // An empty suffix adds no dot, so a name without an extension stays without one.
            if (!"".equals(suffix)) {
                result += "." + suffix;
            }
        }
        return result;
    }
}
