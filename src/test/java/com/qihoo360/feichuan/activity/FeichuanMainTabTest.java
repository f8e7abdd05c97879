package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The standalone feichuan main screen opens with its tabs, and its group screens (create, join)
 * open as it starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeichuanMainTabTest {

    @Test
    public void mainTabOpensAndStartsGroupScreens() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.main_viewpager));

        // with location on, joining opens the join screen
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.goSearchGroupBySH();
        Intent join = shadowOf(main).getNextStartedActivity();
        assertEquals(JionGroupActivity.class.getName(), join.getComponent().getClassName());

        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(create.isFinishing());

        JionGroupActivity jion = Robolectric.buildActivity(JionGroupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(jion.isFinishing());
    }

    @Test
    public void menuAskedToShowWhileOpenStaysOpen() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_send_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, main.mFloatMenu.getFloatMenuState());
        main.mFloatMenu.showFloatMenu();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, main.mFloatMenu.getFloatMenuState());
    }

    @Test
    public void menuGivenItsItemsAgainHoldsThemOnce() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        com.qihoo360.feichuan.fab.FloatMenu menu = new com.qihoo360.feichuan.fab.FloatMenu(main);
        com.qihoo360.feichuan.fab.MenuAdapter items = new com.qihoo360.feichuan.fab.MenuAdapter() {
            @Override public int getCount() { return 2; }
            @Override public int getItemId(int position) { return 1000 + position; }
            @Override public View getMenuItem(int position) { return new View(main); }
        };
        menu.setAdapter(items);
        menu.setAdapter(items);
        // the root and the two items
        assertEquals(3, menu.getChildCount());
    }

    @Test
    public void uploadPickerListsFolder() throws Exception {
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "fcpick");
        new java.io.File(dir, "sub").mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "a.jpg"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NetDiskUploadSelectListActivity.class);
        intent.putExtra("FILE_TYPE", 7);
        intent.putExtra("PATH", dir.getAbsolutePath());
        NetDiskUploadSelectListActivity picker = Robolectric.buildActivity(NetDiskUploadSelectListActivity.class, intent).setup().get();
        android.widget.ListView list = picker.findViewById(R.id.listview);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void uploadPickerUploadButtonTakesTheTickedFile() throws Exception {
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "fcup");
        dir.mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "b.jpg"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NetDiskUploadSelectListActivity.class);
        intent.putExtra("FILE_TYPE", 7);
        intent.putExtra("PATH", dir.getAbsolutePath());
        NetDiskUploadSelectListActivity picker = Robolectric.buildActivity(NetDiskUploadSelectListActivity.class, intent).setup().get();
        android.widget.ListView list = picker.findViewById(R.id.listview);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() < 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // tick the file's box, then tap the upload button, which now reads 上传（1）
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.listview_item_checkbox).performClick();
        android.widget.Button upload = picker.findViewById(R.id.cancel);
        assertEquals(picker.getString(R.string.zalrelor_upload_file_number, 1), upload.getText().toString());
        upload.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void joinScreenConnectsByTheQrCodeOfAGroupNotNamedByTheApp() {
        JionGroupActivity jion = Robolectric.buildActivity(JionGroupActivity.class).setup().get();
        Intent scanned = new Intent().putExtra("codedContent", "{\"t\":\"P2P\",\"s\":\"DIRECT-Ab-Phone\",\"p\":\"12345678\"}");
        jion.onActivityResult(0, android.app.Activity.RESULT_OK, scanned);
        Intent next = shadowOf(jion).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ConnectingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void uploadPickerLeavesTheTicksOfTheFolderItLeaves() throws Exception {
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "fcleave");
        new java.io.File(dir, "sub").mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "c.jpg"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NetDiskUploadSelectListActivity.class);
        intent.putExtra("FILE_TYPE", 7);
        intent.putExtra("PATH", dir.getAbsolutePath());
        NetDiskUploadSelectListActivity picker = Robolectric.buildActivity(NetDiskUploadSelectListActivity.class, intent).setup().get();
        android.widget.ListView list = picker.findViewById(R.id.listview);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // tick the file, open the folder beside it, then tap upload there
        int file = "c.jpg".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        list.getAdapter().getView(file, null, list).findViewById(R.id.listview_item_checkbox).performClick();
        picker.clickListItem(1 - file);
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
    }

    @Test
    public void closedMainScreenLeavesNoPageInTheDataCenter() throws Exception {
        org.robolectric.android.controller.ActivityController<MainTabActivity> controller =
                Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.qihoo360.feichuan.activity.fragment.ImageFragment()).commitNow();
        java.util.List<android.support.v4.app.Fragment> pages =
                new java.util.ArrayList<>(main.getSupportFragmentManager().getFragments());
        assertEquals(6, pages.size());
        controller.pause().stop().destroy();

        java.lang.reflect.Field changed = com.qihoo360.feichuan.engine.DataCenter.class.getDeclaredField("dataCenterChangedCallBacks");
        changed.setAccessible(true);
        java.lang.reflect.Field loaded = com.qihoo360.feichuan.engine.DataCenter.class.getDeclaredField("dataLoadTaskEndCallBacks");
        loaded.setAccessible(true);
        for (android.support.v4.app.Fragment page : pages) {
            String name = page.getClass().getSimpleName();
            assertFalse(name, ((java.util.List<?>) changed.get(com.qihoo360.feichuan.engine.DataCenter.getInstance())).contains(page));
            assertFalse(name, ((java.util.List<?>) loaded.get(com.qihoo360.feichuan.engine.DataCenter.getInstance())).contains(page));
        }
    }

    @Test
    public void albumWhosePhotosAreGoneIsNotQueued() {
        com.qihoo360.feichuan.engine.DataCenter center = com.qihoo360.feichuan.engine.DataCenter.getInstance();
        com.qihoo360.feichuan.business.media.model.AlbumInfo album =
                new com.qihoo360.feichuan.business.media.model.AlbumInfo("Gone", 1, null);
        album.selected = true;
        com.qihoo360.feichuan.business.media.model.ImageInfo image = new com.qihoo360.feichuan.business.media.model.ImageInfo();
        image.filePath = "/sdcard/DCIM/Gone/IMG_0001.jpg";
        image.fileSize = 4096;
        center.sAlbumList.add(album);
        center.allImageListMap.put("Gone", new java.util.ArrayList<>(java.util.Arrays.asList(image)));
        assertEquals(0, center.changeSelectedFile());
        assertTrue(center.selectedList.isEmpty());
    }
}
