/*
 * Static helpers for the shell: creating a directory, copying a bundled asset to a file, Android
 * logging with a tag built on each call, and turning ad spaces into JSON lists for the core. Only
 * logError logs unconditionally; the other log methods print only when Config.DEBUG is set.
 */
package com.ak.torch.shell.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ak.torch.common.base.Config;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Torch Utils + Log
 */
public final class TorchUtils {
    /**
     * Returns true when the path already exists or mkdirs created it. Returns false for a null or
     * empty path or a failed mkdirs; an existing regular file at that path also returns true.
     */
    public static boolean ensureDir(String path) {
        boolean resultMkdirs = false;
        if (!TextUtils.isEmpty(path)) {
            File parent = new File(path);
            if (!parent.exists()) {
                resultMkdirs = parent.mkdirs();
            } else {
                resultMkdirs = true;
            }
        }
        return resultMkdirs;
    }

    /**
     * Copy Assets
     *
     * @param context  context
     * @param assets   assets
     * @param filePath the file path
     * @return file length
     * @throws IOException io error
     */
    public static int copyAsset(final Context context, final String assets, final File filePath)
            throws IOException {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        BufferedOutputStream out = null;
        try {
            // The old file is deleted and recreated so the copy starts empty; the stream below
            // also opens in overwrite mode.
            filePath.delete();
            filePath.createNewFile();
            inputStream = context.getAssets().open(assets);
            // The returned length is this available() count, taken before copying, not a tally of
            // the bytes written in the loop.
            int len = inputStream.available();
            outputStream = new FileOutputStream(filePath, false);
            out = new BufferedOutputStream(outputStream);
            byte[] buffer = new byte[1024];
            while (true) {
                int length = inputStream.read(buffer);
                if (length == -1) {
                    break;
                }
                out.write(buffer, 0, length);
            }
            out.flush();
            return len;
        } finally {
            if (out != null) {
                out.close();
            }
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /*Log*/
    public static void logError(String msg) {
        Log.e(buildLogTag("E"), msg);
    }

    public static void logWithThrowable(String msg, Throwable e) {
        if (Config.DEBUG) {
            Log.d(buildLogTag("O"), msg, e);
        }
    }

    public static void logInfo(String msg) {
        if (Config.DEBUG) {
            Log.d(buildLogTag("O"), msg);
        }
    }

    public static void logTrace(String msg) {
        if (Config.DEBUG) {
            Log.d(buildLogTag("M"), msg);
        }
    }

    private static String buildLogTag(String level) {
        StringBuilder builder = new StringBuilder();
        // Example: level E, pid 1234, and thread main with id 1 give
        // E_"TORCH"_[3.9_SHELL]_[1234]_[main:1].
        builder.append(level).append("_\"").append("TORCH").append("\"_[").append("3.9_SHELL]_[")
                .append(android.os.Process.myPid()).append("]_[").append(Thread.currentThread().getName()).append(":")
                .append(Thread.currentThread().getId()).append("]");
        return builder.toString();
    }

    /**
     * 将AdSpace数组转为JSONObject列表，数组为空时返回null
     */
    public static ArrayList<JSONObject> toJsonList(TorchAdSpace... spaces) {
        // A null or empty array returns null, not an empty list; null elements are skipped, so an
        // array holding only nulls yields an empty list.
        ArrayList<JSONObject> res = null;
        if (spaces != null && spaces.length > 0) {
            res = new ArrayList<>();
            for (TorchAdSpace space : spaces) {
                if (space != null) {
                    res.add(space.getAdSpaceJSON());
                }
            }
        }
        return res;
    }
}
