/*
 * Forwards each reporting event to a set of reporter actors, so a caller makes one call and each
 * actor in the list reports it. A constructor takes the package's JSON data either from the
 * download database row for the package name or from the caller, and stores it in both JSON
 * fields. Most event methods first reset the actor list through buildSourceFormJsonData. They then
 * add a fresh DotActor360OS, DotActorShouZhu and DotActorQDAS and pass the event to each in that
 * order. show, downClick and showDetails add actors without clearing, while downLoadStartExtend
 * and downLoadRetry only reach actors left from an earlier event.
 */
package com.os360.dotstub.dotaction;

import android.content.ContentValues;
import android.content.Context;

import com.os360.dotstub.dao.DownloadDataHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Dot代理类，里面包含所有上报的调用
 */
public class DotProxy implements DotAction, Serializable {

    /**
     * Actors that receive the current event. The download and install methods rebuild it, while
     * show, downClick and showDetails only grow it, so its contents depend on the order of earlier
     * calls.
     */
    private ArrayList<DotAction> actionList;
    private String packageName;
    private Context context;
    /**
     * Both constructors set this and jsonFromDownTask to the same string. show, downClick,
     * downLoadStart and showDetails pass this one to the actors, and the other event methods pass
     * jsonFromDownTask.
     */
    private String jsonFromPackgae = "";
    private String jsonFromDownTask = "";

    public static final int CHANNEL_BUS_ZS = 1;
    public static final int CHANNEL_BUS_OS = 2;


    /**
     * 上报的源为其他
     */
    public static final int CHANNEL_OTHER = -1;

    public static final String ERROR_INSTALL_NO_METHOD = "-70031";
    public static final String ERROR_INSTALL_INVOCATION = "-70032";
    public static final String ERROR_INSTALL_ILLEAGAL = "-70033";
    public static final String ERROR_INSTALL_PATH_NULL = "-70034";
    public static final String ERROR_FILE_NOT_EXIST = "-7002";

    public static final String ERROR_RETRY_MAX = "-7001";
    public static final String ERROR_RETRY_MD5_CHECK_MAX = "-70011";
    public static final String ERROR_INSTALL_OTHER = "-7003";
    public static final int ERROR_DOT_TO_OS_FAILED = -7011;
    /**
     * 请求接口出现JSONException异常
     */
    public static final int ERROR_JSON_EXCEPTION = -7004;
    /**
     * 请求接口返回数据为空
     */
    public static final int ERROR_JSON_DATA_EMPTY = -7005;
    /**
     * 请求接口失败
     */
    public static final int ERROR_QUERRY_FAILED = -7006;

    /**
     * 请求接口失败，因为无网络
     */
    public static final int ERROR_QUERRY_FAILED_NONE_NET = -7007;

    /**
     * 请求接口失败，因为网络超时
     */
    public static final int ERROR_QUERRY_FAILED_TIMEOUT = -7008;

    public static final int ERROR_QUERRY_ERR_RUNTIME = -7009;

    /**
     * Set from the "source" key of the JSON by buildSourceFormJsonData; it starts as SOURCE_OTHER
     * (-2), a different value from CHANNEL_OTHER (-1).
     */
    private int source = SOURCE_OTHER;
    public static final int SOURCE_OTHER = -2;

    /**
     * 构造函数
     *
     * @param packageName 包名
     * @param context     上下文
     */

    public DotProxy(String packageName, Context context) {
        // Reads the stored row for this package; if there is no row or it has no "data" column,
        // both JSON fields keep their initial empty-string values.
        ContentValues co = new DownloadDataHelper(context).getValuesByPackageName(packageName);
        if (co != null && co.containsKey("data")) {
            jsonFromDownTask = co.getAsString("data");
            jsonFromPackgae = co.getAsString("data");
        }
        this.packageName = packageName;
        this.context = context;
        actionList = new ArrayList<DotAction>();
    }

    /**
     * 构造函数
     *
     * @param packageName        包名
     * @param jsonFromDownTask   下载信息
     * @param context            上下文
     */
    public DotProxy(String packageName, String jsonFromDownTask, Context context) {
        // The passed download info serves as both JSON sources, so this constructor does no
        // database lookup.
        this.jsonFromDownTask = jsonFromDownTask;
        this.jsonFromPackgae = jsonFromDownTask;
        this.packageName = packageName;
        this.context = context;
        actionList = new ArrayList<DotAction>();
    }


    /**
     * Does nothing; query requests are not forwarded to any actor.
     */
    @Override
    public void query(String url) {
    }

    /**
     * Empties the actor list so that the caller's next three additions are the only recipients,
     * then reads the int "source" key from jsonFromDownTask. If the key is absent, source keeps
     * its previous value; any failure while parsing resets it to SOURCE_OTHER.
     */
    private void buildSourceFormJsonData() {
        if (actionList != null) {
            actionList.clear();
        }
        try {
            JSONObject object = new JSONObject(jsonFromDownTask);
            if (object != null) {
                if (object.has("source")) {
                    source = object.getInt("source");
                }
            }
        } catch (Throwable e) {
            source = SOURCE_OTHER;
        }

    }

