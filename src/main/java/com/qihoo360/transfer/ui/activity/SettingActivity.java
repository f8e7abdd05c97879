/*
 * Builds a settings screen with three toggle rows (splash flash, automatic install, save to SD
 * card). Each row is an ItemContentView that reads its starting state from TransferSettingCenter
 * or the accessibility manager and reports changes through one shared listener, which tells the
 * rows apart by the checkbox tag. Checking the install row opens a dialog that leads to the system
 * accessibility settings, and onResume re-reads the service state when the user comes back.
 * Unchecking the save row on API 22+ asks for a document tree through ACTION_OPEN_DOCUMENT_TREE;
 * onActivityResult passes the granted URI to updateDirectoryEntries, which probes it with
 * createFile and then walks a TransferData path under it. Cancelling the dialog or failing the
 * SD-root check sets the save checkbox back to checked.
 */
package com.qihoo360.transfer.ui.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.filebrowser.common.util.TextUtils;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferSettingCenter;
import com.qihoo360.transfer.util.Utils;
import com.dalrira.android.app.QKAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.Util;

public class SettingActivity extends BaseActivity {
    /**
     * Each row's checkbox carries one of these type codes as its tag, and the shared listener's
     * switch acts only on these values, so they must stay distinct.
     */
    final private int Item_Type_Flash        = 1001 ;
    final private int Item_Type_Install      = 1002 ;
    final private int Item_Type_Save         = 1003 ;
    private RelativeLayout menu_back;
    private TextView menu_title;
    /**
     * 闪屏布局
     */
    private ItemContentView flashView;
    /**
     * Dialog callbacks and onResume read these row fields, guarding against null before
     * initContentView has run.
     */
    ItemContentView installView;
    ItemContentView saveView;

