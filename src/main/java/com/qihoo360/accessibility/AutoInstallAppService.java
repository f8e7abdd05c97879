package com.qihoo360.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 自动安装的无障碍服务：系统安装器的窗口出现时，依次点击其中的“安装/下一步/完成”等按钮。
 * 用户在系统设置里开启后才运行（SettingActivity、OneKeyInstallerActivity检查它是否已开启）。
 */
public class AutoInstallAppService extends AccessibilityService {

    /** 服务已连接（已开启） */
    public static boolean enabled = false;

    /** 正在自动安装的安装器界面所属的包，关闭自动安装时清空 */
    public static String currentPackage = "";

    // 安装器界面上依次要点的按钮
    private static final String[] BUTTON_TEXTS = {
            "安装", "继续安装", "下一步", "完成", "确定",
            "Install", "Next", "Done", "OK"
    };

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        enabled = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        enabled = false;
        currentPackage = "";
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getPackageName() == null) {
            return;
        }
        String pkg = event.getPackageName().toString();
        if (!pkg.contains("packageinstaller")) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        currentPackage = pkg;
        for (String text : BUTTON_TEXTS) {
            AccessibilityNodeInfo button = findButton(root, text);
            if (button != null) {
                button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                return;
            }
        }
    }

    // 在窗口的控件树里找文字为text、可点击的按钮
    private static AccessibilityNodeInfo findButton(AccessibilityNodeInfo node, String text) {
        if (node == null) {
            return null;
        }
        CharSequence label = node.getText();
        if (label != null && text.equalsIgnoreCase(label.toString().trim())
                && node.isClickable() && node.isEnabled()) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findButton(node.getChild(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
