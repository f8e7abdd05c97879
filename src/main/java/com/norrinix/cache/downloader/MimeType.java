package com.norrinix.cache.downloader;

import java.util.Arrays;
import java.util.Objects;

class MimeType {

    private String name;
    private String[] extensions;

    public MimeType(String type, String... extensions) {
        this.name = type;
        this.extensions = extensions;
    }

    /**
     * Mimetype name.
     */
    public String getName() {
        return name;
    }

    /**
     * Associated file extension(s).
     */
    public String[] getExtensions() {
        return extensions;
    }

    /**
     * Default file extension for this mimetype.
     */
    public String getDefaultExtension() {
        return (extensions != null && extensions.length > 0) ? extensions[0] : null;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MimeType)) {
            return false;
        }
        MimeType mimeType = (MimeType) other;
        return Objects.equals(this.name, mimeType.getName())
                && Arrays.equals(this.extensions, mimeType.extensions);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 47 + Arrays.hashCode(extensions);
    }

}
