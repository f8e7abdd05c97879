/*
 * IdSource at priority 2 backed by EncryptedFileStore, holding either the whole file or, when a
 * key is given, one JSON field under that key.
 */
package com.os360.dotstub.qhdeviceid;

import android.text.TextUtils;

class FileIdSource extends IdSource {
	private final String fileName;

	private final String key;

	FileIdSource(boolean verifyWrites, String fileName, String key) {
		this.fileName = fileName;
		this.key = key;
		this.verifyWrites = verifyWrites;
		this.priority = 2;
		storageType = "sdcard";
	}

	public boolean write(String value) {
		read();
		// Writes only when nothing is stored, or when verifyWrites is on and the stored value
		// differs; true means the store call did not throw.
		if (TextUtils.isEmpty(lastValue) || (verifyWrites && !lastValue.equals(value))) {
			try {
				if (TextUtils.isEmpty(key)) {
					EncryptedFileStore.writeEncryptedFile(fileName, value);
				} else {
					EncryptedFileStore.putJsonString(fileName, key, value);
				}
				return true;
			} catch (Exception ex) {
				return false;
			}
		}
		return false;
	}

	public String read() {
		String value = "";
		// On failure "" is returned, but lastValue keeps its earlier value.
		try {
			if (TextUtils.isEmpty(key)) {
				lastValue = EncryptedFileStore.readDecryptedFile(fileName);
			} else {
				lastValue = EncryptedFileStore.getJsonString(fileName, key);
			}
			value = lastValue;
		} catch (Exception ex) {
		}
		return value;
	}

}
