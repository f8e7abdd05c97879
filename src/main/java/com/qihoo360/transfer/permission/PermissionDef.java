/*
 * Builds a static registry that maps Android permission names to PermissionInfo entries (icon
 * resource, title, description) for display. The three collections start empty and are filled only
 * by init, so init must run with a Context before the getters return anything. Several permissions
 * share one PermissionInfo object, so the key list holds one entry per permission name while the
 * info list holds one entry per distinct title.
 */
package com.qihoo360.transfer.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.qihoo360.transfer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionDef {

    /**
     * Permission name strings kept as constants; WRITE_SMS is one of the keys registered in init.
     */
    public static final String RECEIVE_SMS      = "android.permission.RECEIVE_SMS";
    public static final String READ_CELL_BROADCASTS = "android.permission.READ_CELL_BROADCASTS";
    public static final String RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
    public static final String SEND_SMS         = "android.permission.SEND_SMS";
    public static final String WRITE_SMS        = "android.permission.WRITE_SMS";

    /**
     * Permission name to its info; adding again under the same key replaces the earlier value.
     */
    private static Map<String, PermissionInfo> sPermissionInfoMap = new HashMap<>();
    /**
     * Permission names in the order they were first added, with no repeats.
     */
    private static List<String> sPermissionKeySet = new ArrayList<>();
    /**
     * Distinct infos in first-added order; contains relies on PermissionInfo.equals, so two infos
     * with the same title count as one entry.
     */
    private static List<PermissionInfo> sPermissionInfoSet = new ArrayList<>();


    /**
     * Writes to all three collections. Both lists skip values already present, so calling init
     * again with the same strings leaves their sizes unchanged, while the map takes the newly
     * built objects.
     */
    private static void addPermissionInfo(String key, PermissionInfo info) {
        sPermissionInfoMap.put(key, info);
        if (!sPermissionKeySet.contains(key)) {
            sPermissionKeySet.add(key);
        }
        if (!sPermissionInfoSet.contains(info)) {
            sPermissionInfoSet.add(info);
        }
    }

    /**
     * Returns the map instance itself, not a copy; the two list getters below do the same.
     */
    public static Map<String, PermissionInfo> getPermissionInfoMap() {
        return sPermissionInfoMap;
    }

    /** 权限信息集合（以title为key值进行去重） **/
    public static List<PermissionInfo> getPermissionInfoSet() {
        return sPermissionInfoSet;
    }

    public static List<String> getPermissionKeySet() {
        return sPermissionKeySet;
    }

    /**
     * Titles and descriptions are read through context from string resources, so they follow that
     * context's locale at the time of the call.
     */
    public static void init(Context context) {
        addPermissionInfo(Manifest.permission.READ_PHONE_STATE, new PermissionInfo(R.drawable.permission_phone, context.getString(R.string.permission_title_phone), context.getString(R.string.permission_desc_phone)));

        PermissionInfo tpStorage = new PermissionInfo(R.drawable.permission_storage, context.getString(R.string.permission_title_storage), context.getString(R.string.permission_desc_storage));
        // Example: both storage permissions share tpStorage, so the key list gains two names but
        // the info list gains only one item.
        addPermissionInfo(Manifest.permission.READ_EXTERNAL_STORAGE, tpStorage);
        addPermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, tpStorage);

        addPermissionInfo(Manifest.permission.CAMERA, new PermissionInfo(R.drawable.permission_camera, context.getString(R.string.permission_title_camera), context.getString(R.string.permission_desc_camera)));

        PermissionInfo tpLocation = new PermissionInfo(R.drawable.permission_location, context.getString(R.string.permission_title_location), context.getString(R.string.permission_desc_location));
        addPermissionInfo(Manifest.permission.ACCESS_FINE_LOCATION, tpLocation);
        addPermissionInfo(Manifest.permission.ACCESS_COARSE_LOCATION, tpLocation);

        addPermissionInfo(Manifest.permission.CHANGE_NETWORK_STATE, new PermissionInfo(R.drawable.permission_wifi, context.getString(R.string.permission_title_wifi), context.getString(R.string.permission_desc_wifi)));

        PermissionInfo tpContact = new PermissionInfo(R.drawable.permission_contacts, context.getString(R.string.permission_title_contacts), context.getString(R.string.permission_desc_contacts));
        addPermissionInfo(Manifest.permission.READ_CONTACTS, tpContact);
        addPermissionInfo(Manifest.permission.WRITE_CONTACTS, tpContact);
        addPermissionInfo(Manifest.permission.GET_ACCOUNTS, tpContact);

        String[] permissionsForSms = {
                Manifest.permission.READ_SMS,
                PermissionDef.WRITE_SMS
        };
        PermissionInfo tpSMS = new PermissionInfo(R.drawable.permission_sms, context.getString(R.string.permission_title_sms), context.getString(R.string.permission_desc_sms));
        addPermissionInfo(permissionsForSms[0],tpSMS);
        addPermissionInfo(permissionsForSms[1],tpSMS);

        PermissionInfo tpCallLog = new PermissionInfo(R.drawable.permission_call_log, context.getString(R.string.permission_title_call_log), context.getString(R.string.permission_desc_call_log));
        addPermissionInfo(Manifest.permission.READ_CALL_LOG, tpCallLog);
        addPermissionInfo(Manifest.permission.WRITE_CALL_LOG, tpCallLog);
        // The install-packages entry is registered only on API 23 and above; on older devices
        // neither the map nor the lists contain it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addPermissionInfo(Manifest.permission.REQUEST_INSTALL_PACKAGES, new PermissionInfo(R.drawable.permission_install_app, context.getString(R.string.permission_title_install_app), context.getString(R.string.permission_desc_install_app)));
        }
    }

}
