/*
 * Looks for a secondary storage mount point by parsing the output of the mount command.
 * findMountPoints keeps the second space-separated field of each line that mentions fat, fuse or
 * ntfs, contains "sd" and avoids every excluded keyword, then appends the primary external storage
 * path if it is not already there. getSdCardPath accepts that list only when it holds exactly two
 * entries, and returns the entry that differs from the primary path.
 */
package com.qihoo360.transfer.send;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class SdCardUtil {

    /**
     * @return sd外路径
     */
    public static String getSdCardPath() {
        List<String> findMountPoints = findMountPoints();
        // Exactly two candidates means the primary path plus one other. With only the primary
        // path, or with three or more entries, the result is null.
        if (findMountPoints.size() == 2) {
            String loSDcardPath = null;
            for (String path : findMountPoints) {
                // If both entries equal the primary path or are null, the loop finds nothing and
                // null is returned.
                if (path != null && !path.equals(Environment.getExternalStorageDirectory().getPath())) {
                    loSDcardPath = path;
                    break;
                }
            }
            return loSDcardPath;
        }

        return null;
    }

    /**
     * 获取路径
     */
    private static List<String> findMountPoints() {
        List<String> findMountPoints = new ArrayList<String>();
        String path = Environment.getExternalStorageDirectory().getPath();
        Process exec = null;
        BufferedReader bufferedReader = null;
        try {
            // The mount command is run as a child process, and its standard output is read line by
            // line.
            exec = Runtime.getRuntime().exec("mount");
            InputStream inputStream = exec.getInputStream();

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            // Each exclusion is a plain substring test on the whole line, so a keyword anywhere
            // (device, path or options) drops the line.
            while ((line = bufferedReader.readLine()) != null) {
                // 过滤掉带指定关键字的行
                if (line.contains("secure"))
                    continue;
                if (line.contains("asec"))
                    continue;
                if (line.contains("media"))
                    continue;
                if (line.contains("system"))
                    continue;
                if (line.contains("cache"))
                    continue;
                if (line.contains("sys"))
                    continue;
                if (line.contains("data"))
                    continue;
                if (line.contains("tmpfs"))
                    continue;
                if (line.contains("shell"))
                    continue;
                if (line.contains("root"))
                    continue;
                if (line.contains("acct"))
                    continue;
                if (line.contains("proc"))
                    continue;
                if (line.contains("misc"))
                    continue;
                if (line.contains("obb"))
                    continue;

                // Only lines naming one of these filesystem types are considered after the
                // exclusions.
                if (line.contains("fat") || line.contains("fuse") || line.contains("ntfs")) {

                    // The line is split on single spaces, and field 1 is taken as the mount point.
                    // Lines with fewer than two fields are skipped.
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        String s = columns[1];
                        // Duplicates are skipped, and only points whose path contains "sd" are
                        // kept.
                        if (s != null && !findMountPoints.contains(s) && s.contains("sd")) {
                            findMountPoints.add(columns[1]);
                        }
                    }

                }
            }

        } catch (Exception e) {
            // A failure in running or reading the command is printed and scanning stops. The
            // primary path is still appended below, so the returned list always has at least one
            // entry.
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (exec != null) {
                // The child process is destroyed after reading, whether or not reading succeeded.
                exec.destroy();
            }
        }
        // 添加外部存储路径
        if (!findMountPoints.contains(path)) {
            findMountPoints.add(path);
        }
        return findMountPoints;
    } // end findMountPoints

}
