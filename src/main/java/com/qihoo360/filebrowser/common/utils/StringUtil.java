package com.qihoo360.filebrowser.common.utils;

import android.text.TextUtils;

import com.qihoo360.qikulog.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description: 字符串工具类
 */
public class StringUtil {

    private static final String CRLF = "\r\n";
    private static final String HT = "\t";

    /**
     * The class holds only static helpers and is not meant to be instantiated.
     */
    private StringUtil() {
    }

    /**
     * Splits a string using every character of delimeter as a separate delimeter.
     */
    public static String[] split(String str, String delimeter) {
        // Each character becomes its own one-character delimiter, so ",;" splits on ',' or ';' and
        // never on the pair ",;".
        String[] delimeters = new String[delimeter.length()];
        for (int i = 0; i < delimeter.length(); i++) {
            delimeters[i] = "" + delimeter.charAt(i);
        }
        return split(str, delimeters);
    }

    /*
     * Function to split a string into an array using more than one delimeter
     * string.
     *
     * @param str: a String to split.
     *
     * @param delimeters: an array of Strings containing the delimeters.
     *
     * @return an array of Strings having the tokens found.
     */
    public static String[] split(String str, String[] delimeters) {
        int arrLen = delimeters.length;

        Vector delimeterPositions = new Vector(10);
        Vector delimetersFound = new Vector(10);

        // Every occurrence of every delimiter is collected first and sorted by position
        // afterwards. Tokens therefore come out in text order whatever the order of the delimiters
        // array.
        for (int d = 0; d < arrLen; d++) {
            String delim = delimeters[d];
            int pos = str.indexOf(delim);
            while (pos >= 0) {
                delimeterPositions.addElement(Integer.valueOf(pos));
                delimetersFound.addElement(delim);
                pos = str.indexOf(delim, pos + delim.length());
            }
        }

        int numFound = delimeterPositions.size();
        // This sort swaps each position together with its delimiter, so both vectors stay paired.
        // The token bounds below need the matching delimiter's length.
        for (int i = 0; i < numFound; i++) {
            int pos = (Integer) delimeterPositions.elementAt(i);
            for (int j = i + 1; j < numFound; j++) {
                int nextPos = (Integer) delimeterPositions.elementAt(j);
                if (nextPos < pos) {
                    Object aux = delimeterPositions.elementAt(i);
                    delimeterPositions.setElementAt(delimeterPositions
                            .elementAt(j), i);
                    delimeterPositions.setElementAt(aux, j);
                    // keep each delimeter next to its position
                    Object auxDelim = delimetersFound.elementAt(i);
                    delimetersFound.setElementAt(delimetersFound.elementAt(j), i);
                    delimetersFound.setElementAt(auxDelim, j);
                    pos = nextPos;
                }
            }
        }

        // N delimiter hits always give N + 1 tokens, with empty strings kept. For example, "a,,b"
        // gives ["a", "", "b"], and "a," gives ["a", ""].
        String returnValue[] = new String[numFound + 1];
        if (numFound == 0) {
            // no delimeter found - trivial answer
            returnValue[0] = str;
        } else {
            // use found delimeters
            int pos = (Integer) delimeterPositions.elementAt(0);
            returnValue[0] = str.substring(0, pos);
            for (int i = 1; i < numFound; i++) {
                String delim = (String) delimetersFound.elementAt(i - 1);
                // A token starts just past the previous delimiter and ends at the start of the
                // next one. With "a,b;c" and ",;" the tokens are "a", "b" and "c".
                pos = (Integer) delimeterPositions.elementAt(i - 1) + delim.length();
                int endPos = (Integer) delimeterPositions.elementAt(i);
                returnValue[i] = str.substring(pos, endPos);
            }

            String delim = (String) delimetersFound.elementAt(numFound - 1);
            int finalStart = (Integer) delimeterPositions
                    .elementAt(numFound - 1)
                    + delim.length();
            if (finalStart < str.length()) {
                returnValue[numFound] = str.substring(finalStart);
            } else {
                returnValue[numFound] = "";
            }
        }

        return returnValue;
    }

