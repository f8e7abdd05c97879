/*
 * Turns one string into a launchable Intent and starts it; the string may be a view uri, an
 * intent: uri, an action name or a flattened component name. canResolve and startAction both try
 * resolveActivity first and fall back to resolveService2 only when no activity matches. Each
 * resolution queries PackageManager and returns a ResolveResult pairing the intent with its
 * component. Failures inside each attempt are logged and swallowed, so callers only ever see null
 * or false.
 */
package com.norrinix.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.norrinix.common.keyguard.Logger;

import java.util.List;

/**
 * 解析 uri / action / 组件名对应的 Activity 或 Service，并负责启动它们。
 */
public class ActionResolver {

    /**
     * Runs the same resolution as startAction without launching anything, answering true when
     * either an activity or a service matches.
     */
    public static boolean canResolve(Context context, String uri) {
        ResolveResult result = resolveActivity(context, uri);
        if (result == null) {
            result = resolveService2(context, uri);
        }
        return result != null;
    }

    /**
     * Returns true only when the start call for the resolved component did not throw.
     */
    public static boolean startAction(Context context, String uri) {

        ResolveResult result = resolveActivity(context, uri);
        if (result != null) {
            try {
                context.startActivity(result.intent);
                return true;
            } catch (Exception e) {
                Logger.error("startAction Exception: " + e);
            }
        }

        // Services are tried only when no activity matched; an activity that matched but failed to
        // start returns false with no service attempt.
        if (result == null) {
            result = resolveService2(context, uri);
            if (result != null) {
                try {
                    context.startService(result.intent);
                    return true;
                } catch (Exception e) {
                    Logger.error("startAction Exception: " + e);
                }
            }
        }

        return false;
    }

    /**
     * Tries four readings of the string in order and returns the first that resolves: a view
     * action on the parsed uri, an intent: uri, the string as an action name, then a flattened
     * component name.
     */
    private static ResolveResult resolveActivity(Context context, String uri) {
        ResolveResult result = null;
        Intent intent = null;
        Uri mUri = Uri.parse(uri);
        intent = new Intent(Intent.ACTION_VIEW, mUri);
        // NEW_TASK is needed to start an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName componentName = resolveActivityComponent(context, intent);
        if (componentName != null) {
            result = new ResolveResult(intent, componentName);
        } else {
            try {
                // A malformed intent: uri throws here and is only logged, so the action-name
                // reading below still runs.
                intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                componentName = resolveActivityComponent(context, intent);
                if (null != componentName) {
                    return new ResolveResult(intent, componentName);
                }
            } catch (Exception e) {
                Logger.error("resolveActivity: " + e);
            }

            intent = new Intent(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            componentName = resolveActivityComponent(context, intent);
            if (null != componentName) {
                return new ResolveResult(intent, componentName);
            }

            try {
                intent = new Intent();
                // For "pkg/.Main" this gives package pkg and class pkg.Main; a string without a
                // slash gives null.
                componentName = ComponentName.unflattenFromString(uri);
                intent.setComponent(componentName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                componentName = resolveActivityComponent(context, intent);
                // A matched component is accepted only if its package is also reported as
                // installed.
                if (null != componentName
                        && isPackageInstalled(context, componentName.getPackageName())) {
                    return new ResolveResult(intent, componentName);
                }
            } catch (Exception e) {
                Logger.error("resolveActivity: " + e);
            }
        }
        return result;
    }

    /**
     * Reads the string first as an action, then as a flattened component. Whichever gives a single
     * service match is resolved again for its component, and any exception leaves the result null.
     */
    private static ResolveResult resolveService2(Context context, String uri) {
        ResolveResult result = null;

        try {
            Intent intent = null;
            Intent serviceIntent = null;

            intent = new Intent(uri);
            serviceIntent = resolveServiceIntent(context, intent);
            if (serviceIntent == null) {
                intent = new Intent();
                ComponentName componentName = ComponentName.unflattenFromString(uri);
                intent.setComponent(componentName);
                serviceIntent = resolveServiceIntent(context, intent);
            }

            if (serviceIntent != null) {
                Logger.debug("resolveService: serviceIntent = " + serviceIntent
                        + ", intent = " + intent);
                ComponentName component = resolveServiceComponent(context, serviceIntent);
                if (component != null) {
                    result = new ResolveResult(serviceIntent, component);
                }
            }
        } catch (Exception e) {
            Logger.error("resolveService: " + e);
        }
        return result;
    }

    /**
     * getApplicationInfo throws for an unknown package, which leaves the answer false;
     * GET_UNINSTALLED_PACKAGES also counts packages removed but with their data kept.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (Exception e) {
            // donothing
        }
        return installed;
    }

    public static Intent resolveServiceIntent(Context context, Intent intent) {
        Intent result = null;
        List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(
                intent, 0
        );
        // Only an unambiguous match is used: no match or several matches give null. The copy gets
        // that service as its explicit component, so the caller's intent is left unchanged.
        if (infos != null && infos.size() == 1) {
            ResolveInfo info = infos.get(0);
            String packageName = info.serviceInfo.packageName;
            String className = info.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            result = new Intent(intent);
            result.setComponent(component);
        }
        return result;
    }

    private static ComponentName resolveActivityComponent(Context context, Intent intent) {
        ComponentName component = null;
        try {
            // Null when no activity matches; a thrown exception is logged and also gives null.
            component = intent.resolveActivity(context.getPackageManager());
        } catch (Exception e) {
            Logger.error(" resolveActivityFromIntent " + e);
        }
        return component;
    }

    private static ComponentName resolveServiceComponent(Context context, Intent intent) {
        ComponentName component = null;
        try {
            ResolveInfo info = context.getPackageManager().resolveService(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            Logger.debug("resolveServiceFromIntent: info = " + info);
            // A null info, meaning no service matched, gives a null component.
            component = (info != null ? new ComponentName(
                    info.serviceInfo.packageName, info.serviceInfo.name) : null);
        } catch (Exception e) {
            Logger.error(" resolveServiceFromIntent " + e);
        }
        return component;
    }


}
