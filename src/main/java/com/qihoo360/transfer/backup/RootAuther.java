package com.qihoo360.transfer.backup;

import com.qihoo360.transfer.root.RootShell;

/**
 * 申请ROOT授权：在su shell里执行一次id，输出uid=0即视为已授权，结果记在RootShell.rooted
 */
public final class RootAuther {

    private static volatile boolean authRun = false;

    private RootAuther() {
    }

    /**
     * 申请授权（会弹出su授权框，需在工作线程调用）。again为false时，已申请过就不再申请。
     */
    public static synchronized boolean requestRootAuth(boolean again) {
        if (authRun && !again) {
            return RootShell.rooted;
        }
        String out = RootShell.runSuCommand("id");
        RootShell.rooted = out != null && out.contains("uid=0");
        authRun = true;
        return RootShell.rooted;
    }

    /** 是否已申请过授权 */
    public static boolean hasRootAuthRun() {
        return authRun;
    }

    /** 授权是否成功 */
    public static boolean isRooted() {
        return RootShell.rooted;
    }
}
