/*
 * Handles a tap on a pushed message on a worker thread. The incoming intent carries a type number,
 * a JSON payload and a JSON message record. onHandleIntent decodes both with Gson and, by type,
 * launches this app, a named activity or a URL view. Key/value pairs decoded from the payload's
 * parameter string go onto the launch intent as extras, and a local icon file named by the payload
 * is deleted after the launch. Each path fills a ReportReturnBean and hands it with the message
 * record to PushReporter; the private handle*Push methods hold the same three flows as standalone
 * methods.
 */
package com.zenlalio.message;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlalio.appdata.util.AppInfoHelper;
import com.zenlalio.message.notify.PushReporter;
import com.zenlalio.message.bean.DmpPushMsg;
import com.zenlalio.message.bean.PushstartActivityBean;
import com.zenlalio.message.bean.PushstartAppBean;
import com.zenlalio.message.bean.PushweblinkBean;
import com.zenlalio.message.bean.ReportReturnBean;
import com.zenlalio.message.bean.UserData;
import com.zenlalio.message.bean.UserListData;
import com.zenlalio.message.util.FileUtil;
import com.zenlalio.message.util.LogUtil;

import java.io.File;
import java.util.List;

public class MsgIntentService extends IntentService {
    /**
     * Set from the "msg_app_type" extra at the start of each onHandleIntent call. IntentService
     * handles queued intents one at a time on a single worker thread, so the field holds the type
     * of the intent currently being processed.
     */
    private int msgType;

    public MsgIntentService() {
        // The name given to the superclass becomes the name of the worker thread that
        // IntentService creates for onHandleIntent.
        super("MsgIntentService");
        LogUtil.debug("MSG", "MsgIntentService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        // Delegating to IntentService queues the intent for onHandleIntent on the worker thread
        // and keeps the superclass's restart behaviour.
        return super.onStartCommand(intent, flags, startid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Start-app flow: launches this package's launcher activity with the decoded extras and
     * reports the result. An exception during the launch is only printed, and the report that
     * follows still says success.
     */
    private void handleAppPush(Intent intent) {
        PushstartAppBean pb = null;
        // getExtras returns null for an intent with no extras; the NullPointerException that
        // follows is not caught in this method, so it reaches the caller.
        String strData = intent.getExtras().getString("msg_app_data");
        DmpPushMsg dmpPushMsg = null;
        pb = new Gson().fromJson(strData,PushstartAppBean.class);
            
        String strMsg = intent.getExtras().getString("msg_app_content");
        dmpPushMsg = new Gson().fromJson(strMsg,DmpPushMsg.class);

        ReportReturnBean rrb = new ReportReturnBean();
        // parms_value is itself a JSON string, decoded a second time by parseUserList into the
        // key/value list.
        UserListData uld = parseUserList(pb.getParms_value());
        List<UserData> udl = uld.getUserdataList();


        // needonline is compared as the exact text "true". Any other value, such as "false",
        // "TRUE" or an empty string, takes the else branch, which launches without checking the
        // network.
        if (dmpPushMsg.getNeedonline().equals("true")) {
            if(AppInfoHelper.isNetworkAvailable(MsgIntentService.this)) {
                try {
                    Intent data = this.getPackageManager().
                                        getLaunchIntentForPackage(this.getPackageName());
                    // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a
                    // Service context rather than from an Activity.
                    data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    applyUserData(data, udl);
                    startActivity(data);
                    // The icon is deleted only after startActivity returns normally. If the launch
                    // throws, the file stays on disk.
                    deleteIconFile(pb.getIconpicfilename());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                rrb.setStrResult("success");
                rrb.setReporttype("SUCCESS");
                rrb.setStrContent("push process success");
                // Click time is the current epoch time in milliseconds as a decimal string, for
                // example "1700000000000". It is set only on success reports.
                dmpPushMsg.setClicktime("" + System.currentTimeMillis());
                PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this );
                LogUtil.debug("MSG", "process successs");
            } else {
                // The no-network report is sent without a click time, and nothing is launched.
                rrb.setStrResult("failed");
                rrb.setReporttype("FAIL");
                rrb.setStrContent("faile because no network");

                PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this);
                LogUtil.debug("MSG", "process filed because no net");
            }
        } else {
            try {
                Intent data = this.getPackageManager().
                                    getLaunchIntentForPackage(this.getPackageName());
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applyUserData(data, udl);
                startActivity(data);
                deleteIconFile(pb.getIconpicfilename());
            } catch (Exception e) {
                e.printStackTrace();
            }

            rrb.setStrResult("success");
            rrb.setReporttype("SUCCESS");
            rrb.setStrContent("push process success");
            dmpPushMsg.setClicktime("" + System.currentTimeMillis());
            PushReporter.reportPushResult(dmpPushMsg, rrb, MsgIntentService.this);
            LogUtil.debug("MSG", "process successs");
        }
    }

    /**
     * Web-link flow: opens the payload URL with ACTION_VIEW so the system picks a handler for it.
     * The network check applies here whatever needonline says.
     */
    private void handleWeblinkPush(Intent intent) {
        PushweblinkBean pb = null;
        String strData = intent.getExtras().getString("msg_app_data");
        DmpPushMsg dmpPushMsg = null;
        pb = new Gson().fromJson(strData,PushweblinkBean.class);
            
        String strMsg = intent.getExtras().getString("msg_app_content");
        dmpPushMsg = new Gson().fromJson(strMsg,DmpPushMsg.class);
            
        // A payload that is missing or has no URL ends the method before any report is built or
        // sent.
        if (pb == null || TextUtils.isEmpty(pb.getUrl())) {
            return;
        }
        
        ReportReturnBean rrb = new ReportReturnBean();
        if(AppInfoHelper.isNetworkAvailable(MsgIntentService.this)) {
            try {
                LogUtil.debug("MSG", "MsgIntentService process weblink");
                Intent data = new Intent(Intent.ACTION_VIEW);
                LogUtil.debug("MSG", "web url is : "+pb.getUrl());
                // Uri.parse does not validate the text. If no installed activity can view the URI,
                // startActivity throws ActivityNotFoundException, which the catch below prints.
                data.setData(Uri.parse(pb.getUrl()));
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(data);
                deleteIconFile(pb.getIconpicfilename());
            } catch (Exception e) {
                e.printStackTrace();
            }

            rrb.setStrResult("success");
            rrb.setReporttype("SUCCESS");
            rrb.setStrContent("push process success");
            dmpPushMsg.setClicktime("" + System.currentTimeMillis());
            PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this );
            LogUtil.debug("MSG", "process successs");
        } else {
            rrb.setStrResult("failed");
            rrb.setReporttype("FAIL");
            rrb.setStrContent("faile because no network");
                
            PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this);
            LogUtil.debug("MSG", "process filed because no net");
        }
    }

