package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.business.media.model.FileBaseInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.transfer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 旧手机选择数据的规则: 勾选框选中或取消整类数据, 点行打开文件选择或去授权, 没有选中时不能发送.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferDataActivityTest {

    private ActivityController<TransferDataActivity> controller;
    private TransferDataActivity activity;

    private static File file(String name, int size) throws Exception {
        File f = File.createTempFile(name, ".dat");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    @Before
    public void setUp() throws Exception {
        // 应用启动时在后台读一遍本机数据(这里读到的都是空的), 等它读完再放入本测试的数据
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DataCenter dc = DataCenter.getInstance();
        dc.sContactInfo = new BaseDataInfo();
        dc.sContactInfo.filePath = file("contact", 300).getPath();
        dc.sContactInfo.fileSize = 300;
        dc.sContactInfo.dataCount = 2;
        dc.sContactInfo.detailCount = 2;
        dc.sSMSInfo = new BaseDataInfo();
        dc.sCallLogInfo = new BaseDataInfo();
        dc.sAlbumList.clear();
        dc.allImageListMap.clear();
        AlbumInfo album = new AlbumInfo("Camera", 2, "");
        dc.sAlbumList.add(album);
        List<ImageInfo> images = new ArrayList<ImageInfo>();
        for (int i = 0; i < 2; i++) {
            ImageInfo image = new ImageInfo();
            image.filePath = file("img" + i, 1000).getPath();
            image.fileSize = 1000;
            image.albumName = "Camera";
            images.add(image);
        }
        dc.allImageListMap.put("Camera", images);

        controller = Robolectric.buildActivity(TransferDataActivity.class).setup();
        activity = controller.get();
        // 界面一秒后在后台全选, 结果回到主线程
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (int i = 0; i < 100 && DataCenter.getInstance().selectedList.size() < 2; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        DataCenter.getInstance().sAlbumList.clear();
        DataCenter.getInstance().allImageListMap.clear();
    }

    private static boolean selectedHasType(String... types) {
        for (FileBaseInfo info : DataCenter.getInstance().selectedList) {
            for (String type : types) {
                if (type.equals(info.fileType)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void everythingIsSelectedAtFirst() {
        assertTrue(selectedHasType("CONTACT"));
        assertTrue(selectedHasType("ALBUM"));
        assertEquals(2300, DataCenter.getInstance().getTotalSelectedSize());
        TextView desc = (TextView) activity.findViewById(R.id.rl_pic_size).findViewById(R.id.tv_data_desc);
        assertTrue(desc.getText().toString().startsWith("2"));
    }

    @Test
    public void checkBoxDropsAndTakesBackAWholeCategory() {
        activity.findViewById(R.id.cb_pic).performClick();
        assertFalse(selectedHasType("ALBUM", "IMAGE"));
        assertTrue(selectedHasType("CONTACT"));
        assertEquals(300, DataCenter.getInstance().getTotalSelectedSize());

        activity.findViewById(R.id.cb_pic).performClick();
        assertTrue(selectedHasType("ALBUM"));
        assertEquals(2300, DataCenter.getInstance().getTotalSelectedSize());

        activity.findViewById(R.id.cb_contact).performClick();
        assertFalse(selectedHasType("CONTACT"));
        assertEquals(2000, DataCenter.getInstance().getTotalSelectedSize());
    }

    @Test
    public void rowOfFilesOpensTheChooserAndEmptyMessagesAskForPermission() {
        activity.findViewById(R.id.rl_pic_size).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(FileChooseActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("IMAGE", chooser.getStringExtra("type"));

        // 没有读到短信(多为没有授权): 去系统设置授权, 回来后重新读取
        activity.findViewById(R.id.rl_SMS_size).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(activity.isPermissionChecked);

        // 有数据的通讯录行不跳转
        activity.findViewById(R.id.rl_contact_size).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closedChooserLeavesNoPageInTheDataCenter() throws Exception {
        java.lang.reflect.Field changed = DataCenter.class.getDeclaredField("dataCenterChangedCallBacks");
        changed.setAccessible(true);
        java.lang.reflect.Field loaded = DataCenter.class.getDeclaredField("dataLoadTaskEndCallBacks");
        loaded.setAccessible(true);
        for (String type : new String[] {"IMAGE", "MUSIC", "VIDEO", "APP"}) {
            Intent intent = new Intent(activity, FileChooseActivity.class).putExtra("type", type);
            ActivityController<FileChooseActivity> chooser = Robolectric.buildActivity(FileChooseActivity.class, intent).setup();
            Object page = chooser.get().getSupportFragmentManager().findFragmentById(R.id.right_frag);
            assertNotNull(type, page);
            // 选完返回: 选择页关闭后, 数据中心不再留着它的页面
            chooser.pause().stop().destroy();
            assertFalse(type, ((List<?>) changed.get(DataCenter.getInstance())).contains(page));
            assertFalse(type, ((List<?>) loaded.get(DataCenter.getInstance())).contains(page));
        }
    }

    @Test
    public void sendNeedsSomethingSelected() {
        activity.findViewById(R.id.cb_pic).performClick();
        activity.findViewById(R.id.cb_contact).performClick();
        activity.findViewById(R.id.btn_bottom).performClick();
        assertEquals(activity.getString(R.string.transfer_tip_nofile), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.cb_contact).performClick();
        activity.findViewById(R.id.btn_bottom).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(DataSendActivity.class.getName(), send.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
