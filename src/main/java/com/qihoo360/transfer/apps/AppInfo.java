package com.qihoo360.transfer.apps;

/**
 * 应用管理服务中的一个应用
 */
public class AppInfo {
    public String packageName;
    public String appName;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
