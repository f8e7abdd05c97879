/*
 * Uploads report JSON objects, either cached packages or live reports, by trying an ordered list
 * of Protocol objects. loadProtocols builds that list and sets the shared appContext, so it has to
 * run before any upload. sendStoredData reads cached packages one at a time from ReportFacade,
 * parses each one and passes it to uploadData. reportRealtime sends a single object under a file
 * lock. uploadData fills in the header via attachHeader and tries each protocol in turn, carrying
 * the previous failure's protocol id and message in the header. The static fields protocols,
 * appContext and deviceId are shared by all these paths.
 */
package com.os360.dotstub.statagent.network;

import android.content.Context;

import com.os360.dotstub.qhdeviceid.QHDevice;
import com.os360.dotstub.statagent.QHConfig;
import com.os360.dotstub.statagent.QHStatAgent;
import com.os360.dotstub.statagent.util.AgentConfig;
import com.os360.dotstub.statagent.util.AgentUtils;
import com.os360.dotstub.statagent.util.ClientInfo;
import com.os360.dotstub.statagent.util.ConfigStore;
import com.os360.dotstub.statagent.util.DateStore;
import com.os360.dotstub.statagent.util.FileLocker;
import com.os360.dotstub.statagent.util.JsonUtil;
import com.os360.dotstub.statagent.util.KeyValueStore;
import com.os360.dotstub.statagent.control.ControlConfig;
import com.os360.dotstub.statagent.report.ReportFacade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支持加载缓存文件
 */
public class CachedDataUploader {

    public static boolean enabled = true;

    /**
     * Set by loadProtocols, or by attachHeader if it is still null; sendStoredData and
     * reportRealtime read it directly without a null check.
     */
    private static Context appContext;

    // the different protocols in sequence that should be tried for posting event data
    private static List<Protocol> protocols = new ArrayList<Protocol>();
    /**
     * Non-null only when the last attachHeader call found the LastSendTime interval passed and
     * added aid; uploadData then stores LastSendTime and LastAID after a successful send.
     */
    private static String deviceId = null;

    /**
     * 单个应用的数据发送次数
     */
    public static long getSendTimes(Context c, String appkey){
        // If reading the stored count throws, 1 is returned instead of propagating the error.
        long ttimes = 1;
        try {
            ttimes = AgentConfig.readSendTimes(c, appkey);
        } catch (Throwable t) {
            AgentUtils.logError("Network", "", t);
        }
        return ttimes;
    }

    /**
     * 根据appkey来标记send次数
     */
    public static synchronized void increaseSendTimes(Context c, String appkey){
        // Runs under the class lock, so two sends in this process cannot read the same count; a
        // stored 4 becomes 5. Unlike getSendTimes, a read failure propagates here.
        long ttimes = AgentConfig.readSendTimes(c,appkey);
        ttimes ++;
        AgentUtils.logDebug("Network",ttimes+"--------------ttimes加了1");
        AgentConfig.saveSendTimes(c,ttimes,appkey);
    }

    static public void flushCachedData() {
        sendStoredData();
    }

