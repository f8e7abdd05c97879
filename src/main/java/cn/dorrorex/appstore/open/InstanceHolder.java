/*
 * Holds a single static SDKManager reference that any code can reach.
 */
package cn.dorrorex.appstore.open;

/**
 * SDKManager 单例持有者
 */
class InstanceHolder {
    /**
     * Stays null until something assigns it, and public code may overwrite it.
     */
    public static SDKManager instance = null;
}