    /**
     * onActivityResult matches this request code to recognise the directory picker's result.
     */
    private final int REQUEST_CODE_OPEN_DIRECTORY = 1011;
    /**
     * Holds the tree URI from the latest picker result; it is set only after the tree document id
     * resolves, so it may be null or still hold an earlier pick.
     */
    Uri mCurrentDirectoryUri = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏系统标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        setContentView(R.layout.activity_setting);
        // Both init methods look up views, so they must run after setContentView.
        initContentView();
        initNavBarView();
    }

    @Override
    protected void onResume() {
        // Re-syncs the install toggle after returning from the accessibility settings.
        // setChecked(true) fires the listener, which calls showInstallAppServicesDialog; it finds
        // the service enabled and shows nothing.
        if (installView != null) {
            installView.checkBox.setChecked(checkInstallAppServiceOpen());
        }
        super.onResume();
    }

    private void initContentView() {
        flashView   = new ItemContentView(R.id.flash_layout,      Item_Type_Flash, false);
        // The third argument is isHide: the install row is hidden when Utils().isSupportInstall()
        // returns true, and the save row is hidden when hadSdCard() is false. The flash row is
        // always shown.
        installView = new ItemContentView(R.id.install_layout,    Item_Type_Install, new Utils().isSupportInstall());
        saveView    = new ItemContentView(R.id.save_layout,       Item_Type_Save, !hadSdCard());
    }

    /**
     * load导航栏布局
     */
    private void initNavBarView() {
        //主界面返回按钮
        menu_back = (RelativeLayout)findViewById(R.id.menu_bar_acv);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //标题
        menu_title = (TextView)findViewById(R.id.menu_title);
        menu_title.setText(R.string.setting_info);

    }

    /**
     * 是否有外置SD卡（8.0以下且非海外设备）。
     */
    final boolean hadSdCard() {
        // Returns true only when the API level is below 26, Utils does not report the device as
        // abroad, and FileUtils lists at least one non-internal storage path. On API 26+ it always
        // returns false, which also hides the save row.
        boolean hasSdCard   = false;
        if (Build.VERSION.SDK_INT < 26 && !Utils.isDeviceAbroad()) {
            List<String> sps    = FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());
            if (null != sps && sps.size() >= 1) {
                hasSdCard   = true;
            }
        }
        return hasSdCard;
    }

    /**
     * 显示项 .
     */
    public class ItemContentView {
        /**
         * Binds one row's checkbox, title and description views, found inside the row layout
         * passed to the constructor.
         */
        public CheckBox     checkBox;
        public TextView     tvContent;
        public TextView     tvTitle;
        CheckBox.OnCheckedChangeListener checkedChangeListener;
        final SettingActivity activity = SettingActivity.this;

        /**
         * The listener is created first, but it is attached only after initTextByType has set the
         * starting checked state, so those first setChecked calls neither write settings nor open
         * dialogs.
         */
        public ItemContentView(int layoutId, int type, boolean isHide) {
            checkedChangeListener   = new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String content  = null;
                    // Unboxes the Integer tag the constructor stored, which picks the branch for
                    // this row.
                    switch ((int)buttonView.getTag()) {
                        case Item_Type_Flash:
                            // The flash row persists the checkbox state directly with no
                            // confirmation.
                            TransferSettingCenter.getInstance().setFlashSwitch(checkBox.isChecked());
                            break;
                        case Item_Type_Install:
                            // Only checking the box does anything here. Unchecking leaves the
                            // service as it is, and onResume later sets the box back to the real
                            // service state.
                            if (checkBox.isChecked())
                                showInstallAppServicesDialog();
                            break;
                        case Item_Type_Save:
                            if (checkBox.isChecked()) {
                                content =  getString(R.string.intent_item_save_save);
                            } else {
                                // Unchecking with no SD card shows a toast, re-checks the box and
                                // persists true, then returns. The setChecked(true) call re-enters
                                // this listener on the checked branch, which sets the text and
                                // persists true again.
                                if (!hadSdCard()) {
                                    Toast.makeText(getApplicationContext(), R.string.tips_save_sdcard_no, Toast.LENGTH_SHORT).show();
                                    checkBox.setChecked(true);
                                    TransferSettingCenter.getInstance().setIsSaveSdSwitch(true);
                                    return;
                                }
                                // On API 22+ the authorization dialog opens, while the code below
                                // still persists false and shows the not-saved text as the new
                                // state.
                                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                                    showSaveSiteDialog();
                                content =  getString(R.string.intent_item_save_no);
                            }
                            // Runs for both the checked branch and the unchecked-with-SD branch,
                            // so the stored switch always matches the box after this point.
                            TransferSettingCenter.getInstance().setIsSaveSdSwitch(checkBox.isChecked());
                            try {
                                tvContent.setText(content);
                            } catch (Throwable eSave) {
                                Log.e("SettingActivity", "[checkedChangeListener][Throwable]" + eSave);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

            // layoutId must belong to the activity's content view, and that layout must contain
            // cb_setting, tv_setting and tv_title_setting.
            View currentView = findViewById(layoutId);

            checkBox        = (CheckBox) currentView.findViewById(R.id.cb_setting);
            tvContent       = (TextView) currentView.findViewById(R.id.tv_setting);
            tvTitle         = (TextView) currentView.findViewById(R.id.tv_title_setting);
            initTextByType(type);
            //tag记录条目类型，供监听器区分。
            checkBox.setTag(type);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            // GONE removes the row from layout, not just from view, so the rows below it move up.
            if (isHide)
                currentView.setVisibility(View.GONE);
        }

        /**
         * 通过类型来初始化文字内容。
         * @param type
         */
        private void initTextByType(int type) {
            // An unknown type leaves both texts as empty strings and the checkbox untouched.
            String title    = "";
            String content  = "";
            switch (type) {
                case Item_Type_Flash:
                    title   = getString(R.string.menu_bar_flash);
                    checkBox.setChecked(TransferSettingCenter.getInstance().getFlashSwitch());
                    content = getString(R.string.context_flash);
                    break;
                case Item_Type_Install:
                    title               = getString(R.string.setting_auto_install_item);
                    content             = getString(R.string.menu_auto_install_tips);
                    checkBox.setChecked(checkInstallAppServiceOpen());
                    break;
                case Item_Type_Save:
                    checkBox.setChecked(TransferSettingCenter.getInstance().isIsSaveSdSwitch());
                    title               = getString(R.string.setting_intent_item);
                    // The description matches the stored switch: the save text when checked, the
                    // not-saved text otherwise.
                    content             =  checkBox.isChecked() ? getString(R.string.intent_item_save_save) : getString(R.string.intent_item_save_no);
                    break;
                default:
                    break;
            }
            tvTitle.setText(title);
            tvContent.setText(content);
        }
    }

    /**
     * 创建文件夹
     * @param rootUri sd卡的路径
     */
    private void createFile(Uri rootUri) {
        // Checks whether the picked tree is the SD card root. It creates a directory named after
        // the current time in milliseconds at the tree root, then looks for a folder of that name
        // directly under the first removable path FileUtils lists. For example, a name N and a
        // root /storage/ABCD-1234 are checked as /storage/ABCD-1234/N.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            if (rootUri != null) {
                Uri newDirectoryUri = null;
                // A millisecond timestamp name keeps the probe directory from matching an existing
                // entry.
                String name = "" + System.currentTimeMillis();
                try {
                    ContentResolver resolver = getContentResolver();
                    final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(rootUri,
                            DocumentsContract.getTreeDocumentId(rootUri));
                    newDirectoryUri = DocumentsContract.createDocument(resolver, documentUri,
                            DocumentsContract.Document.MIME_TYPE_DIR, name);
                    // Creating and then deleting 1.txt tests write access. Any failure in this
                    // block is swallowed, and newDirectoryUri stays null if the directory itself
                    // could not be created.
                    Uri probeFileUri = DocumentsContract.createDocument(resolver, documentUri, "*/*", "1.txt");
                    DocumentsContract.deleteDocument(resolver, probeFileUri);

                } catch (Throwable e) {
                }

                // Only the first listed removable path is compared.
                List<String> sps    = FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());
                if (null != sps && sps.size() >=1 ) {
                    String fullPath = sps.get(0) + File.separator + name;
                    File file   = new File(fullPath);
                    // A missing folder or a null directory URI means the tree is not the SD root.
                    // The probe directory is removed (errors ignored), a toast asks the user to
                    // pick again, and re-checking the box makes the listener persist true.
                    if (!file.exists() || newDirectoryUri == null) {
                        try {
                            DocumentsContract.deleteDocument(getContentResolver(), newDirectoryUri);
                        } catch (Throwable e) {

                        }
                        Toast.makeText(getApplicationContext(), "非SD卡根目录，请重新选择！", Toast.LENGTH_SHORT).show();
                        if (saveView != null) {
                            saveView.checkBox.setChecked(true);
                        }
                    } else {
                        try {
                            // On a match the probe directory is deleted, and a failed delete is
                            // treated the same as a wrong root.
                            boolean isOk = DocumentsContract.deleteDocument(getContentResolver(), newDirectoryUri);
                            Log.e("", "" + isOk);
                        } catch (Throwable e) {
                            Toast.makeText(getApplicationContext(), "非SD卡根目录，请重新选择！", Toast.LENGTH_SHORT).show();
                            if (saveView != null) {
                                saveView.checkBox.setChecked(true);
                            }
                        }
                    }
                }
            }

    }

    /**
     * 如果授权取消，那么还原默认值为true
     */
    final void showSaveSiteDialog() {
        //2.显示弹窗
        QKAlertDialog.Builder closeDia = new QKAlertDialog.Builder(SettingActivity.this);
        closeDia.setTitle(getString(R.string.iknow));
        closeDia.setMessage(getString(R.string.tips_auth));
        closeDia.setPositiveButton(R.string.setting_info, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                   // Errors while launching the picker are only printed.
                   gotoSd();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        closeDia.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (saveView != null) {
                    saveView.checkBox.setChecked(true);
                }
            }
        });

        QKAlertDialog dialog    = closeDia.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (saveView != null) {
                    saveView.checkBox.setChecked(true);
                }
            }
        });
        dialog.show();
    }
    /**
     * The picker's result returns to onActivityResult under REQUEST_CODE_OPEN_DIRECTORY.
     */
    final void gotoSd() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        this.startActivityForResult(intent, REQUEST_CODE_OPEN_DIRECTORY);
    }

    /**
     * 判断无障碍辅助服务是否已经开启了。
     * @return
     */
    final boolean checkInstallAppServiceOpen() {
        // Checks only enabled services with generic feedback, looking for an id of the form
        // package name plus "/com.qihoo360.accessibility.AutoInstallAppService". It returns false
        // when none match or the list is empty.
        boolean installAutoServiceOpened            = false;
        AccessibilityManager serviceStatus          = (AccessibilityManager) getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> serviceList  = serviceStatus.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        for (AccessibilityServiceInfo serviceInfo : serviceList) {
            if (serviceInfo.getId().equals(getPackageName() + "/com.qihoo360.accessibility.AutoInstallAppService")) {
                installAutoServiceOpened    = true;
                break;
            }
        }
        return installAutoServiceOpened;
    }

    /**
     * 显示授权弹窗
     */
    final void showInstallAppServicesDialog() {
        // Repeats the enabled-service lookup, and shows the dialog only when the service is not
        // yet on.
        boolean open                                = false;
        AccessibilityManager serviceStatus          = (AccessibilityManager) getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> serviceList  = serviceStatus.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        for (AccessibilityServiceInfo serviceInfo : serviceList)
            if (serviceInfo.getId().equals(getPackageName() + "/com.qihoo360.accessibility.AutoInstallAppService")) {
                open = true;
                break;
            }
        if (open == false) {
            //2.显示弹窗
            QKAlertDialog.Builder closeDia = new QKAlertDialog.Builder(SettingActivity.this);
            closeDia.setTitle(getString(R.string.iknow));
            closeDia.setMessage(getString(R.string.tips_auth));
            closeDia.setPositiveButton(R.string.setting_info, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Opens the system accessibility settings; the checkbox is re-synced in
                        // onResume when the user returns.
                        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            // Cancelling sets the box to the real service state. Setting it to false triggers the
            // listener, which ignores unchecking, so the dialog does not reopen.
            closeDia.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (installView != null) {
                        installView.checkBox.setChecked(checkInstallAppServiceOpen());
                    }
                }
            });

            QKAlertDialog dialog    = closeDia.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (installView != null) {
                        installView.checkBox.setChecked(checkInstallAppServiceOpen());
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Results that are not RESULT_OK are passed on to super without being handled here.
        if (requestCode == REQUEST_CODE_OPEN_DIRECTORY && resultCode == Activity.RESULT_OK) {
            updateDirectoryEntries(resultData.getData());
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }


    void updateDirectoryEntries(Uri pickerInitialUri) {

        try {
            // On API 21 and below this returns from the whole method, so createFile and
            // getUriByFullPath are skipped as well.
            if (Build.VERSION.SDK_INT <= 21) {
                return;
            }
            ContentResolver resolver        = getContentResolver();
            // Builds the children URI of the tree root; the loop below only logs each child's name
            // and MIME type.
            final Uri documentUri = DocumentsContract.buildChildDocumentsUriUsingTree(pickerInitialUri,
                    DocumentsContract.getTreeDocumentId(pickerInitialUri));
            mCurrentDirectoryUri    = pickerInitialUri;
            Cursor directoryCursor  = resolver.query(documentUri, new String[]{Document.COLUMN_DISPLAY_NAME,
                    Document.COLUMN_MIME_TYPE, Document.COLUMN_DOCUMENT_ID}, null, null, null);
            try {
                for (; directoryCursor.moveToNext();) {
                    Log.e("", "found child=" + directoryCursor.getString(0)
                        + ", mime=" + directoryCursor.getString(1));
                }
            } finally {
                // The cursor is closed in finally even if a row read throws.
                Util.closeQuietly(directoryCursor);
            }
        } catch (Throwable e) {

        }
        // These run even when the query above threw, using whatever mCurrentDirectoryUri holds;
        // createFile does nothing when it is null.
        createFile(mCurrentDirectoryUri);
        // getFullPathDetai turns this path into the segments TransferData and his, which are
        // looked up one level at a time under the tree.
        getUriByFullPath(mCurrentDirectoryUri, "/sdcard/TransferData/his");
    }

    /**
     * Each segment replaces rootPath with the child URI found by name, then 1.txt is created in
     * the last directory reached. Any failure, including a null URI from an earlier lookup, is
     * swallowed.
     */
    private void getUriByFullPath(Uri rootPath, String fullPath) {
        List<String> paths  = getFullPathDetai(fullPath);
        for (String name : paths) {
            rootPath    = getFileUriByName(rootPath, name);
        }

        try {
            ContentResolver resolver = getContentResolver();
            DocumentsContract.createDocument(resolver, rootPath, "*/*", "1.txt");
        } catch (Throwable e) {
        }
    }

    /**
     * Splitting "/sdcard/TransferData/his" gives "", "sdcard", "TransferData", "his". Collection
     * starts at the first "TransferData" (compared with TextUtils.equal) and keeps every later
     * segment, so the result is TransferData, his. A path without that segment gives an empty
     * list, and an empty split array, as for "/", gives the whole path as its only entry.
     */
    private List<String> getFullPathDetai(String fullPath) {
        List<String>    list                = new ArrayList<String>();
        String[]        arry                = fullPath.split("/");
        boolean         isInTransferData    = false;
        if(null != arry && arry.length > 0) {
            for (int index=0; index<arry.length; index++) {
                if (TextUtils.equal(arry[index], "TransferData")) {
                    isInTransferData    = true;
                }

                if (isInTransferData) {
                    list.add(arry[index]);
                }
            }
        } else {
            list.add(fullPath);
        }
        return list;
    }

    /**
     *
     * @param parenUri
     * @param fileName
     * @return
     */
    private Uri getFileUriByName(Uri parenUri, String fileName) {
        // The first call receives the tree URI and later calls receive document URIs, so
        // isDocumentUri decides which id builds the children URI. The children are scanned by
        // display name, and the matching document id is wrapped into a tree-scoped document URI.
        // It returns null on API 21 and below or on any exception.
        Uri tmpUri   = null;
        try {
            if (Build.VERSION.SDK_INT <= 21) {
                return tmpUri;
            }
            ContentResolver resolver        = getContentResolver();
            final Uri documentUri = DocumentsContract.buildChildDocumentsUriUsingTree(parenUri,
                    DocumentsContract.isDocumentUri(this, parenUri) ? DocumentsContract.getDocumentId(parenUri)
                            : DocumentsContract.getTreeDocumentId(parenUri));
            Cursor directoryCursor  = resolver.query(documentUri, new String[]{Document.COLUMN_DISPLAY_NAME,
                    Document.COLUMN_MIME_TYPE, Document.COLUMN_DOCUMENT_ID}, null, null, null);
            try {
                String documentId   = "";
                for (; directoryCursor.moveToNext();) {
                    Log.e("", "found child=" + directoryCursor.getString(0)
                            + ", mime=" + directoryCursor.getString(1));
                    if (TextUtils.equal(fileName, directoryCursor.getString(0))) {
                        // Stops at the first child whose name matches, so a duplicate name
                        // resolves to whichever row the provider returns first.
                        documentId  = directoryCursor.getString(2);
                        break;
                    }
                }
                // If no child matched, documentId keeps its initial value and a URI is still built
                // from it.
                tmpUri  = DocumentsContract.buildDocumentUriUsingTree(parenUri, documentId);
            } finally {
                Util.closeQuietly(directoryCursor);
            }
        } catch (Throwable e) {
            Log.e("", "");
        }
        return tmpUri;
    }
}