    /**
     * 构造json字符串，发送到dc服务器
     * @return true则上报成功
     */
    private synchronized static boolean uploadData(Context context, JSONObject jsonObject) {
        // Returns false when loadProtocols found no protocol or has not run.
        if (!CachedDataUploader.hasProtocols()) {
            AgentUtils.logError("Network", "网络接口尚未初始化！");
            return false;
        }
        // 强制更新配置
        try {
            // Uses the shared appContext, not the argument; a sync failure is only logged and the
            // upload still goes ahead.
            ControlConfig.syncConfig(appContext);
        } catch (Throwable e) {
            AgentUtils.logError("Network", "", e);
        }
        try {
            // Modifies jsonObject in place, so the header fields added here travel with every
            // protocol attempt below.
            attachHeader(context, jsonObject);

            // 记录重试协议
            long pp = 0;

            boolean success = false;
            for (Protocol protocol : protocols) {
                // 跳过空协议
                if (protocol == null) {
                    continue;
                }

                AgentUtils.logDebug("Network", "NetworkId:" + protocol.getId());
                // Any throw inside one attempt is swallowed, leaving stored pp and er unchanged,
                // and the loop moves on to the next protocol.
                try {
                    // 如果上一次发送失败，要标记失败信息
                    pp = KeyValueStore.getLong(context, "Network_PP", 0L);
                    // Failure info is reread before every attempt, so a failure stored by an
                    // earlier protocol in this same loop is attached to the next one; if protocol
                    // 1 fails, the next request carries pp 1 and its message as er.
                    if (pp > 0) {
                        JsonUtil.putNested(jsonObject, "header", "pp", pp);
                        String er = KeyValueStore.getString(context, "Network_ER", null);
                        if (er != null) {
                            // Swaps ASCII colon, double quote, comma and square brackets for
                            // full-width look-alikes before the message is put into the header.
                            er = er.replace(":", "：").replace("\"", "“").replace(",", "，").replace("[", "【").replace("]", "】");
                        }
                        JsonUtil.putNested(jsonObject, "header", "er", er);
                    }

                    // The body is rebuilt for each attempt because the header may have just gained
                    // pp and er.
                    SendResult result = protocol.send(context, buildSignedContent(jsonObject));
                    AgentUtils.logDebug("Network", result.isSuccess() + "-----------");
                    if (result.isSuccess()) {
                        success = true;

                        // Bookkeeping runs in its own try, so a failure here is only logged and
                        // success stays true.
                        try {
                            // 记录最后一次成功的发送
                            DateStore.updateDate(context, DateStore.SendTimeKey.LastSendDate.name());
                            if (deviceId != null) {
                                DateStore.updateTime(context, DateStore.SendTimeKey.LastSendTime.name());
                            }
                            // An empty string is used as the key when the header has no k, and the
                            // send count is stored under that key.
                            String appkey = JsonUtil.getString(jsonObject.getJSONObject("header"), "k", "");
                            AgentUtils.logDebug("Network","解析出来的header里的appkey----------"+appkey);
                            increaseSendTimes(context,appkey);

                            KeyValueStore.remove(context, "Network_PP"); // 上报之后，要清除第一请求协议，第一请求应该是代表上一次
                            KeyValueStore.remove(context, "Network_ER"); // 上报之后，要清除错误原因
                            ConfigStore.put(context, "LastVersion", AgentConfig.getVersion()); // 保存版本号
                            if (deviceId != null) {
                                ConfigStore.put(context, "LastAID", deviceId);
                            }
                        } catch (Throwable e) {
                            AgentUtils.logDebug("Network", e.toString());
                        }
                        // The first success ends the loop; the remaining protocols are not tried.
                        break;
                    }

                    // 保存这一次错误信息
                    KeyValueStore.put(context, "Network_PP", protocol.getId());
                    KeyValueStore.put(context, "Network_ER", result.getMessage());
                } catch (Throwable e) {
                    // 忽略异常，继续尝试下一个协议
                }
            }
            // False when every protocol failed, threw or was null.
            return success;
        } catch (Throwable e) {
            AgentUtils.logError("Network", "", e);
        }
        return false;
    }

    /**
     * 加载上报协议，最多10种
     */
    public static void loadProtocols(Context context) {
        // Each digit position i of the flags string selects the protocol for slot i; flags 101
        // give slots 0 and 2 a protocol and no protocol for the other slots. Each call appends to
        // the shared list without clearing it.
        String appkey = "" + AgentConfig.getProtocolFlags(context);

        for (int i = 0; i < 10; i++) {
            Protocol protocol = createProtocol(context, appkey, i);
            if (protocol == null) {
                continue;
            }
            protocols.add(protocol);
        }
        AgentUtils.logDebug("Network", "共有" + protocols.size() + "个协议");
        // Set only after the list is built.
        appContext = context.getApplicationContext();
    }

