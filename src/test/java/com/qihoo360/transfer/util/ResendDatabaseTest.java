package com.qihoo360.transfer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.ArrayMap;

import com.qihoo360.mobilesafe.businesscard.contact.model.ImageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 旧版发送的重发记录: 发送前按类别记下每个文件 (SendDataCenter.saveAndSend), 发完一个记一个
 * (DataSender), 发送结束时有没发出去的才提示重发 (SendFinishActivity); 文档类不算在重发里。
 */
@RunWith(RobolectricTestRunner.class)
public class ResendDatabaseTest {

    private static ImageItem image(String path, long size) {
        ImageItem item = new ImageItem();
        item.path = path;
        item.size = size;
        return item;
    }

    @After
    public void closeDb() {
        if (ResendDatabase.getInstance().isDatabaseOpen()) {
            ResendDatabase.getInstance().close();
        }
    }

    @Test
    public void unsentFilesAskForResendUntilEachIsMarkedSent() {
        ArrayMap toSend = new ArrayMap();
        toSend.put(FileCategory.CONTACT, new ArrayList());
        toSend.put(FileCategory.IMAGE, new ArrayList(Arrays.asList(
                image("/sdcard/DCIM/a.jpg", 10), image("/sdcard/DCIM/b.jpg", 20))));
        toSend.put(FileCategory.DOCUMENT, new ArrayList(Arrays.asList(image("/sdcard/doc/c.pdf", 30))));
        ArrayList categories = new ArrayList(Arrays.asList(FileCategory.CONTACT, FileCategory.IMAGE,
                FileCategory.DOCUMENT));

        // 与 SendDataCenter.saveAndSend 同样的顺序
        ResendDatabase db = ResendDatabase.getInstance();
        db.openDatabase();
        db.clearAll();
        assertTrue(db.insertWithRetry(toSend, categories));
        assertTrue(db.insertFileCounts(toSend, categories));

        assertEquals(2, db.getSendCount(FileCategory.IMAGE));
        assertEquals(2, db.getFailedCount(FileCategory.IMAGE));
        // 联系人只记一行, 路径是类别名
        assertEquals(Arrays.asList("CONTACT"), db.getPaths(FileCategory.CONTACT));
        assertTrue(db.isNeedResend());

        // DataSender: 每发完一个文件记一次; 联系人整类一起记
        db.markSent("/sdcard/DCIM/a.jpg", FileCategory.IMAGE);
        db.markSent("/sdcard/360Transfer/contact.vcf", FileCategory.CONTACT);
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg"), db.getPaths(FileCategory.IMAGE));
        assertEquals(0, db.getFailedCount(FileCategory.CONTACT));
        assertTrue(db.isNeedResend());

        db.markSent("/sdcard/DCIM/b.jpg", FileCategory.IMAGE);
        // 只剩文档没发: 不提示重发, 但仍记作未发
        assertFalse(db.isNeedResend());
        assertEquals(1, db.getFailedCount(FileCategory.DOCUMENT));

        // 记录在库里, 关了再开 (DataSender 重发时) 还在
        db.close();
        db.openDatabase();
        assertEquals(Arrays.asList("/sdcard/doc/c.pdf"), db.getPaths(FileCategory.DOCUMENT));
        assertEquals(2, db.getSendCount(FileCategory.IMAGE));
    }

    @Test
    public void smsCountIsTheSizeTheSmsEntryCarries() throws Exception {
        ArrayMap toSend = new ArrayMap();
        // 短信类只有一个条目, 它的 size 是短信条数
        toSend.put(FileCategory.SMS, new ArrayList(Arrays.asList(image("SMS", 57))));
        ArrayList categories = new ArrayList(Arrays.asList(FileCategory.SMS));

        ResendDatabase db = ResendDatabase.getInstance();
        db.openDatabase();
        db.clearAll();
        assertTrue(db.insertFileCounts(toSend, categories));
        assertEquals(57, db.getSendCount(FileCategory.SMS));

        // 没有条目的短信类: 记数失败, 回滚
        toSend.put(FileCategory.SMS, new ArrayList());
        db.clearAll();
        assertFalse(db.insertFileCounts(toSend, categories));
        assertEquals(0, db.getSendCount(FileCategory.SMS));

        // 之后发送线程 (DataSender) 照常记录, 记录留在库里
        final ArrayMap images = new ArrayMap();
        images.put(FileCategory.IMAGE, new ArrayList(Arrays.asList(image("/sdcard/DCIM/d.jpg", 5))));
        final ArrayList imageCategory = new ArrayList(Arrays.asList(FileCategory.IMAGE));
        final boolean[] inserted = {false};
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                inserted[0] = ResendDatabase.getInstance().insertWithRetry(images, imageCategory);
            }
        });
        sender.start();
        sender.join(10000);
        assertFalse("the sending thread is blocked by the failed count batch", sender.isAlive());
        assertTrue(inserted[0]);
        db.close();
        db.openDatabase();
        assertEquals(Arrays.asList("/sdcard/DCIM/d.jpg"), db.getPaths(FileCategory.IMAGE));
    }
}
