/*
 * Runs commands as root by starting su, writing the command and an exit to its input, and
 * collecting its standard output as text. A status flag, a failure marker and an asset copier sit
 * beside it, and ZpkExtractor feeds the returned text to its parser.
 */
package com.qihoo360.transfer.root;

import android.content.Context;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.FileUtils2;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @Service 执行Shell命令
 */
public final class RootShell {
    
    public static boolean rooted = false;
    
    /**
     * 无SU权限
     */
    public static String noSuPermission = "no_su_Permission";
    
    public static String getSuPath() {
        return null;
    }
    
    /**
     * 执行命令
     */
    public static String runSuCommand(String cmd) {
        DataOutputStream os = null;
        DataInputStream is = null;
        Process process = null;
        StringBuffer sb = new StringBuffer();
        try {
            // Any failure to start su, write, read or wait returns the noSuPermission marker
            // instead of output, so callers must compare against it or fail to parse it;
            // ZpkExtractor's parser rejects it because it is not a number.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            String temp = cmd + "\n";
            os.writeBytes(temp);
            os.flush();
            // The exit line makes the root shell quit after the command, so readLine reaches end
            // of stream and the loop ends; without it the read would wait for more input.
            os.writeBytes("exit\n");
            os.flush();
            is = new DataInputStream(process.getInputStream());
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            String line;
            //接收标准输出
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so output lines "a" and "b" come back as
                // "a\nb\n"; only standard output is read.
                sb.append(line + "\n");
            }
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("doCommandTD", e.getLocalizedMessage());
            return noSuPermission;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // Streams and the process are released on every path, including the early return
                // of the marker.
                process.destroy();
            }
        }
        return sb.toString();
    }
    
    /**
     * 从Asset中拷贝数据
     */
    public static void copyAssetToFiles(Context context, String fileName) {
        File file = new File(context.getFilesDir() + "/" + fileName);
        // Copies only when the target is missing, so an existing copy is never overwritten; an
        // IOException is printed and otherwise ignored.
        if (!file.exists()) {
            try {
                FileUtils2.copyStream(context.getAssets().open(fileName),
                        new FileOutputStream(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
}
