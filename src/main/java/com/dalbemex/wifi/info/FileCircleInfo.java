/*
 * Share-circle record that carries a File and is built with a null name and type 0. Only code in
 * the same package can create it.
 */
package com.dalbemex.wifi.info;

import com.dalbemex.nearfield.dao.ShareCircleInfo;

import java.io.File;

public final class FileCircleInfo extends ShareCircleInfo {
    public File file;

    protected FileCircleInfo() {
        super(null, 0);
    }

}
