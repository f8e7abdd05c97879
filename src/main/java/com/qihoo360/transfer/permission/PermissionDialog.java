/*
 * Shows a non-cancelable, centred dialog that explains each requested permission, with one list
 * row per PermissionInfo. The constructor builds the window and wires the buttons, and each
 * showDialog call stores the lists, flag, result code and listener that the button handlers and
 * the adapter read later. The action button either opens the app's settings page or requests the
 * stored permissions with the stored result code. The close button only dismisses and notifies the
 * listener.
 */
package com.qihoo360.transfer.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.PermissionUtils;

import java.util.List;

/**
 * 权限说明弹窗
 */
public class PermissionDialog {

    private Context mContext;
    /**
     * Set on each showDialog call: true makes the action button open the app settings page instead
     * of requesting permissions.
     */
    private boolean mJumpToSetting;
    private Dialog mDialog;
    private TextView mActionBtn;
    private RecyclerView mRecyclerView;

    /**
     * Rows shown by the adapter; null shows an empty list.
     */
    private List<PermissionInfo> mPermissionInfoList;
    /**
     * Permission names passed to the request together with mResultCode.
     */
    private List<String> mPermissionList;
    private ListAdapter mAdapter;
    private int mResultCode;
    private OnDialogCloseListener mListener;

    /**
     * Uses the translucent style and the permission_dialog layout, then sets the window to full
     * width, content height and centred gravity, but only when the dialog has a window.
     */
    public PermissionDialog(Context context) {
        mDialog = new Dialog(context, R.style.DialogTranslucent);
        mDialog.setContentView(R.layout.permission_dialog);

        mContext = context;
        Window window = mDialog.getWindow();
        if (null != window){
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        initViews();
    }

    /**
     * Dismisses only while showing, so showDialog can call it whether or not the dialog is already
     * open.
     */
    private void dismissDialog() {
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void initViews() {

        ImageView closeBtn = mDialog.findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The listener is notified only from this close button; the action button and
                // dismiss() do not call it.
                if (null != mListener)
                    mListener.onDialogClose();
            }
        });

        mActionBtn = mDialog.findViewById(R.id.action);
        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag, list and result code are read when the button is pressed, so they come
                // from the latest showDialog call.
                if (mJumpToSetting) {
                    PermissionUtils.toAppSetting(mContext);
                } else {
                    PermissionUtils.requestMorePermissions(mContext, mPermissionList, mResultCode);
                }
                // Closes after starting the request or settings screen, without notifying
                // mListener.
                mDialog.dismiss();
            }
        });

        mRecyclerView = mDialog.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mDialog.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The adapter is attached in showDialog rather than here, so the list stays empty until
        // the first show.
        mAdapter = new ListAdapter();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        mListener = listener;
    }

    public void showDialog(List<PermissionInfo> permissionInfoList, List<String> permissionList, boolean jumpToSetting, int resultCode) {
        // Passes null as the listener, which clears any listener set earlier through
        // setOnDialogCloseListener.
        showDialog(permissionInfoList, permissionList, jumpToSetting, resultCode, null);
    }

    public void showDialog(List<PermissionInfo> permissionInfoList, List<String> permissionList, boolean jumpToSetting, int resultCode, OnDialogCloseListener listener) {
        mResultCode = resultCode;
        mJumpToSetting = jumpToSetting;
        mPermissionInfoList = permissionInfoList;
        mPermissionList = permissionList;
        mListener = listener;
        // Setting the adapter again after the fields change makes the list rebuild its rows from
        // the new mPermissionInfoList.
        mRecyclerView.setAdapter(mAdapter);
        // A dialog that is already showing is closed first and then shown again with the new
        // contents.
        dismissDialog();
        // Back presses and outside touches do not close it, so only the close or action buttons
        // end it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.permission_dialog_item, viewGroup, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // Every holder comes from onCreateViewHolder, so the cast to CustomViewHolder below
            // always matches.
            PermissionInfo permissionInfo = mPermissionInfoList.get(i);
            ((CustomViewHolder) viewHolder).onBindView(permissionInfo);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so showing before any list is set does not throw.
            return mPermissionInfoList == null ? 0 : mPermissionInfoList.size();
        }

        /**
         * ViewHolder
         */
        class CustomViewHolder extends RecyclerView.ViewHolder {

            private TextView mPermissionTitle;
            private TextView mPermissionDesc;
            private ImageView mPermissionIcon;

            public CustomViewHolder(@NonNull View itemView) {
                super(itemView);
                mPermissionIcon = itemView.findViewById(R.id.icon);
                mPermissionTitle = itemView.findViewById(R.id.title);
                mPermissionDesc = itemView.findViewById(R.id.summary);
            }

            public void onBindView(PermissionInfo permissionInfo) {
                mPermissionIcon.setImageResource(permissionInfo.getDrawableResId());
                mPermissionTitle.setText(permissionInfo.getTitle());
                mPermissionDesc.setText(permissionInfo.getDesc());
            }
        }
    }

    public interface OnDialogCloseListener {
        void onDialogClose();
    }
}
