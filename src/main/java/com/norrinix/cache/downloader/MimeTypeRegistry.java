package com.norrinix.cache.downloader;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按 Content-Type 查找文件类型（用于给下载文件补扩展名）
 */
class MimeTypeRegistry {

    private static final MimeTypeRegistry INSTANCE = new MimeTypeRegistry();

    private final Map<String, MimeType> types = new HashMap<String, MimeType>();

    private MimeTypeRegistry() {
        add(new MimeType("application/vnd.android.package-archive", "apk"));
        add(new MimeType("image/jpeg", "jpg", "jpeg"));
        add(new MimeType("image/png", "png"));
        add(new MimeType("image/gif", "gif"));
        add(new MimeType("image/webp", "webp"));
        add(new MimeType("video/mp4", "mp4"));
        add(new MimeType("text/html", "html", "htm"));
    }

    static MimeTypeRegistry getInstance() {
        return INSTANCE;
    }

    private void add(MimeType type) {
        types.put(type.getName(), type);
    }

    /**
     * The type of a Content-Type value such as "image/png; charset=binary", or null if unknown.
     */
    MimeType getByContentType(String contentType) {
        String name = contentType;
        int semicolon = name.indexOf(';');
        if (semicolon >= 0) {
            name = name.substring(0, semicolon);
        }
        return types.get(name.trim().toLowerCase(Locale.US));
    }
}
