/*
 * Hosts a panel of recommended apps that the user can close and restore, plus a button that opens
 * the app named by HOT_APP_PACKAGE_NAME. Construction creates the event logger, inflates the
 * layout, records whether that app is installed and its version code, and wires the buttons. It
 * then shows either the closed-panel placeholder or the bound list, according to the closed flag
 * kept by BussinessConfigOperator. Closing goes through a reason dialog that logs the choice and
 * shows the placeholder; restoring rebinds the list and clears the flag. Tapping an item opens
 * that app's detail page when its version is high enough, and otherwise the library's own detail
 * screen.
 */
package com.os360.dotstub.views;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.R;
import com.os360.dotstub.appoperation.AppActiveStateHelper;
import com.os360.dotstub.config.operator.BussinessConfigOperator;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.excetions.DotStubDownloadUINoToDownDataException;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.ui.RecommendationOperatorDialog;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;
import com.os360.dotstub.views.viewadapter.ListViewDataCallbackAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendationView extends RelativeLayout {

    private static final String HOT_APP_PACKAGE_NAME = "com.dalrira.cloudfolder";
    private static final String PACKAGE_INSTALLER_PKG = "com.android.packageinstaller";

    private static final int NEED_VERSION_CODE_CLOUDFOLDER = 59;//云基座支持详情页跳转所需的最低版本号

    /**
     * Assigned in initView; initData runs before that and so works from its own parameter, not
     * from this field.
     */
    Context context;
    DotActorQDAS qdas;
    /**
     * Package the list queries; when empty, initListView uses DotStub.CACHE_BULL_PKG_BY_CPE_QUERY
     * instead.
     */
    private String packageName;
    private final static String SOURCE_CONNECT_STR = "#APPdetails";

    /**
     * Filled only by checkCloudForlderAPP during construction, so every later click reads the
     * state as it was when the view was built.
     */
    boolean isIntallCloudFolder;
    int versionCodeCloudFolder;//记录云基座版本号

    private static final String TAG = "RecommendationView";

    /**
     * Built in initView; the order of the entries matches the indexes 0, 1 and 2 handled by the
     * switch in showRecommendationOperatorDialog.
     */
    private String[] recommendationOperatorDialogItems = null;
    private View avdClosedView;
    private TextView avdRecoverBtn;
    private TextView closeRecommendationBtn;
    private boolean isAdvClosed = false;
    private TextView viewCenterMore;
    /**
     * Bound lazily by initListView and stays null while the panel starts closed, which is why
     * avdClosedUITSwitch and both refresh methods check it for null.
     */
    private DownloadListView mListView;

    public RecommendationView(Context context) {
        super(context);
        initData(context);
        initView(context);
    }

    public RecommendationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initView(context);
    }

    public RecommendationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
        initView(context);
    }

    /**
     * Asks why the recommendations are being closed. In the AlertDialog branch indexes 0 and 1 log
     * reason 1, and only index 2 also stores the closed flag. In the custom dialog the three
     * choices log reasons 1, 2 and 3, and the last one stores the flag. Either way the placeholder
     * replaces the list.
     */
    final void showRecommendationOperatorDialog() {
        //API 23以上使用系统AlertDialog，否则使用自定义对话框
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dot_stub_recommendation_operator_dialog_title)
                    .setItems(recommendationOperatorDialogItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into recommendationOperatorDialogItems.
                            switch (which) {
                                case 0:
                                case 1:
                                    qdas.dotAdvClose(1);
                                    avdClosedUITSwitch(true);
                                    break;
                                case 2:
                                    BussinessConfigOperator.getConfigOperator(context).setAdvClosed();
                                    qdas.dotAdvClose(1);//暂不区分
                                    avdClosedUITSwitch(true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).create().show();

        } else {
            new RecommendationOperatorDialog(context).showDialog(new RecommendationOperatorDialog.RecommendationOperatorDialogClickLisener() {
                @Override
                public void chooseDataRepeat() {
                    qdas.dotAdvClose(1);
                    avdClosedUITSwitch(true);
                }

                @Override
                public void chooseDataNet() {
                    qdas.dotAdvClose(2);
                    avdClosedUITSwitch(true);
                }

                @Override
                public void chooseClose() {
                    qdas.dotAdvClose(3);
                    avdClosedUITSwitch(true);
                    BussinessConfigOperator.getConfigOperator(context).setAdvClosed();
                }
            });
        }
    }

    /**
     * Runs before initView so that qdas exists before any click handler that initView installs can
     * use it.
     */
    private void initData(Context context) {
        qdas = new DotActorQDAS(context, null);
    }

    private void initView(final Context context) {
        this.context = context;
        // Passing true attaches the inflated views to this layout, so bindView can find them with
        // findViewById.
        LayoutInflater.from(this.context).inflate(R.layout.dot_stub_recommendation_view, this, true);

        // Read before any view is set up; the branch at the end of initView uses it to choose
        // between the list and the placeholder.
        isAdvClosed = BussinessConfigOperator.getConfigOperator(this.context).isAdvClosed();

        viewCenterMore = bindView(R.id.install_down_ui_center_more);
        // Must run before the isIntallCloudFolder check below, which reads the two fields it
        // fills.
        checkCloudForlderAPP();//检查云基座APP
        if (isIntallCloudFolder) {
            viewCenterMore.setVisibility(VISIBLE);
            viewCenterMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Newer versions are opened by a deep link that carries a Base64 JSON params
                    // argument; older ones are started through an explicit component and action
                    // with a plain source extra.
                    if (versionCodeCloudFolder >= NEED_VERSION_CODE_CLOUDFOLDER) {
                        try {
                            JSONObject params = new JSONObject();
                            params.put("source", PACKAGE_INSTALLER_PKG + "#" + "more");
                            // URL_SAFE uses - and _ in place of + and / so the encoded value can
                            // sit in the query string.
                            String str = Base64.encodeToString(params.toString().getBytes(), Base64.URL_SAFE);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("os-cf://cloudfolder/index/" + "?params=" + str));
                            // NEW_TASK allows starting the activity from a context that may not be
                            // an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, " startActivity error " + e.getMessage());
                        }

                    } else {
                        try {
                            Intent thirdIntent = new Intent("com.dalrira.cloudfolder.thirdpart.ACTION_STARTUP");
                            thirdIntent.putExtra("source", PACKAGE_INSTALLER_PKG);
                            thirdIntent.setComponent(new ComponentName(HOT_APP_PACKAGE_NAME, "com.dalrira.cloudfolder.activities.LauncherActivity"));
                            context.startActivity(thirdIntent);
                        } catch (Exception e) {
                            Log.e(TAG, " startActivity error " + e.getMessage());
                        }
                    }
                }
            });
        } else {
            viewCenterMore.setVisibility(INVISIBLE);
        }

        recommendationOperatorDialogItems = new String[]{
                this.context.getString(R.string.dot_stub_recommendation_operator_dialog_item_cause_repeat),
                this.context.getString(R.string.dot_stub_recommendation_operator_dialog_item_cause_datanet),
                this.context.getString(R.string.dot_stub_recommendation_operator_dialog_item_cause_close)
        };


        // Opens the reason dialog; the button is hidden while the placeholder shows.
        closeRecommendationBtn = bindView(R.id.dot_stub_recommednation_btn_close);
        closeRecommendationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecommendationOperatorDialog();
            }
        });

        avdRecoverBtn = bindView(R.id.dot_stub_down_querry_adv_close_recover_btn);
        avdRecoverBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查网络，若无网，toast提示，不继续
                //若有网，恢复广告并重新加载列表
                NetStatuChangedBroadCast netState = new NetStatuChangedBroadCast();
                if (1 > netState.getNetworkType()) {
                    Toast.makeText(RecommendationView.this.context, R.string.dot_stub_downloadlist_nowifi_hint, Toast.LENGTH_SHORT).show();
                } else {
                    // If the panel started closed, mListView is still null here, so
                    // avdClosedUITSwitch skips it and initListView then binds the list and shows
                    // it.
                    qdas.dotAdvRecover(2);//暂不区分
                    avdClosedUITSwitch(false);
                    initListView();
                    BussinessConfigOperator.getConfigOperator(RecommendationView.this.context).recoverAdv();
                }
            }
        });


        if (isAdvClosed) {
            //此时无联网操作
            new DotActorQDAS(this.context, null).dotBullQueryAdvAllow(0);
            avdClosedUITSwitch(true);
        } else {
            new DotActorQDAS(this.context, null).dotBullQueryAdvAllow(1);
            initListView();
        }
    }

    private void executeByPackageName(String name) {
        packageName = name;
        initListView();
    }

    /**
     * Toggles between the placeholder and the list with its close button. The placeholder view is
     * looked up once and cached, and the list is touched only once it has been bound.
     */
    final void avdClosedUITSwitch(boolean isShow) {
        if (avdClosedView == null) {
            avdClosedView = bindView(R.id.dot_stub_down_querry_adv_close_bg);
        }
        if (isShow) {
            avdClosedView.setVisibility(VISIBLE);
            closeRecommendationBtn.setVisibility(INVISIBLE);
            if (mListView != null) {
                mListView.setVisibility(INVISIBLE);
            }
        } else {
            avdClosedView.setVisibility(INVISIBLE);
            closeRecommendationBtn.setVisibility(VISIBLE);
            if (mListView != null) {
                mListView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Binds the list on the first call, makes it visible, and installs a new callback listener on
     * every call before starting a query for packageName, or DotStub.CACHE_BULL_PKG_BY_CPE_QUERY
     * when that is empty.
     */
    final void initListView() {

        if (mListView == null) {
            mListView = bindView(R.id.down_listView);
        }
        mListView.setVisibility(VISIBLE);
        mListView.buildListViewDataCallbackAdapterListener(new ListViewDataCallbackAdapter.ListViewDataCallbackAdapterListener() {

            @Override
            public void onPreStart(int position) {

            }

            @Override
            public void onProgressMB(int position, String progressStr, int progress) {

            }

            @Override
            public void onDownComplete(int position) {

            }

            @Override
            public void onSuspend(int position) {

            }

            @Override
            public void onInstallStart(int position) {

            }

            @Override
            public void onInstallComplete(int position) {

            }

            @Override
            public void onInstallFail(int position) {

            }

            @Override
            public void errDownSpaceNotEnough(long spaceNeed) {
                showSpaceNotEnoughTips();
            }

            @Override
            public void onClick(int position, DotStub.DataBuilder.DataInfo dataInfo) {
                // A missing item or an empty dataJson ends the click without opening anything.
                if (null == dataInfo) {
                    Log.d(TAG, "[itemclick][DataInfo is null]");
                    return;
                }
                String dataJson = dataInfo.dataJson;
                if (null == dataJson || dataJson.length() == 0) {
                    return;
                }
                
                Log.e(TAG, "[isIntallCloudFolder]" + isIntallCloudFolder + "[versionCodeCloudFolder]" + versionCodeCloudFolder);
                
                if (isIntallCloudFolder && versionCodeCloudFolder >= NEED_VERSION_CODE_CLOUDFOLDER) {//若安装了云基座则跳转其详情页
                    Log.d(TAG, "[APP_CLOUDFOLDER][go to detail]");
                    try {
                        // Malformed dataJson throws here and lands in the catch below, so no page
                        // is opened.
                        JSONObject obj = new JSONObject(dataJson);
                        JSONObject params = new JSONObject();
                        params.put("source", PACKAGE_INSTALLER_PKG + SOURCE_CONNECT_STR);
                        params.put("id_mark", "pkg");
                        params.put("app_id", dataInfo.packageName);
                        // Optional fields are copied only when present, since opt returns null for
                        // a missing key.
                        if (null != obj && null != obj.opt("adv_source")) {
                            params.put("data_source", obj.opt("adv_source"));
                        }
                        if (null != obj && null != obj.opt("category")) {
                            params.put("category", obj.opt("category"));
                        }
                        if (null != obj && null != obj.opt("is_ad")) {
                            params.put("is_ad", obj.opt("is_ad"));
                        }
                        params.put("app_name", dataInfo.showName);
                        params.put("download_url", dataInfo.downUrl);
                        if (null != obj && null != obj.opt("track")) {
                            // Only the first track entry is passed, as a JSON string under
                            // behavior; getJSONArray throws when track is not an array, which
                            // cancels the whole jump.
                            JSONArray trackArray = obj.getJSONArray("track");
                            if (null != trackArray && trackArray.length() > 0) {
                                params.put("behavior", trackArray.getJSONObject(0).toString());
                            }
                        }
                        String str = Base64.encodeToString(params.toString().getBytes(), Base64.URL_SAFE);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("os-cf://cloudfolder/app_details/display" + "?params=" + str));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.d(TAG, "[startActivity][err]" + e.getMessage());
                    }
                } else {
                    try {
                        // Used when the app is missing or older than the required version; the
                        // library opens its own detail screen for dataInfo.
                        DotStub.getInstance(context).startDownloadAppDetailsActivity((Context) context, dataInfo);
                    } catch (DotStubDownloadUINoToDownDataException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mListView.buildDownPackageName(TextUtils.isEmpty(packageName) ? DotStub.CACHE_BULL_PKG_BY_CPE_QUERY : packageName);
    }

    final void showSpaceNotEnoughTips() {
        Toast.makeText(context, context.getText(R.string.toast_not_space), Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing until the list has been bound, for example when the panel started closed and
     * was never restored.
     */
    public void refreshQueryByPackageName(String name) {
        if (mListView == null) {
            return;
        }
        mListView.buildDownPackageName(name);
    }

    public void refreshQueryByPid(String pid) {
        // While the panel is closed the list is unbound and no query is made.
        if (mListView == null) {
            return;
        }
        mListView.buildDownPackageNameByPid(pid);
    }

    /**
     * Records the installed state and version code of the HOT_APP_PACKAGE_NAME app through
     * AppActiveStateHelper; both are read by the center button and by item clicks.
     */
    private void checkCloudForlderAPP() {

        AppActiveStateHelper stateHelper = new AppActiveStateHelper(context);
        isIntallCloudFolder = stateHelper.isAppInstalled(HOT_APP_PACKAGE_NAME);
        versionCodeCloudFolder = stateHelper.getAppVersionCode(HOT_APP_PACKAGE_NAME);

    }

    /**
     * Unchecked cast: the type at the call site decides T, so a mismatched id fails with
     * ClassCastException at the assignment, not here.
     */
    private <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }
}