    /**
     * 逐个发送本地缓存的数据
     */
    static public void sendStoredData() {
        AgentUtils.logDebug("Network", "get next Package");
        // Counts how often the call after a successful upload returns false during this run; the
        // count is never reset between packages.
        int netErrorCount = 0;//删除数据失败次数
        while (true) {
            //从本地读取数据
            byte[] bytes = ReportFacade.readData(appContext);
            // 读取文件为空时
            if (bytes.length <= 0) break;
            //从本地读取的数据进行转为Json
            JSONObject localFileObject = null;
            try {
                // A package that decodes to an empty object gets the same ReportFacade.isEnabled
                // call as a successful upload, and then the next package is read.
                String localSource = AgentUtils.decode(bytes);
                if(localSource.equals("{}")){
                    ReportFacade.isEnabled(appContext);
                    continue;
                }
                localFileObject = new JSONObject(localSource);
                AgentUtils.logDebug("QHStatAgent", "FileData: " + localFileObject.toString());
            } catch (Throwable t) {
                // A package that cannot be decoded or parsed is dumped, logged, given the same
                // isEnabled call, optionally reported as an error, and skipped.
                AgentUtils.logDebug("QHStatAgent", AgentUtils.dumpBytes(bytes));
                AgentUtils.logError("Network", "", t);
                ReportFacade.isEnabled(appContext);
                if (AgentUtils.matchesLevel(AgentConfig.getReportLevel(appContext), 2)) {
                    QHStatAgent.onError(appContext, AgentUtils.getStackTrace(t), "dcsdk");
                }
                continue;
            }
            try {
                //发送到Dc服务器
                boolean success = CachedDataUploader.uploadData(appContext, localFileObject);
                // A failed upload ends the whole drain and leaves the package in place, unless
                // performance level 2 is set, in which case processing goes on as if it had
                // succeeded.
                QHStatAgent.setUploadFailed(!success);
                //上报成功或处于调试模式时删除本地数据
                if (!success && !QHConfig.isPerformanceLevel(2)) return;
                //删除成功则继续发送下一份数据
                if (ReportFacade.isEnabled(appContext)) continue;
                //删除失败时，连续三次则删除文件，防止串数据
                AgentUtils.logDebug("Network", "上报成功，删除数据失败，失败次数为：" + (netErrorCount + 1));
                // The first two false results move to the next package; the third clears the whole
                // store and the loop ends.
                if (++netErrorCount < 3) continue;
                AgentUtils.logDebug("Network", "连续上报失败3次，删除文件");
                ReportFacade.clear(appContext);
            } catch (final Throwable t) {
                // An exception marks the upload as failed and ends the drain after this package.
                AgentUtils.logError("Network", "Got exception while trying to submit event data: "
                        + localFileObject.toString(), t);
                QHStatAgent.setUploadFailed(true);
            }
            break;
        }
    }

    /**
     * 创建上传方法
     */
    private static Protocol createProtocol(Context context, String appkey, int i) {
        if (appkey == null) {
            return null;
        }
        // An index at or past the end still throws inside substring and is caught, so the result
        // is null.
        if (appkey.length() < i) {
            return null;
        }

        Integer p = null;
        Protocol protocol = null;
        try {
            // Only the digit 1 yields a protocol; any other digit, or a non-digit character,
            // yields null.
            p = Integer.parseInt(appkey.substring(i, i + 1));
            if (p == 1) {
                protocol = ProtocolFactory.create(p);
            }
        } catch (Throwable e) { /* Eat it. */
        }

        return protocol;
    }

    public static boolean hasProtocols() {
        return protocols.size() != 0;
    }

    static String buildSignedContent(JSONObject object) throws Exception {
        // Builds a form-style body: the literal prefix p=sdk&content= followed by the encoded JSON
        // text.
        String content = object.toString();
        AgentUtils.logDebug("sendData", content);
        String value = "p=sdk&content=" + AgentUtils.encode(content);
        AgentUtils.logDebug("sendData", value);
        return value;
    }