    /*
     * Function that join the components of a String array, using the
     * str as the inter element parameter.
     *
     * @param ary: String array to be joined.
     *
     * @param str: String to use as separator between elements.
     *
     * @return a String containing the elements of the array, separated by str.
     */
    public static String join(String[] ary, String str) {
        // ary must hold at least one element. ary[0] seeds the buffer, so no separator comes
        // before it.
        StringBuffer joinStrBuffer = new StringBuffer(ary[0]);
        for (int i = 1, n = ary.length; i < n; i++) {
            joinStrBuffer.append(str).append(ary[i]);
        }
        return joinStrBuffer.toString();
    }

    /**
     * @description: 将list转换成数组
     * @param paramValue list参数值
     * @return 对应的string数组
     * @throws 无
     */
    public static String[] getStringArray(Vector paramValue) {
        // 对list对象进行防护处理
        if (paramValue == null) {
            return null;
        }

        // 转换成字符数组
        String[] result = new String[paramValue.size()];

        for (int i = 0; i < paramValue.size(); i++) {
            Object obj = paramValue.elementAt(i);
            // Every element must be a String, or the cast throws. A null Vector yields null.
            result[i] = (String) obj;
        }

        return result;
    }

    /**
     * @description: 将Object[] 转成 Vector
     * @param objs 被转换的对象
     * @return 转换后的Vector对象
     * @throws 无
     */
    @SuppressWarnings("unchecked")
    public static Vector getVectorFromArray(Object[] objs) {
        // objs must not be null. Element order is kept.
        Vector result = new Vector(objs.length);

        for (int i = 0; i < objs.length; i++) {
            result.addElement(objs[i]);
        }
        return result;
    }

    /*
     * Returns the position just after the first "\n" in the string, or -1 if
     * there is none.
     */
    public static int findEmptyLine(String str) {
        int p = 0;
        while (true) {
            // This returns the index just after the first "\n", or -1 when there is none.
            p = str.indexOf("\n", p);
            if (p == -1) {
                break;
            }

            int q = p;
            while (str.charAt(q) == '\r') {
                q++;
            }

            if (str.charAt(q) == '\n') {
                return q + 1;
            } else {
                p = p + 1;
            }
        }
        return p;
    }

    /**
     * @description: 去掉字符串中的所有的空格
     * @param str 被处理的字符串
     * @return 处理后的字符串
     * @throws 无
     */
    public static String removeBlanks(String str) {
        return removeChar(str, ' ');
    }

    /**
     * @description: 去掉字符串中的所有反斜杠
     * @param str 被处理的字符串
     * @return 处理后的字符串
     * @throws 无
     */
    public static String removeBackslashes(String str) {
        return removeChar(str, '\\');
    }

    /**
     * @description: 去掉字符串中的所有指定字符
     * @param str 被处理的字符串
     * @param ch 要去掉的字符
     * @return 处理后的字符串
     * @throws 无
     */
    public static String removeChar(String str, char ch) {
        // 防护处理
        if (str == null) {
            return null;
        }

        StringBuffer buf = new StringBuffer();
        buf.append(str);

        // Deleting from the end keeps the indices not yet visited valid.
        for (int i = buf.length() - 1; i >= 0; i--) {
            if (ch == buf.charAt(i)) {
                buf.deleteCharAt(i);
            }
        }

        return buf.toString();
    }