    /**
     * Activity flow: starts an activity of this package, named by class in the payload, carrying
     * the decoded extras, then reports the result in the same way as the start-app flow.
     */
    private void handleActivityPush(Intent intent) {
        PushstartActivityBean pb = null;
        String strData = intent.getExtras().getString("msg_app_data");
        
        DmpPushMsg dmpPushMsg = null;
        pb = new Gson().fromJson(strData,PushstartActivityBean.class);
            
        String strMsg = intent.getExtras().getString("msg_app_content");
        dmpPushMsg = new Gson().fromJson(strMsg,DmpPushMsg.class);
            
        // A missing payload or an empty activity name returns without sending any report.
        if (pb == null || TextUtils.isEmpty(pb.getActivity())) {
            return;
        }
        
        ReportReturnBean rrb = new ReportReturnBean();
        UserListData uld = parseUserList(pb.getParms_value());
        List<UserData> udl = uld.getUserdataList();
        
        if (dmpPushMsg.getNeedonline().equals("true")) {
            if(AppInfoHelper.isNetworkAvailable(MsgIntentService.this)) {
                try {
                    Intent data = new Intent(Intent.ACTION_VIEW);
                    applyUserData(data, udl);
                    // setClassName with this context fixes the component inside this app's
                    // package. The explicit component decides the target, so ACTION_VIEW does not
                    // affect which activity opens. A class that is not a declared activity makes
                    // startActivity throw, and that exception is only printed.
                    data.setClassName(this, pb.getActivity());
                    data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(data);
                    deleteIconFile(pb.getIconpicfilename());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                rrb.setStrResult("success");
                rrb.setReporttype("SUCCESS");
                rrb.setStrContent("push process success");
                dmpPushMsg.setClicktime("" + System.currentTimeMillis());
                PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this );
                LogUtil.debug("MSG", "process successs");
            } else {
                rrb.setStrResult("failed");
                rrb.setReporttype("FAIL");
                rrb.setStrContent("faile because no network");
                
                PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this);
                LogUtil.debug("MSG", "process filed because no net");
            }
        } else {
            try {
                Intent data = new Intent(Intent.ACTION_VIEW);
                applyUserData(data, udl);
                data.setClassName(this, pb.getActivity());
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(data);
                deleteIconFile(pb.getIconpicfilename());
            } catch (Exception e) {
                e.printStackTrace();
            }
            rrb.setStrResult("success");
            rrb.setReporttype("SUCCESS");
            rrb.setStrContent("push process success");
            dmpPushMsg.setClicktime("" + System.currentTimeMillis());
            PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this );
            LogUtil.debug("MSG", "process successs");
        }
    }

    /**
     * Copies each UserData pair onto the intent as a String extra and returns the same intent.
     * Entries with a null key are skipped; a null value is still stored under its key. With
     * duplicate keys the later entry wins because putExtra overwrites, so [a=1, a=2] leaves a=2. A
     * null intent, or a null or empty list, changes nothing.
     */
    private static Intent applyUserData(Intent data, List<UserData> udl) {
        if (data != null && udl != null && udl.size() > 0) {
            for(int i=0; i < udl.size(); i++) {
                UserData ud = udl.get(i);
                String key = ud.getKey();
                String value = ud.getValue();
                
                if (key != null)
                    data.putExtra(key, value);
            }
        }
        return data;
    }
    
    /**
     * Deletes the path through FileUtil.deleteFile3 only when it is non-empty and the file exists.
     * Any exception is printed and swallowed, so a failed delete never stops the report that
     * follows.
     */
    private static void deleteIconFile(String strFile) {
        try {
            if (!TextUtils.isEmpty(strFile)
                    && new File(strFile).exists())
                new FileUtil().deleteFile3(strFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Decodes the parameter JSON into UserListData. It returns null both for a null or empty
     * string and when Gson throws on malformed JSON, so a null result does not say which of these
     * happened.
     */
    private static UserListData parseUserList(String json) {
        try {
            UserListData lud = null;
            if (!TextUtils.isEmpty(json))
               lud = new Gson().fromJson(json,UserListData.class);
            return lud;
        } catch (Exception e) {
            return null;
        }
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        try{
            // IntentService passes a null intent when the system restarts the service after its
            // process has gone away; such calls do nothing.
            if (intent == null) {
                return;
            }
            
            // getInt returns 0 when the key is absent, and 0 matches no case below.
            msgType = intent.getExtras().getInt("msg_app_type");

            LogUtil.debug("MSG", "MsgIntentService onHandleIntent()");
            
            // These locals are declared once for the whole switch. Each case fills only the ones
            // its message type needs.
            PushstartAppBean pb = null;
            PushstartActivityBean pBean = null;
            PushweblinkBean pBeanb = null;
            DmpPushMsg dmpPushMsg = null;
            List<UserData> udl = null;
            ReportReturnBean rrb = null; 
            switch(msgType) {
            case 100:
                // strData, strMsg and uld are declared in this case and reassigned in later ones,
                // because every case of a switch shares one block scope.
                String strData = intent.getExtras().getString("msg_app_data");
                pb = new Gson().fromJson(strData,PushstartAppBean.class);

                String strMsg = intent.getExtras().getString("msg_app_content");
                dmpPushMsg = new Gson().fromJson(strMsg,DmpPushMsg.class);

                rrb = new ReportReturnBean();

                UserListData uld = parseUserList(pb.getParms_value());
                // A null parse result, from an empty or malformed parameter string, gives a null
                // udl. applyUserData then adds no extras.
                udl = uld != null ? uld.getUserdataList() : null;


                if (dmpPushMsg.getNeedonline().equals("true")) {
                    if(AppInfoHelper.isNetworkAvailable(MsgIntentService.this)) {
                        try {
                            // getLaunchIntentForPackage returns null when the package has no
                            // launcher activity. The NullPointerException on the next line is then
                            // caught below and reported as a failure.
                            Intent data = this.getPackageManager().
                                                getLaunchIntentForPackage(this.getPackageName());
                            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            applyUserData(data, udl);
                            startActivity(data);
                            deleteIconFile(pb.getIconpicfilename());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only this path reports a failed launch. The break leaves the whole
                            // switch, so the success report below is skipped.
                            rrb.setStrResult("failed");
                            rrb.setReporttype("FAIL");
                            rrb.setStrContent("push process failed");
                            PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this);
                            break;
                        }

                        rrb.setStrResult("success");
                        rrb.setReporttype("SUCCESS");
                        rrb.setStrContent("push process success");
                        dmpPushMsg.setClicktime("" + System.currentTimeMillis());
                        PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this );
                        LogUtil.debug("MSG", "process successs");
                    } else {
                        rrb.setStrResult("failed");
                        rrb.setReporttype("FAIL");
                        rrb.setStrContent("faile because no network");
                        
                        PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this);
                        LogUtil.debug("MSG", "process filed because no net");
                    }
                } else {
                    // When needonline is not "true", the app launches without a network check.
                    // Here a launch exception is only printed, and the success report is still
                    // sent.
                    try {
                        Intent data = this.getPackageManager().
                                            getLaunchIntentForPackage(this.getPackageName());
                        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        applyUserData(data, udl);
                        startActivity(data);
                        deleteIconFile(pb.getIconpicfilename());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    rrb.setStrResult("success");
                    rrb.setReporttype("SUCCESS");
                    rrb.setStrContent("push process success");
                    dmpPushMsg.setClicktime("" + System.currentTimeMillis());
                    PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this );
                    LogUtil.debug("MSG", "process successs");
                }
                
                
                break;
            case 101:
                strData = intent.getExtras().getString("msg_app_data");
                
                dmpPushMsg = null;
                pBean = new Gson().fromJson(strData,PushstartActivityBean.class);
                
                strMsg = intent.getExtras().getString("msg_app_content");
                dmpPushMsg = new Gson().fromJson(strMsg,DmpPushMsg.class);
                
                // A missing or empty activity name ends this case without any report.
                if (pBean == null || TextUtils.isEmpty(pBean.getActivity())) {
                    break;
                }
                
                rrb = new ReportReturnBean();
                uld = parseUserList(pBean.getParms_value());
                 udl = uld.getUserdataList();
                
                // The same exact-text "true" rule decides whether the network is checked before
                // the activity starts.
                if (dmpPushMsg.getNeedonline().equals("true")) {
                    if(AppInfoHelper.isNetworkAvailable(MsgIntentService.this)) {
                        try {
                            Intent data = new Intent(Intent.ACTION_VIEW);
                            applyUserData(data, udl);
                            // The component is set after the extras; both only need to be on the
                            // intent before startActivity.
                            data.setClassName(this, pBean.getActivity());
                            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(data);
                            deleteIconFile(pBean.getIconpicfilename());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        rrb.setStrResult("success");
                        rrb.setReporttype("SUCCESS");
                        rrb.setStrContent("push process success");
                        dmpPushMsg.setClicktime("" + System.currentTimeMillis());
                        PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this );
                        LogUtil.debug("MSG", "process successs");
                    } else {
                        rrb.setStrResult("failed");
                        rrb.setReporttype("FAIL");
                        rrb.setStrContent("faile because no network");
                        
                        PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this);
                        LogUtil.debug("MSG", "process filed because no net");
                    }
                } else {
                    try {
                        Intent data = new Intent(Intent.ACTION_VIEW);
                        applyUserData(data, udl);
                        data.setClassName(this, pBean.getActivity());
                        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(data);
                        deleteIconFile(pBean.getIconpicfilename());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rrb.setStrResult("success");
                    rrb.setReporttype("SUCCESS");
                    rrb.setStrContent("push process success");
                    dmpPushMsg.setClicktime("" + System.currentTimeMillis());
                    PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this );
                    LogUtil.debug("MSG", "process successs");
                }
                
                
                break;
            case 102:
                strData = intent.getExtras().getString("msg_app_data");
                
                dmpPushMsg = null;
                pBeanb = new Gson().fromJson(strData,PushweblinkBean.class);
                
                strMsg = intent.getExtras().getString("msg_app_content");
                dmpPushMsg = new Gson().fromJson(strMsg,DmpPushMsg.class);
                
                // A payload without a URL ends the case silently, before a ReportReturnBean is
                // even created.
                if (pBeanb == null || TextUtils.isEmpty(pBeanb.getUrl())) {
                    break;
                }
                
                rrb = new ReportReturnBean();
                
                // Web links are always gated on connectivity, regardless of needonline. An offline
                // result is reported as FAIL without a click time.
                if(AppInfoHelper.isNetworkAvailable(MsgIntentService.this)) {
                    try {
                        LogUtil.debug("MSG", "MsgIntentService process weblink");
                        Intent data = new Intent(Intent.ACTION_VIEW);
                        LogUtil.debug("MSG", "web url is : "+pBeanb.getUrl());
                        data.setData(Uri.parse(pBeanb.getUrl()));
                        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(data);
                        deleteIconFile(pBeanb.getIconpicfilename());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    rrb.setStrResult("success");
                    rrb.setReporttype("SUCCESS");
                    rrb.setStrContent("push process success");
                    // The click time is stamped on the decoded message record just before it is
                    // handed to PushReporter.
                    dmpPushMsg.setClicktime("" + System.currentTimeMillis());
                    PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this );
                    LogUtil.debug("MSG", "process successs");
                } else {
                    rrb.setStrResult("failed");
                    rrb.setReporttype("FAIL");
                    rrb.setStrContent("faile because no network");
                    
                    PushReporter.reportPushResult(dmpPushMsg, rrb,MsgIntentService.this);
                    LogUtil.debug("MSG", "process filed because no net");
                }
                
                break;                  
            }
            

        } catch (Exception e) {
            // Exceptions are only printed here; the service keeps running and processes the next
            // queued intent.
            e.printStackTrace();
        }
    }

}