    /**
     * Returns the same object it was given with its header completed in place; a null context or
     * null data is returned unchanged.
     */
    public static JSONObject attachHeader(Context context, JSONObject data) {
        // 解析已有头部信息，主要目的是处理点击事件应用处理
        if(context == null || data == null){
            return data;
        }
        try {
            String apiKey = AgentUtils.getAppKey(context);
            boolean isException = data.has("exception");
            // 点击事件，header已经存在，应该使用点击事件的头部
            JSONObject header = null;
            if (data.has("header")) {
                header = data.getJSONObject("header");
            }

            // 保证header使用点击事件的k
            if (header != null && header.has("k")) {
                // The header's own k takes precedence over the app key.
                apiKey = header.getString("k");
            }

            // 重建头部
            JSONObject newHeader = null;
            if (header == null) {
                // 设置默认的头部
                newHeader = ClientInfo.buildHeader(context, apiKey, isException);
                // 设置无header
                JsonUtil.put(newHeader, "noH", "1");

                if (newHeader != null) {
                    data.put("header", newHeader);
                }
            } else {
                // 保存事件中的头部
                if(isException){
                    ClientInfo.saveHeader(context, apiKey, header);
                }
            }
            final JSONObject finalHeader = newHeader == null ? header : newHeader;
            if(appContext == null){
                appContext = context.getApplicationContext();
            }
            try {
                // 更新send次数和进程线程id
                String appkey = finalHeader.getString("k");

                // 记录进程和线程
                String processThread = AgentUtils.formatProcessId(android.os.Process.myPid()) + "_"
                        + Thread.currentThread().getId();

                // tt carries the count before this send; uploadData increments it only after a
                // success, so a stored 4 sends tt 4 and then becomes 5.
                finalHeader.put("tt", CachedDataUploader.getSendTimes(appContext, appkey));
                // 记录到头部
                JsonUtil.put(finalHeader, "cpi", processThread);

            } catch (Throwable t) {
                // 更新发送次数和同进程id，异常
                if (AgentUtils.matchesLevel(AgentConfig.getReportLevel(appContext), 2)) {
                    QHStatAgent.onError(appContext, AgentUtils.getStackTrace(t), "dcsdk");
                }
                AgentUtils.logError("Network", "", t);
            }

            // 追加设备，2个小时只增加一次
            if (DateStore.isIntervalPassed(appContext, DateStore.SendTimeKey.LastSendTime.name(),
                    7200L)) {
                // 时间到达后，重置aid
                deviceId = QHDevice.getDeviceId(appContext, 1);
                // aid is added only after the interval passes, and since LastSendTime is updated
                // only after a successful send with aid, failed sends keep adding it. The if field
                // is 0 when the id matches LastAID ignoring case, otherwise 1, which includes the
                // first send when LastAID is empty.
                JsonUtil.put(finalHeader, "aid", deviceId);
                //用于标记是否是第一次发送或者 DeviceId是否一致
                String lastAid = ConfigStore.getString(appContext, "LastAID", "");
                //设备指纹号，1是不一样的，需要覆盖，0是相同的
                JsonUtil.put(finalHeader, "if", deviceId.equalsIgnoreCase(lastAid) ? 0 : 1);
            } else {
                // A null value keeps uploadData from updating LastSendTime and LastAID for sends
                // without aid.
                deviceId = null;
            }

            // Android特别定义的无线ip逻辑
            if (AgentUtils.matchesLevel(AgentConfig.getReportLevel(appContext), 0)) {
                // 记录最后一个ip
                String lastIp = KeyValueStore.getString(appContext, "LastIP", null);
                // LIP is whatever LastIP holds, or null when nothing is stored.
                JsonUtil.put(finalHeader, "LIP", lastIp);
            }
        } catch (Throwable t) {
            // Failures here are swallowed, so data may be returned with a partly built header.
            if (AgentUtils.matchesLevel(AgentConfig.getReportLevel(appContext), 2)) {
                QHStatAgent.onError(appContext, AgentUtils.getStackTrace(t), "dcsdk");
            }
        }
        return data;
    }

    /**
     * 实时上报
     */
    static public boolean reportRealtime(Context context, JSONObject data) {
        AgentUtils.logDebug("QHStatAgent","实时上报");
        //同步上报要锁文件
        FileLocker l = FileLocker.create(appContext,"report");
        try {
            l.lock();
            // The finally block still unlocks and closes the lock after this return.
            return uploadData(context, data);
        } catch (Throwable e) {
            AgentUtils.logError("Network", "", e);
        }finally {
            l.unlock();
            l.close();
        }
        // Reached only when locking or uploading throws.
        return false;
    }

}
