package com.qihoo360.transfer.util;

import static org.junit.Assert.assertFalse;

import com.qihoo360.transfer.TransferApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 9.0 以上的安装: 安装器没有回结果时不算装好.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilsTest {

    @Test
    public void installWithoutAnAnswerFromTheInstallerIsNoSuccess() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[1024]);
        out.close();
        assertFalse(AppInfoUtils.installPack9(TransferApplication.getInstance(), apk.getPath()));
    }
}
