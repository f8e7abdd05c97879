package com.qihoo360.filebrowser.netdisk.view;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 本地图片网格: 格子被复用后, 旧图不能盖掉新图.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListViewAdapterTest {

    private static CommonFileInfoBean image(String name) throws Exception {
        File file = File.createTempFile(name, ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        CommonFileInfoBean item = new CommonFileInfoBean();
        item.setFileName(file.getName());
        item.setLocalPath(file.getPath());
        return item;
    }

    @Test
    public void aLateIconOfAnEarlierCellStaysOffTheReusedCell() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<CommonFileInfoBean> data = new ArrayList<CommonFileInfoBean>();
        data.add(image("photoA"));
        data.add(image("photoB"));
        BaseListViewAdapter adapter = new BaseListViewAdapter(context, data);
        adapter.setItemLayoutType(2);
        adapter.setGridType(BaseListViewAdapter.TYPE_GRID_SELECT_LOCAL);
        FrameLayout parent = new FrameLayout(context);

        adapter.getView(0, null, parent);
        for (int i = 0; i < 500 && !adapter.mHandler.hasMessages(0); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View cell = adapter.getView(1, null, parent);
        for (int i = 0; i < 500 && !adapter.mHandler.hasMessages(0); i++) {
            Thread.sleep(10);
        }
        adapter.getView(0, cell, parent);
        shadowOf(Looper.getMainLooper()).idle();

        ImageView icon = ((GridViewItem) cell).getImageView();
        assertSame(adapter.imageMap.get(data.get(0).getLocalPath()), ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }
}
