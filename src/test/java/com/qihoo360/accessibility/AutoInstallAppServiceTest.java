package com.qihoo360.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Auto install: the installer's window comes up and the service presses its install button,
 * and leaves every other app's windows alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoInstallAppServiceTest {

    private static AccessibilityNodeInfo node(String text, boolean clickable) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setClickable(clickable);
        node.setEnabled(true);
        return node;
    }

    private static AccessibilityEvent windowOf(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        return event;
    }

    @Test
    public void pressesTheInstallerButtonOnly() {
        AutoInstallAppService service = Robolectric.setupService(AutoInstallAppService.class);
        AccessibilityNodeInfo root = node(null, false);
        AccessibilityNodeInfo cancel = node("取消", true);
        AccessibilityNodeInfo label = node("安装", false);
        AccessibilityNodeInfo install = node("安装", true);
        shadowOf(root).addChild(cancel);
        shadowOf(root).addChild(label);
        shadowOf(root).addChild(install);
        shadowOf(service).setRootInActiveWindow(root);

        service.onAccessibilityEvent(windowOf("com.example.other"));
        assertTrue(shadowOf(install).getPerformedActions().isEmpty());

        service.onAccessibilityEvent(windowOf("com.android.packageinstaller"));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK),
                shadowOf(install).getPerformedActions());
        assertTrue(shadowOf(cancel).getPerformedActions().isEmpty());
        assertTrue(shadowOf(label).getPerformedActions().isEmpty());
        assertEquals("com.android.packageinstaller", AutoInstallAppService.currentPackage);
        assertFalse(AutoInstallAppService.currentPackage.isEmpty());
    }
}