    @Override
    public void show(String data) {
        // The list is not cleared here, so actors added by an earlier show or downClick on this
        // instance receive this event too; for example, a second call to show reaches six actors.
        actionList.add(new DotActor360OS(packageName, jsonFromPackgae, context));
        actionList.add(new DotActorShouZhu(packageName, jsonFromPackgae));
        actionList.add(new DotActorQDAS(context, jsonFromPackgae));
        for (DotAction dotAction : actionList) {
            dotAction.show(data);
        }
    }

    @Override
    public void downClick(String data) {
        actionList.add(new DotActor360OS(packageName, jsonFromPackgae, context));
        actionList.add(new DotActorShouZhu(packageName, jsonFromPackgae));
        actionList.add(new DotActorQDAS(context, jsonFromPackgae));
        for (DotAction dotAction : actionList) {
            dotAction.downClick(data);
        }
    }

    @Override
    public void downLoadStart(String data) {
        // Clears the list first, so only the three new actors get the start event, but unlike the
        // later events they are built from jsonFromPackgae.
        buildSourceFormJsonData();
        actionList.add(new DotActor360OS(packageName, jsonFromPackgae, context));
        actionList.add(new DotActorShouZhu(packageName, jsonFromPackgae));
        actionList.add(new DotActorQDAS(context, jsonFromPackgae));
        for (DotAction dotAction : actionList) {
            dotAction.downLoadStart(data);
        }
    }

    @Override
    public void cancel(String data) {
        buildSourceFormJsonData();
        // From cancel onward, each event clears the list and builds its three actors from
        // jsonFromDownTask.
        actionList.add(new DotActor360OS(packageName, jsonFromDownTask, context));
        actionList.add(new DotActorShouZhu(packageName, jsonFromDownTask));
        actionList.add(new DotActorQDAS(context, jsonFromDownTask));
        for (DotAction dotAction : actionList) {
            dotAction.cancel(data);
        }
    }

    @Override
    public void downLoadComplete(String data) {
        buildSourceFormJsonData();
        actionList.add(new DotActor360OS(packageName, jsonFromDownTask, context));
        actionList.add(new DotActorShouZhu(packageName, jsonFromDownTask));
        actionList.add(new DotActorQDAS(context, jsonFromDownTask));
        for (DotAction dotAction : actionList) {
            dotAction.downLoadComplete(data);
        }
    }

    @Override
    public void downLoadFail(String data, String msg) {
        buildSourceFormJsonData();
        actionList.add(new DotActor360OS(packageName, jsonFromDownTask, context));
        actionList.add(new DotActorShouZhu(packageName, jsonFromDownTask));
        actionList.add(new DotActorQDAS(context, jsonFromDownTask));
        for (DotAction dotAction : actionList) {
            dotAction.downLoadFail(data, msg);
        }
    }

    @Override
    public void installStart(String data) {
        buildSourceFormJsonData();
        actionList.add(new DotActor360OS(packageName, jsonFromDownTask, context));
        actionList.add(new DotActorShouZhu(packageName, jsonFromDownTask));
        actionList.add(new DotActorQDAS(context, jsonFromDownTask));
        for (DotAction dotAction : actionList) {
            dotAction.installStart(data);
        }
    }

    @Override
    public void installed(String data) {
        buildSourceFormJsonData();
        actionList.add(new DotActor360OS(packageName, jsonFromDownTask, context));
        actionList.add(new DotActorShouZhu(packageName, jsonFromDownTask));
        actionList.add(new DotActorQDAS(context, jsonFromDownTask));
        for (DotAction dotAction : actionList) {
            dotAction.installed(data);
        }
    }

    @Override
    public void installFail(String data, String msg) {
        buildSourceFormJsonData();
        actionList.add(new DotActor360OS(packageName, jsonFromDownTask, context));
        actionList.add(new DotActorShouZhu(packageName, jsonFromDownTask));
        actionList.add(new DotActorQDAS(context, jsonFromDownTask));
        for (DotAction dotAction : actionList) {
            dotAction.installFail(data, msg);
        }
    }

    @Override
    public void appActive(String data) {
        buildSourceFormJsonData();
        actionList.add(new DotActor360OS(packageName, jsonFromDownTask, context));
        actionList.add(new DotActorShouZhu(packageName, jsonFromDownTask));
        actionList.add(new DotActorQDAS(context, jsonFromDownTask));
        for (DotAction dotAction : actionList) {
            dotAction.appActive(data);
        }
    }

    @Override
    public void downLoadStartExtend(String data, int id) {
        // Uses only actors that are already in the list.
        for (DotAction dotAction : actionList) {
            dotAction.downLoadStartExtend(data,id);
        }
    }

    @Override
    public void downLoadRetry(int id) {
        // Reaches only actors left in the list by an earlier event; on a fresh instance the list
        // is empty and the retry id goes to no actor.
        for (DotAction dotAction : actionList) {
            dotAction.downLoadRetry(id);
        }
    }

    @Override
    public void showDetails(String data) {
        // Only a DotActorShouZhu is added for detail views, and the list is not cleared, so actors
        // from earlier events on this instance also receive showDetails.
        actionList.add(new DotActorShouZhu(packageName, jsonFromPackgae));
        for (DotAction dotAction : actionList) {
            dotAction.showDetails(data);
        }
    }


}
