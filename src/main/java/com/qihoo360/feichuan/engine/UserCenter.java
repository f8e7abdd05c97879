/*
 * Process-wide store for the local device's User profile, the list of connected users and per-user
 * total progress keyed by userId. getSelf builds the profile lazily, on first call, through
 * initUser with the application context. DownloadCallback reads userTotalProgressesMap and
 * userList while files arrive.
 */
package com.qihoo360.feichuan.engine;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserCenter {
    private static UserCenter instance;

    public static UserCenter getInstance() {
        if (instance == null) {
            instance = new UserCenter();
        }
        return instance;
    }

    private User self = null;
    /**
     * During downloads, the first entry's displayName labels contact, call log and SMS history
     * records.
     */
    public List<User> userList = new ArrayList<User>();
    public Map<String, UserTotalProgress> userTotalProgressesMap = new HashMap<String, UserTotalProgress>();
    public boolean isSucceed = false;

    public User getSelf() {
        if (self == null) {
            initUser(FastTransferApplication.getInstance());
        }
        return self;
    }

    /**
     * Builds the local profile. userId and uuid both come from OSUtils.getUUID. On QIKU phones the
     * display name is the phone name unless it contains Chinese. Ports, channel and icon are
     * filled in, and the result is stored as self through the singleton.
     */
    public void initUser(Context context) {
        User user = new User();
        user.userId = OSUtils.getUUID(context);
        user.mac = OSUtils.getMacFromWifi(context);
        user.imei = OSUtils.getImei(context);
        user.uuid = OSUtils.getUUID(context);
        user.osType = "Android";
        user.osVersion = OSUtils.getOSVersion();
        user.versionName = OSUtils.getVersionName(context);
        user.versionCode = "" + OSUtils.getVersionCode(context);
        // 设置机身默认名称为Build.MODEL
        String name = Build.MODEL;
        if (Utils.isQIKUPhone()) {
            name = Utils.getPhoneName(TransferApplication.getInstance(), name, false);
            if (Utils.isContainChinese(name)) {
                name = Build.MODEL;
            }
        }
        // A name longer than 7 characters is replaced by the first 8 characters of Build.MODEL.
        // For example, a model "ABCDEFGHIJ" gives "ABCDEFGH".
        if (!TextUtils.isEmpty(name) && name.length() > 7) {// 取默认名称的前8位字
            name = Build.MODEL;
            name = name.substring(0, 8);
        }
        user.displayName = name;
        user.gender = "";
        user.signature = "";
        user.channel = "360";
        user.type = "";
        user.ipAddr = "";
        user.httpPort = "" + AppEnv.HTTP_PORT;
        user.userName = "";
        // The icon follows the uuid's last character. A final "5" gives 5 % 8 = 5 and icon "d5". A
        // non-digit such as "f" fails to parse and gives a random index from 0 to 6.
        String last = user.uuid.substring(user.uuid.length() - 1);
        int rd = 0;
        try {
            int num = Integer.parseInt(last);
            rd = num % 8;
        } catch (Exception e) {
            Random r = new Random();
            rd = r.nextInt(7);
        }
        user.userIcon = "d" + rd;
        user.userIconPath = "";
        UserCenter.getInstance().setSelf(user);
    }

    public void setSelf(User self) {
        this.self = self;
    }
}
