/*
 * Keeps the id in an encrypted file on external storage at priority 2. When key is empty the id is
 * the whole file content; otherwise it is one field of a JSON object in that file.
 */
package com.qihoo.sdk.qhdeviceid;

import android.text.TextUtils;

/**
 * 从外部存储器的文件中读取或写入内容
 */
class SdcardIdSource extends IdSource {
    private final String path;
    private final String key;

    SdcardIdSource(boolean overwrite, String path, String key) {
        this.path = path;
        this.key = key;
        this.overwrite = overwrite;
        this.priority = 2;
        this.sourceName = "sdcard";
    }

    @Override
    public boolean write(String value) {
        boolean written = false;
        this.read();
        // Reads first so lastValue is current. It writes only when nothing is stored, or when
        // overwrite is on and the stored value differs, so with overwrite off an existing id is
        // never replaced.
        if (TextUtils.isEmpty(this.lastValue) || this.overwrite && !this.lastValue.equals(value)) {
            try {
                if (TextUtils.isEmpty(key)) {
                    FileStorage.writeFile(path, value);
                } else {
                    FileStorage.writeJsonValue(path, key, value);
                }
                written = true;
            } catch (Exception e) {
            }
        }
        return written;
    }

    public String read() {
        try {
            if(TextUtils.isEmpty(key)) {
                this.lastValue = FileStorage.readFile(path);
            } else {
                this.lastValue = FileStorage.readJsonValue(path, key);
            }
        } catch (Exception e) {
            // On failure lastValue keeps its previous value while "" is returned.
            return "";
        }
        return this.lastValue;
    }
}
