/*
 * Builds CPU description strings by scanning /proc/cpuinfo line by line. getCpuDescription
 * combines a core count with the processor name. getCpuPlatform joins the processor name, the
 * Hardware field, DeviceInfo's board platform and a native CPU id, and stores the result in
 * Global.cpuPlatform. getCpuCoreCount takes the digits after "ARM" in the processor name and
 * caches them in a static field. Each IOException is caught, so callers get empty text or zero
 * rather than an exception.
 */
package com.qihoo360.transfer.business.recycle.util;

import android.os.Build;
import android.text.TextUtils;

import com.talrobex.benchmark.jni.TalrobexNativeLib;
import com.talrobex.recycle.utils.Global;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads CPU details from '/proc/cpuinfo'.
 */
public final class CpuInfoUtil {
    /**
     * Zero means no value has been found yet, so getCpuCoreCount reads the file again on every
     * call until it finds one.
     */
    private static int cachedCoreCount = 0;

    public static String getCpuDescription() {
        long coreCount = 0L;
        String line = null;
        StringBuffer description = new StringBuffer();
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            String cpuName = null;
            long processorNumber = 0L;
            do {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                // The text from index 10 onward is parsed. With a line such as "processor\t: 3"
                // that text is ": 3", the parse fails, and the line counts as one core.
                if (line.startsWith("processor")) {
                    String numberText = line.substring(10);
                    processorNumber = 0L;
                    try {
                        processorNumber = Long.parseLong(numberText);
                    } catch (NumberFormatException e) {
                    }
                    if (processorNumber <= 1L) {
                        coreCount++;
                    } else {
                        coreCount += processorNumber;
                    }
                } else if (cpuName == null
                        && (line.startsWith("Processor") || line
                                .startsWith("model name")))
                    cpuName = line.substring(line.indexOf(':') + 1);
            } while (true);
            fileReader.close();
            reader.close();
            // The larger of the two counts is used, and zero becomes one, so a description that
            // was read never shows "(0)". If opening the file fails, the method returns an empty
            // string instead.
            long counterCores = CpuCounter.countCpuCores();
            if (counterCores > coreCount)
                coreCount = counterCores;
            if (coreCount == 0L)
                coreCount = 1L;
            description
                    .append(String.format("(%d)", Long.valueOf(coreCount)));
            // When the name contains "ARM", the four characters starting at "ARM" are kept plus
            // any digits after them. For " ARMv7 Processor", armIndex is 1 and end moves from 5 to
            // 6, giving "ARMv7" and a result such as "(4)ARMv7".
            int armIndex = -1;
            if (cpuName != null)
                armIndex = cpuName.indexOf("ARM");
            if (armIndex >= 0) {
                int end = armIndex + 4;
                while ((end < cpuName.length()) && (cpuName.charAt(end) >= '0')
                        && (cpuName.charAt(end) <= '9')) {
                    end++;
                }
                description.append(cpuName.substring(armIndex, end));
            } else {
                description.append(cpuName == null ? "" : cpuName);
            }
        } catch (IOException e) {
        }
        return description.toString();
    }

    /**
     * Returns the trimmed text after the first colon of the first line that starts with field, a
     * case-sensitive prefix match. It returns "" when the file is absent, no line matches or
     * reading fails.
     */
    private static String getCpuInfoField(String field) {
        StringBuffer result = new StringBuffer();
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File(
                        "/proc/cpuinfo")));
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.startsWith(field)) {
                        result.append(line.split(":")[1].trim());
                        break;
                    }
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * 获得CPU信息
     */
    public static String getCpuPlatform() {
        StringBuilder platformSb = new StringBuilder();

        String jRet1 = getCpuInfoField("Processor");
        if (TextUtils.isEmpty(jRet1)) {
            jRet1 = getCpuInfoField("model name");
        }
        String jRet2 = getCpuInfoField("Hardware");
        // A Hardware or board-platform value that contains the device model is dropped, so it adds
        // no tag below.
        if (Build.MODEL != null && (jRet2 != null && jRet2.contains(Build.MODEL))) {
            jRet2 = null;
        }
        String jRet3 = DeviceInfo.getBoardPlatform();
        if (Build.MODEL != null && (jRet3 != null && jRet3.contains(Build.MODEL))) {
            jRet3 = null;
        }
        // jRet1 is never null here, since getCpuInfoField returns "" when nothing matches.
        platformSb.append(jRet1);
        if (TextUtils.isEmpty(jRet2)) {
            if (TextUtils.isEmpty(jRet3)) {

            } else {
                platformSb.append("|BP2:" + jRet3);
            }
        } else {
            if (TextUtils.isEmpty(jRet3)) {
                platformSb.append("|BP1:" + jRet2);
            } else {
                // When one value contains the other, only the contained value is kept: board
                // platform under BP2, Hardware under BP1. Otherwise BP0 gives the longer value
                // first with the shorter in parentheses, so Hardware "hwx" and platform "boardyy"
                // give "|BP0:boardyy(hwx)". On equal length, the platform comes first.
                if (jRet2.contains(jRet3)) {
                    platformSb.append("|BP2:" + jRet3);
                } else {
                    if (jRet3.contains(jRet2)) {
                        platformSb.append("|BP1:" + jRet2);
                    } else {
                        // 如果Hardware比BoardPlatform短，就前后互换，以示区别
                        platformSb.append("|BP0:");
                        if (jRet2.length() > jRet3.length()) {
                            platformSb.append(jRet2);
                            platformSb.append("(");
                            platformSb.append(jRet3);
                        } else {
                            platformSb.append(jRet3);
                            platformSb.append("(");
                            platformSb.append(jRet2);
                        }
                        platformSb.append(")");
                    }
                }
            }
        }

        try {
            // A nonzero native CPU id is added as "|FT:<id>". If the native library is missing,
            // the error is logged and the FT part is left out.
            int cpuIt = TalrobexNativeLib.getInstance().getCpuID();
            if (cpuIt != 0) {
                platformSb.append("|FT:" + cpuIt);
            }
        } catch (final UnsatisfiedLinkError e) {
            com.tencent.mm.sdk.platformtools.c.a(
                    "getCpuID", "[UnsatisfiedLinkError]" + e);
        }

        // The result is also kept in Global.cpuPlatform, a shared static field, as well as being
        // returned.
        Global.cpuPlatform = new String(platformSb.toString());
        return Global.cpuPlatform;
    }

    /**
     * Scans for "Processor" or "model name" lines. When the name contains "ARM", the digits after
     * "ARM" plus one character are parsed, so " ARMv7 Processor" yields 7. A name starting with
     * "aarch64" yields 8.
     */
    public static int getCpuCoreCount() {
        if (cachedCoreCount == 0) {

            Object theString = null;
            String jString = "";
            StringBuffer sb = new StringBuffer();

            try {
                FileReader fr = new FileReader("/proc/cpuinfo");
                BufferedReader br = new BufferedReader(fr, 8192);

                // A line that matches neither case moves the scan on to the next matching line. At
                // end of file the loop stops and 0 is returned, leaving the cache unset.
                while (jString != null) {

                    while ((jString = br.readLine()) != null) {
                        if (jString.startsWith("Processor")
                                || jString.startsWith("model name")) {
                            theString = jString
                                    .substring(jString.indexOf(':') + 1);
                            break;
                        }
                    }

                    int index = theString != null ? ((String) theString)
                            .indexOf("ARM") : -1;
                    if (index >= 0) {
                        int i = index + 4;
                        while ((i < ((String) theString).length())
                                && (((String) theString).charAt(i) >= '0')
                                && (((String) theString).charAt(i) <= '9')) {
                            sb.append(((String) theString).charAt(i));
                            i++;
                        }

                        cachedCoreCount = Integer.parseInt(sb.toString());
                        if (cachedCoreCount > 0) {
                            br.close();
                            return cachedCoreCount;
                        }

                    } else if (theString != null
                            && ((String) theString).trim().toLowerCase()
                                    .startsWith("aarch64")) {
                        cachedCoreCount = 8;
                        br.close();
                        return cachedCoreCount;
                    }
                }

                fr.close();
                br.close();
            } catch (IOException ex) {

            }

        } else {
            return cachedCoreCount;
        }

        return 0;

    }
}
