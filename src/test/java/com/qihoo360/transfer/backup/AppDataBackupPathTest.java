package com.qihoo360.transfer.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.root.AppDataController;
import com.qihoo360.transfer.util.TransferFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * 应用数据随应用一起发送: 每个应用的数据包是临时目录下的 app-data-<包名>.zpk, 排除的应用没有数据包;
 * 收到的备份包 (app-backup-) 还在时算"未还原"。
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataBackupPathTest {

    @Test
    public void dataPackageOfAnAppLiesInTheTempFolderUnlessTheAppIsExcluded() {
        BackupManager backup = BackupManager.getInstance(TransferApplication.getInstance());
        File temp = TransferFileUtils.getTempDir();

        assertNull(backup.getBackupPath("jp.naver.line.android"));
        assertFalse(backup.hasBackup("com.tencent.mm"));

        String path = backup.getBackupPath("com.tencent.mm");
        assertEquals(new File(temp, "app-data-com.tencent.mm.zpk").getPath(), path);
        assertTrue(new File(path).exists());
        assertTrue(backup.hasBackup("com.tencent.mm"));

        // the copy of the same rule in root.AppDataController gives the same file
        AppDataController controller = AppDataController.getInstance(TransferApplication.getInstance());
        assertEquals(path, controller.getSendZpkPath("com.tencent.mm"));
        assertNull(controller.getSendZpkPath("jp.naver.line.android"));
        assertTrue(controller.checkZpkHasData("com.tencent.mm"));
        assertFalse(controller.checkZpkHasData("com.tencent.mobileqq"));
    }

    @Test
    public void receivedBackupCountsAsNotRestoredUntilItIsGone() throws Exception {
        BackupManager backup = BackupManager.getInstance(TransferApplication.getInstance());
        AppDataController controller = AppDataController.getInstance(TransferApplication.getInstance());
        File received = new File(TransferFileUtils.getTempDir(), "app-backup-com.tencent.mobileqq.zpk");

        assertTrue(backup.isBackupMissing("com.tencent.mobileqq"));
        assertTrue(controller.checkIsRestored("com.tencent.mobileqq"));

        assertTrue(received.createNewFile());
        assertFalse(backup.isBackupMissing("com.tencent.mobileqq"));
        assertFalse(controller.checkIsRestored("com.tencent.mobileqq"));

        assertTrue(received.delete());
        assertTrue(controller.checkIsRestored("com.tencent.mobileqq"));
    }
}
