package com.qihoo360.transfer.data.vcard;

import android.util.Base64;

import com.qihoo360.transfer.data.vcard.model.ContactInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * vCard 2.1 parser. Reads BEGIN:VCARD ... END:VCARD entries and hands each property to a
 * VNodeBuilder. Handles property groups ("item1.TEL"), bare TYPE parameters ("TEL;HOME;FAX"),
 * folded lines, QUOTED-PRINTABLE values (with soft line breaks) in the given CHARSET, and BASE64
 * data running over several lines. Values are split on unescaped ';' before they are decoded.
 */
public class VCardParser_V21 {

    private static final String DEFAULT_CHARSET = "UTF-8";

    private volatile boolean mCanceled = false;

    /**
     * Stops the parse after the property being read.
     */
    public void cancel() {
        mCanceled = true;
    }

    /**
     * Parses the stream; the first skipCount entries are read over without being built.
     *
     * @param charset charset of the text and of QUOTED-PRINTABLE values without a CHARSET
     *                parameter; null means UTF-8
     * @return true when the whole stream was read, false when canceled
     */
    public boolean parse(InputStream is, String charset, VNodeBuilder builder, int skipCount) throws IOException {
        final String defaultCharset = charset != null ? charset : DEFAULT_CHARSET;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, defaultCharset));
        int entryIndex = 0;
        int depth = 0;
        boolean skipping = false;
        String pending = null;
        while (!mCanceled && !builder.isEnded()) {
            String line = pending != null ? pending : reader.readLine();
            pending = null;
            if (line == null) {
                break;
            }
            if (line.trim().length() == 0) {
                continue;
            }
            // gather the logical line
            StringBuilder logical = new StringBuilder(line);
            boolean qp = isQuotedPrintable(line);
            boolean base64 = isBase64(line);
            while (true) {
                if (qp && endsWithSoftBreak(logical)) {
                    String next = reader.readLine();
                    if (next == null) {
                        break;
                    }
                    logical.setLength(logical.length() - 1);
                    logical.append(next.trim());
                    continue;
                }
                String next = reader.readLine();
                if (next == null) {
                    break;
                }
                if (next.length() > 0 && (next.charAt(0) == ' ' || next.charAt(0) == '\t')) {
                    logical.append(base64 ? next.trim() : next.substring(1));
                    continue;
                }
                if (base64 && next.length() > 0 && next.indexOf(':') < 0) {
                    logical.append(next.trim());
                    continue;
                }
                pending = next;
                break;
            }
            String text = logical.toString();
            int colon = text.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String namePart = text.substring(0, colon);
            String value = text.substring(colon + 1);
            String[] nameAndParams = namePart.split(";");
            String name = nameAndParams[0].trim();
            int dot = name.indexOf('.');
            if (dot >= 0) {
                name = name.substring(dot + 1);
            }
            name = name.toUpperCase();

            if (name.equals("BEGIN") && value.trim().equalsIgnoreCase("VCARD")) {
                depth++;
                if (depth == 1) {
                    entryIndex++;
                    skipping = entryIndex <= skipCount;
                    if (!skipping) {
                        builder.startEntry();
                    }
                }
                continue;
            }
            if (name.equals("END") && value.trim().equalsIgnoreCase("VCARD")) {
                if (depth == 1 && !skipping) {
                    builder.endEntry();
                }
                depth = Math.max(0, depth - 1);
                continue;
            }
            if (depth != 1 || skipping) {
                continue;
            }

            ContactInfo.Property property = new ContactInfo.Property();
            property.setPropertyName(name);
            String encoding = null;
            String valueCharset = defaultCharset;
            for (int i = 1; i < nameAndParams.length; i++) {
                String param = nameAndParams[i].trim();
                if (param.length() == 0) {
                    continue;
                }
                int eq = param.indexOf('=');
                String paramName;
                String paramValue;
                if (eq < 0) {
                    paramName = "TYPE";
                    paramValue = param;
                } else {
                    paramName = param.substring(0, eq).trim().toUpperCase();
                    paramValue = param.substring(eq + 1).trim();
                }
                for (String v : paramValue.split(",")) {
                    v = v.trim();
                    if (v.length() == 0) {
                        continue;
                    }
                    if (paramName.equals("ENCODING")) {
                        encoding = v.toUpperCase();
                    } else if (paramName.equals("CHARSET")) {
                        valueCharset = v;
                    }
                    property.addParameter(paramName, v);
                }
            }

            if ("BASE64".equals(encoding) || "B".equals(encoding)) {
                String data = value.replaceAll("\\s", "");
                try {
                    property.setPropertyBytes(Base64.decode(data, Base64.DEFAULT));
                } catch (IllegalArgumentException e) {
                    property.setPropertyBytes(null);
                }
                property.addToPropertyValueList(data);
            } else {
                boolean isQp = "QUOTED-PRINTABLE".equals(encoding);
                for (String part : splitValue(value)) {
                    String decoded = isQp ? decodeQuotedPrintable(part, valueCharset) : part;
                    property.addToPropertyValueList(unescape(decoded));
                }
            }
            builder.addProperty(property);
        }
        return !mCanceled;
    }

    private static boolean isQuotedPrintable(String line) {
        int colon = line.indexOf(':');
        String head = colon < 0 ? line : line.substring(0, colon);
        return head.toUpperCase().contains("QUOTED-PRINTABLE");
    }

    private static boolean isBase64(String line) {
        int colon = line.indexOf(':');
        String head = colon < 0 ? line : line.substring(0, colon).toUpperCase();
        return head.contains("ENCODING=BASE64") || head.contains("ENCODING=B;") || head.endsWith("ENCODING=B")
                || head.contains(";BASE64");
    }

    private static boolean endsWithSoftBreak(CharSequence text) {
        return text.length() > 0 && text.charAt(text.length() - 1) == '=';
    }

    /**
     * Splits on ';' that is not escaped by a backslash; escapes are kept for unescape().
     */
    static List<String> splitValue(String value) {
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                current.append(c).append(value.charAt(i + 1));
                i++;
            } else if (c == ';') {
                parts.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        parts.add(current.toString());
        return parts;
    }

    private static String unescape(String value) {
        if (value.indexOf('\\') < 0) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char n = value.charAt(i + 1);
                if (n == 'n' || n == 'N') {
                    sb.append('\n');
                } else {
                    sb.append(n);
                }
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static String decodeQuotedPrintable(String value, String charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '=' && i + 2 < value.length()
                    && Character.digit(value.charAt(i + 1), 16) >= 0 && Character.digit(value.charAt(i + 2), 16) >= 0) {
                out.write((Character.digit(value.charAt(i + 1), 16) << 4) | Character.digit(value.charAt(i + 2), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        try {
            return new String(out.toByteArray(), charset);
        } catch (UnsupportedEncodingException e) {
            return new String(out.toByteArray());
        }
    }
}