    public static String fold(String str) {
        String[] elements = split(str, ",");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < elements.length; i++) {
            String s = elements[i];

            // add "," for all but the last one
            s += i != elements.length - 1 ? "," : "";

            // add "\r\n" after each element, and a leading "\t" for all but the first
            s = i == 0 ? s + CRLF : HT + s + CRLF;
            b.append(s);
        }
        return b.toString();
    }

    /**
     * @description: 忽略大小写比较两个字符串
     * @param stra 待比较的对象1
     * @param strb 待比较的对象2
     * @return true-相同；false-不同
     * @throws 无
     * @notice 当两个字符串都为null时认为是相同
     */
    public static boolean equalsIgnoreCase(String stra, String strb) {
        boolean res = true;

        // Two nulls are equal, and exactly one null is not. The comparison lower-cases both
        // strings with the default locale.
        if ((stra != null) || (strb != null)) {
            // 都不为空时才进行处理
            if ((stra == null) || (strb == null)) {
                res = false;
            } else {
                if (!stra.toLowerCase().equals(strb.toLowerCase())) {
                    res = false;
                }
            }
        }
        return res;
    }

    /**
     * @description: 将字符串形式转换成boolean型
     * @param bStr 转换对象
     * @return true-"true"；false-"false"
     * @throws 无
     * @notice 若为null或空则为false
     */
    public static boolean getBooleanValue(String bStr) {
        boolean result = false; // 默认为false
        // 检查参数
        if ((bStr != null) && !bStr.equals("")) {
            // Only "true" in any letter case gives true. Any other text, such as "yes" or "1",
            // gives false.
            if (StringUtil.equalsIgnoreCase(bStr, "true")) {
                result = true;
            }
        }
        return result;
    }

    /*
     * Removes any instances of the character c from the beginning and end of the
     * String str.
     *
     * @param str String to be trimmed.
     *
     * @param c Character to trim off.
     *
     * @return A String with the removed characters.
     */
    public static String trim(String str, char c) {
        String res = null;
        // null means null
        if (str == null) {
            return res;
        }

        // trivial case
        if (str.length() == 0) {
            return "";
        }

        // first, from the beginning of the string
        int first = 0;
        int last = str.length() - 1;
        // first can never pass last without returning "". The second loop therefore always stops
        // at or before first, because str.charAt(first) is not c.
        while (str.charAt(first) == c) {
            first++;
            if (first > last) {
                return "";
            }
        }

        while (str.charAt(last) == c) {
            last--;
            // this is an edge condition -
            // if it wasn't trimmed by now,
            // it must have been trimmed
            // by the first loop.
        }

        return str.substring(first, last + 1);
    }

    /**
     * @description: 判断给定字符串是否为null或为空
     * @param parame 要判断的字符串
     * @return true:为null或为空，false:不为null且不为空
     * @throws 无
     * @notice 无
     */
    public static boolean isNullOrEmpty(String parame) {
        boolean result = false;

        if (parame == null) {
            result = true;
        } else {
            // A string of only whitespace counts as empty, because it is trimmed first.
            if (parame.trim().equals("")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * @description: 从URL里面抽取ip地址
     * @param url url地址
     * @param protocol 协议类型
     * @return ip地址
     * @throws 无
     * @notice 无
     */
    public static String extractAddressFromUrl(String url, String protocol) {
        String str = url;
        String pr = protocol + "://";

        // 去解协议
        if (str.startsWith(pr)) {
            str = str.substring(pr.length(), str.length());
        }

        // 去掉端口，如果存在的话
        int pos = str.indexOf(':');
        if (pos >= 0) {
            str = str.substring(0, pos);
        }

        // 去掉路径，如果存在的话
        pos = str.indexOf('/');
        if (pos >= 0) {
            str = str.substring(0, pos);
        }

        // 去掉query部分
        pos = str.indexOf('?');
        if (pos >= 0) {
            str = str.substring(0, pos);
        }

        return str;
    }

    public static String extractAddressFromUrl(String url) {
        int offset = 0;
        int pos = 0;
        if (url.startsWith("https://")) {
            offset = 8;   // "https://" 的长度为8
        } else if (url.startsWith("http://")) {
            offset = 7;   // "http://" 的长度为7
        }
        pos = url.substring(offset).indexOf('/');
        if (pos >= 0) {
            url = url.substring(0, offset + pos);
        }
        return url;
    }

    /*
     * Function which strips down a URL deleting the port number, if present. If
     * there is no port number present, the same string is returned.
     *
     * @param url A url, as a String.
     *
     * @return The same URL, without the port number between the host and the
     * path. Other parts of the URL are left untouched.
     */
    public static String removePortFromUrl(String url, String protStr) {
        String resStr = url;

        int startIndex = 0;

        // remove the protocol string
        if (url.startsWith(protStr + "://")) {
            startIndex = protStr.length() + 3;
        } else if (url.indexOf("://") > 0
                && url.substring(0, url.indexOf("://")).matches("[a-zA-Z][a-zA-Z0-9+.-]*")) {
            startIndex = url.indexOf("://") + 3;
        }

        int hostEnd = resStr.length();
        for (int i = startIndex; i < resStr.length(); i++) {
            char ch = resStr.charAt(i);
            if (ch == '/' || ch == '?' || ch == '#') {
                hostEnd = i;
                break;
            }
        }

        int pos = resStr.indexOf(':', startIndex);
        if (pos >= 0 && pos < hostEnd) {
            int pos2 = hostEnd;
            if (pos2 < resStr.length()) {
                resStr = resStr.substring(0, pos) + resStr.substring(pos2);
            } else {
                resStr = resStr.substring(0, pos);
            }
        }

        return resStr;
    }

    /**
     * @description: 去掉主机头后面的协议字符串
     * @param host 主机头
     * @return 去掉协议以后的字符串
     * @throws 无
     */
    public static String removeProtocolFromUrl(String host) {
        String res = null;
        // This strips up to the first "://" anywhere in the string, not only at the start.
        int pos = host.indexOf("://");
        if (pos != -1) {
            res = host.substring(pos + 3);
        } else {
            res = host;
        }

        return res;
    }

    /**
     * @description: 从URL里面拿到协议类型
     * @param url 主机头
     * @return 协议类型
     * @throws 无
     */
    public static String getProtocolFromUrl(String url) {
        String res = null;

        int pos = url.indexOf("://");
        // pos > 0 means a string that starts with "://" yields null, the same as having no scheme.
        if (pos > 0) {
            res = url.substring(0, pos);
        }

        return res;
    }

    /**
     * @description: 判断URL里面的协议是否可用
     * @param url 主机头
     * @return true-可用；false-不可用
     * @throws 无
     * @notice 只支持http和https
     */
    public static boolean isValidProtocol(String url) {
        String protocol = getProtocolFromUrl(url);
        if ((protocol != null)
                && (protocol.equals("http") || protocol.equals("https"))) {
            return true;
        }

        return false;
    }

    /**
     * @description: 从后面判断是结尾的字符串是否匹配,忽略大小写
     * @param source 被校验字符串
     * @param reg 校验字符串
     * @return true-匹配；false-不匹配
     * @throws 无
     */
    public static boolean endsWithIgnoreCase(String source, String reg) {
        // 都转换成小写字符串
        String src = source.toLowerCase();
        // Both sides are lower-cased before comparing, so case is ignored on both.
        String prl = reg.toLowerCase();

        // 调用endsWith处理
        return src.endsWith(prl);
    }

    /**
     * @description: 替换字符串中所有的指定字符
     * @param source 原始的字符串
     * @param orgChar 要替换的字符
     * @param desChar 要替换成的字符
     * @return 处理后的字符串
     * @throws 无
     */
    public static String replaceAll(String source, char orgChar, char desChar) {
        StringBuffer src = new StringBuffer(source);

        for (int i = 0; i < src.length(); i++) {
            if (src.charAt(i) == orgChar) {
                src.setCharAt(i, desChar);
            }
        }

        return src.toString();
    }

    /**
     * @description: 替换字符串中的所有指定字符串字符
     * @param src 原始的字符串
     * @param oldval 要替换的字符串
     * @param newval 要替换成的字符串
     * @return 处理后的字符串
     * @throws 无
     */
    public static String replaceAll(String src, String oldval, String newval) {
        StringBuffer buf = new StringBuffer();

        int last = 0;
        int pos = src.indexOf(oldval);
        while (pos != -1) {
            buf.append(src.substring(last, pos));
            buf.append(newval);

            // Matches are replaced left to right without overlap. When a match ends at the last
            // character, last moves to the end and the loop stops.
            if ((pos + oldval.length()) < src.length()) {
                last = pos + oldval.length();
                pos = src.indexOf(oldval, pos + oldval.length());
            } else {
                last = src.length();
                pos = -1;
            }
        }

        if (last < src.length()) {
            buf.append(src.substring(last));
        }

        return buf.toString();
    }

    /**
     * @description: 获取 str 字符串中，最后一次出现字符 c 的位置。
     * @param str 原始的字符串
     * @param c 要查找的字符
     * @return int, 如果没找到待寻找的字符，则返回 -1
     * @throws 无
     */
    public static int lastIndexOf(String str, char c) {
        if (str == null) {
            return -1;
        }

        // A null string gives -1, the same as not found.
        for (int i = str.length() - 1; i >= 0; i--) {
            if (str.charAt(i) == c) {
                return i;
            }
        }

        return -1;
    }

    /**
     * @description: 对路径进行简化，去除多余的元素
     * @param fileName: 代表文件或文件夹的路径
     * @return String 简化后的文件名字符串
     * @throws 无
     */
    public static String simplifyFileName(String fileName) {
        // Splitting on '/' turns a leading slash into an empty first segment. The slash is then
        // restored on join, so "/a/./b/../c" becomes "/a/c".
        String[] segs = split(fileName, "/");

        Vector v = new Vector();
        for (int i = 0; i < segs.length; i++) {
            String seg = segs[i];
            if (".".equals(seg)) {
                continue;
            }

            // ".." drops the segment collected just before it, and is kept when there is none to drop.
            if ("..".equals(seg) && v.size() > 0 && !"..".equals(v.lastElement())) {
                v.removeElementAt(v.size() - 1);
                continue;
            }

            v.addElement(seg);
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            if (i > 0) {
                sb.append("/");
            }
            sb.append((String) v.elementAt(i));
        }

        return sb.toString();
    }

    /**
     * @description: 计算字符串的md5值
     * @param realName 被计算的字符串
     * @return md5key值, 失败时返回空字符串
     * @throws 无
     */
    public static String getMD5String(String realName) {
        MessageDigest messagedigest = null;
        byte[] content = null;
        String md5key = "";

        StringBuffer tmpKey = new StringBuffer();
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            byte[] bytes = realName.getBytes("utf-8");
            messagedigest.update(bytes, 0, bytes.length);
        } catch (NoSuchAlgorithmException ex) {
            Log.error("StringUitl", "getMD5String >>" + ex);
        } catch (Exception ex) {
            Log.error("StringUitl", "getMD5String >>" + ex);
        }
        // 获取处理完毕后的数据
        if (null != messagedigest) {
            content = messagedigest.digest();

        }

        int max = 0;
        if (null != content) {
            max = content.length;
        }
        // 将所有的字节合并成字符串保存
        for (int i = 0; i < max; i++) {
            // Each byte is masked to 0..255 and zero-padded to two hex digits, so a digest always
            // yields 32 lowercase hex characters.
            if (Integer.toHexString(0xFF & content[i]).length() == 1) {
                tmpKey.append("0").append(Integer.toHexString(0xFF & content[i]));
            } else {
                tmpKey.append(Integer.toHexString(0xFF & content[i]));
            }
        }

        // If no MD5 instance was obtained, the result stays the empty string.
        if (null != messagedigest) {
            md5key = tmpKey.toString();
        }

        return md5key;
    }

    /**
     * @description: 判断是不是数字
     * @param str 需要被判断的字符串
     * @return true-str为数字；false-str不为数字
     * @throws 无
     */
    public static boolean isNumeric(String str) {
        // matches() requires the whole string to be ASCII digits, so signs, decimal points and
        // spaces fail. The empty string is rejected here because "[0-9]*" would accept it.
        if ("".equals(str) || str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static String escapeSeparator(String str) {
        if (str == null) {
            return null;
        }

        // 将\转换成\\
        str = str.replaceAll("\\\\", "\\\\\\\\");
        // 将;转换成\;
        str = str.replaceAll(";", "\\\\;");

        return str;
    }

    /**
     * 替换所有空白字符
     */
    public static String replaceBlank(String str) {
        String dest = null;
        if (str != null) {
            // null yields "" rather than null. Because \s* also matches empty input, replaceAll
            // removes every whitespace run.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        } else {
            dest = "";
        }
        return dest;
    }

    /**
     * 判断字符串是不是手机号
     */
    public static boolean isPhone(String phoneStr) {
        boolean yesPhone = false;
        // 手机号
        if (TextUtils.isEmpty(phoneStr)) return false;
        else
            yesPhone = Pattern.compile("^((13[0-9])|(14[5,7])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$").matcher(phoneStr)
                    .find();
        return yesPhone;
    }

    /**
     * byte数组转16进制串
     */
    public static String byteArrToHexStr(byte[] byteArr) {
        int len = byteArr.length;
        StringBuffer buf = new StringBuffer(len * 2);
        for (int j = 0; j < len; j++) {
            int curByte = byteArr[j];
            // This maps a signed byte to 0..255, so -1 becomes 255 and prints as "ff". Values
            // below 16 get a leading zero so every byte takes exactly two digits.
            while (curByte < 0) {
                curByte += 256;
            }
            if (curByte < 16) {
                buf.append("0");
            }
            buf.append(Integer.toString(curByte, 16));
        }
        return buf.toString();
    }

    /**
     * 16进制串转byte数组
     */
    public static byte[] hexStrToByteArr(String hexStr) {
        // hexStr is read two characters at a time. It must have even length and hold only hex
        // digits, or parsing throws. For example, "0aff" gives {0x0a, (byte) 0xff}.
        byte[] outByte = new byte[0];
        try {
            outByte = hexStr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int len = outByte.length;
        byte re;
        byte[] result = new byte[len / 2];
        String str;
        for (int i = 0; i < len; i += 2) {
            try {
                str = new String(outByte, i, 2, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                str = null;
            }
            re = (byte) Integer.parseInt(str, 16);
            result[i / 2] = re;
        }
        return result;
    }

    /**
     * func:判断文件目录路径是否是合法
     */
    public static boolean isValidPath(String path) {
        // null or empty counts as a valid path. Otherwise every character must fall in the class.
        if (path == null || path.length() == 0) return true;
        return path.matches("[./\\\\a-zA-Z0-9_\u4E00-\u9FA5]*");
    }

    /**
     * 是否是视频文件.
     *
     * @param mDeviceName 视频文件名
     */
    public static boolean isVideo(String mDeviceName) {
        boolean flag = false;
        if (mDeviceName != null && !mDeviceName.isEmpty()) {
            // The suffix test is case-sensitive. Only ".MP4" has an upper-case form, so "a.AVI"
            // returns false.
            if (mDeviceName.endsWith(".MP4") || mDeviceName.endsWith(".mp4") || mDeviceName.endsWith(".rmvb")
                    || mDeviceName.endsWith(".avi") || mDeviceName.endsWith(".rm")
                    || mDeviceName.endsWith(".mkv") || mDeviceName.endsWith(".wmv") || mDeviceName.endsWith(".asf")
                    || mDeviceName.endsWith(".divx") || mDeviceName.endsWith(".mpg") || mDeviceName.endsWith(".mpeg")
                    || mDeviceName.endsWith(".vob") || mDeviceName.endsWith(".mpe")) {
                flag = true;
            }
        }
        return flag;
    }

}
