package com.android.view.basic.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Fills the dialog layout (R.layout.basic_alert_dialog) of {@link AlertDialog}: title bar with
 * icon, close button and right image, message, list, custom view and up to three buttons.
 * Values set before {@link #installContent()} are kept and applied when the views exist.
 */
public class AlertController {

    /** Message sent to {@link #mHandler} after a button click; the default handler dismisses. */
    static final int MSG_DISMISS_DIALOG = 1;

    private static final int HIGHLIGHT_COLOR = 0xFF4599F7;

    private final Context mContext;
    private final DialogInterface mDialogInterface;
    private final Window mWindow;

    /** Receives button clicks; DialogUtil replaces it by reflection with a non-dismissing one. */
    ButtonHandler mHandler;

    /** Set on the first button click so a quick second tap is ignored; reset in onStart. */
    public boolean mIsClicked = false;

    private boolean mInstalled = false;

    private CharSequence mTitle;
    private int mTitleGravity = -1;
    private float mTitleSize = -1;
    private int mTitleColor;
    private boolean mHasTitleColor = false;
    private View mCustomTitleView;
    private int mIconId = 0;
    private Drawable mIcon;
    private boolean mTitleCloseBtnVisible = false;
    private Drawable mRightImg;
    private View.OnClickListener mRightImgClickListener;
    private boolean mHasRightImg = false;

    private CharSequence mMessage;
    private float mMessageSize = -1;

    private View mView;
    private boolean mViewSpacingSpecified = false;
    private int mViewSpacingLeft;
    private int mViewSpacingTop;
    private int mViewSpacingRight;
    private int mViewSpacingBottom;

    private ListView mListView;
    private ListAdapter mAdapter;
    private int mCheckedItem = -1;

    private boolean mDividerVisible = true;
    private boolean mForceInverseBackground = false;
    private Object mData;

    private final CharSequence[] mButtonText = new CharSequence[3];
    private final DialogInterface.OnClickListener[] mButtonListener = new DialogInterface.OnClickListener[3];
    private final Message[] mButtonMessage = new Message[3];
    private final boolean[] mButtonHighlight = new boolean[3];
    private final ColorStateList[] mButtonTextColors = new ColorStateList[3];

    private View mParentView;
    private ImageView mIconView;
    private DialogTitle mTitleView;
    private ImageView mRightImageView;
    private ImageView mCloseView;
    private View mTitlePanel;
    private View mTitleDivider;
    private ScrollView mScrollView;
    private TextView mMessageView;
    private FrameLayout mListPanel;
    private FrameLayout mCustomPanel;
    private View mButtonDivider;
    private View mButtonPanel;
    private final Button[] mButtons = new Button[3];

    private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsClicked) {
                return;
            }
            mIsClicked = true;
            int index = indexOf(v);
            if (index < 0) {
                return;
            }
            if (mButtonMessage[index] != null) {
                Message.obtain(mButtonMessage[index]).sendToTarget();
            } else if (mButtonListener[index] != null) {
                mHandler.obtainMessage(whichOf(index), mButtonListener[index]).sendToTarget();
            }
            mHandler.obtainMessage(MSG_DISMISS_DIALOG, mDialogInterface).sendToTarget();
        }
    };

    public AlertController(Context context, DialogInterface di, Window window) {
        mContext = context;
        mDialogInterface = di;
        mWindow = window;
        mHandler = new ButtonHandler(di) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DISMISS_DIALOG) {
                    ((DialogInterface) msg.obj).dismiss();
                } else {
                    super.handleMessage(msg);
                }
            }
        };
    }

    private static int indexFor(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return 0;
            case DialogInterface.BUTTON_NEGATIVE:
                return 1;
            case DialogInterface.BUTTON_NEUTRAL:
                return 2;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    private static int whichOf(int index) {
        return index == 0 ? DialogInterface.BUTTON_POSITIVE
                : index == 1 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
    }

    private int indexOf(View v) {
        for (int i = 0; i < mButtons.length; i++) {
            if (mButtons[i] == v) {
                return i;
            }
        }
        return -1;
    }

    public void installContent() {
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setContentView(R.layout.basic_alert_dialog);

        mParentView = mWindow.findViewById(R.id.basic_dialog_parent);
        mTitlePanel = mWindow.findViewById(R.id.basic_dialog_title_panel);
        mIconView = (ImageView) mWindow.findViewById(R.id.basic_dialog_icon);
        mTitleView = (DialogTitle) mWindow.findViewById(R.id.basic_dialog_title);
        mRightImageView = (ImageView) mWindow.findViewById(R.id.basic_dialog_title_right);
        mCloseView = (ImageView) mWindow.findViewById(R.id.basic_dialog_title_close);
        mTitleDivider = mWindow.findViewById(R.id.basic_dialog_title_divider);
        mScrollView = (ScrollView) mWindow.findViewById(R.id.basic_dialog_scroll);
        mMessageView = (TextView) mWindow.findViewById(R.id.basic_dialog_message);
        mListPanel = (FrameLayout) mWindow.findViewById(R.id.basic_dialog_list_panel);
        mCustomPanel = (FrameLayout) mWindow.findViewById(R.id.basic_dialog_custom_panel);
        mButtonDivider = mWindow.findViewById(R.id.basic_dialog_button_divider);
        mButtonPanel = mWindow.findViewById(R.id.basic_dialog_button_panel);
        mButtons[0] = (Button) mWindow.findViewById(R.id.basic_dialog_button_positive);
        mButtons[1] = (Button) mWindow.findViewById(R.id.basic_dialog_button_negative);
        mButtons[2] = (Button) mWindow.findViewById(R.id.basic_dialog_button_neutral);
        for (int i = 0; i < mButtons.length; i++) {
            mButtonTextColors[i] = mButtons[i].getTextColors();
        }
        for (Button b : mButtons) {
            b.setOnClickListener(mButtonClickListener);
        }
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogInterface.cancel();
            }
        });
        mInstalled = true;

        setupTitle();
        setupMessage();
        setupList();
        setupView();
        setupButtons();
        setupDividers();
        if (mForceInverseBackground) {
            mParentView.setBackgroundColor(0xFF303030);
            mTitleView.setTextColor(Color.WHITE);
            mMessageView.setTextColor(Color.WHITE);
        }
    }

    private void setupTitle() {
        if (!mInstalled) {
            return;
        }
        ViewGroup titlePanel = (ViewGroup) mTitlePanel;
        if (mCustomTitleView != null) {
            for (int i = 0; i < titlePanel.getChildCount(); i++) {
                titlePanel.getChildAt(i).setVisibility(View.GONE);
            }
            if (mCustomTitleView.getParent() == null) {
                titlePanel.addView(mCustomTitleView, new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            mTitlePanel.setVisibility(View.VISIBLE);
            return;
        }
        boolean hasTitle = !TextUtils.isEmpty(mTitle);
        mTitlePanel.setVisibility(hasTitle || mTitleCloseBtnVisible || mHasRightImg ? View.VISIBLE : View.GONE);
        mTitleView.setText(mTitle);
        if (mTitleGravity != -1) {
            mTitleView.setGravity(mTitleGravity);
        }
        if (mTitleSize > 0) {
            mTitleView.setTextSize(mTitleSize);
        }
        if (mHasTitleColor) {
            mTitleView.setTextColor(mTitleColor);
        }
        if (mIcon != null) {
            mIconView.setImageDrawable(mIcon);
            mIconView.setVisibility(View.VISIBLE);
        } else if (mIconId != 0) {
            mIconView.setImageResource(mIconId);
            mIconView.setVisibility(View.VISIBLE);
        } else {
            mIconView.setVisibility(View.GONE);
        }
        mCloseView.setVisibility(mTitleCloseBtnVisible ? View.VISIBLE : View.GONE);
        if (mHasRightImg) {
            mRightImageView.setImageDrawable(mRightImg);
            mRightImageView.setOnClickListener(mRightImgClickListener);
            mRightImageView.setVisibility(View.VISIBLE);
        } else {
            mRightImageView.setVisibility(View.GONE);
        }
    }

    private void setupMessage() {
        if (!mInstalled) {
            return;
        }
        mMessageView.setText(mMessage);
        if (mMessageSize > 0) {
            mMessageView.setTextSize(mMessageSize);
        }
        mScrollView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
    }

    private void setupList() {
        if (!mInstalled) {
            return;
        }
        if (mListView == null) {
            mListPanel.setVisibility(View.GONE);
            return;
        }
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
        if (mCheckedItem > -1) {
            mListView.setItemChecked(mCheckedItem, true);
            mListView.setSelection(mCheckedItem);
        }
        if (mListView.getParent() == null) {
            mListPanel.addView(mListView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mListPanel.setVisibility(View.VISIBLE);
    }

    private void setupView() {
        if (!mInstalled) {
            return;
        }
        mCustomPanel.removeAllViews();
        if (mView == null) {
            mCustomPanel.setVisibility(View.GONE);
            return;
        }
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mCustomPanel.addView(mView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mViewSpacingSpecified) {
            mCustomPanel.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
        }
        mCustomPanel.setVisibility(View.VISIBLE);
    }

    private void setupButtons() {
        if (!mInstalled) {
            return;
        }
        boolean any = false;
        for (int i = 0; i < mButtons.length; i++) {
            if (TextUtils.isEmpty(mButtonText[i])) {
                mButtons[i].setVisibility(View.GONE);
            } else {
                mButtons[i].setText(mButtonText[i]);
                mButtons[i].setVisibility(View.VISIBLE);
                any = true;
            }
            if (mButtonHighlight[i]) {
                mButtons[i].setTextColor(HIGHLIGHT_COLOR);
            }
        }
        mButtonPanel.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    private void setupDividers() {
        if (!mInstalled) {
            return;
        }
        mTitleDivider.setVisibility(mDividerVisible && mTitlePanel.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
        mButtonDivider.setVisibility(mDividerVisible && mButtonPanel.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
    }

    /** Slides the dialog content up from the bottom edge. */
    public void dialogContentAnimation() {
        if (mParentView == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200);
        mParentView.startAnimation(animation);
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        setupTitle();
        setupDividers();
    }

    void setTitleGravity(int gravity) {
        mTitleGravity = gravity;
        setupTitle();
    }

    void setTitleColor(int color) {
        mTitleColor = color;
        mHasTitleColor = true;
        setupTitle();
    }

    public void setTitleSize(float textSize) {
        mTitleSize = textSize;
        setupTitle();
    }

    public void setCustomTitle(View customTitleView) {
        mCustomTitleView = customTitleView;
        setupTitle();
    }

    public void setIcon(int resId) {
        mIconId = resId;
        mIcon = null;
        setupTitle();
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        setupTitle();
    }

    public void setTitleCloseBtnVisible(boolean visible) {
        mTitleCloseBtnVisible = visible;
        setupTitle();
    }

    public void setTitleRightImage(Drawable rightImage, View.OnClickListener listener) {
        mRightImg = rightImage;
        mRightImgClickListener = listener;
        mHasRightImg = true;
        setupTitle();
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        setupMessage();
    }

    public void setMessageSize(float textSize) {
        mMessageSize = textSize;
        setupMessage();
    }

    public void setView(View view) {
        mView = view;
        mViewSpacingSpecified = false;
        setupView();
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
                        int viewSpacingBottom) {
        mView = view;
        mViewSpacingSpecified = true;
        mViewSpacingLeft = viewSpacingLeft;
        mViewSpacingTop = viewSpacingTop;
        mViewSpacingRight = viewSpacingRight;
        mViewSpacingBottom = viewSpacingBottom;
        setupView();
    }

    /**
     * @param listener called on click, or null when msg is given
     * @param msg      sent (a copy of it) on click instead of calling a listener
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        int index = indexFor(whichButton);
        mButtonText[index] = text;
        mButtonListener[index] = listener;
        mButtonMessage[index] = msg;
        setupButtons();
        setupDividers();
    }

    public void setButtonHighlight(int whichButton, boolean on) {
        int index = indexFor(whichButton);
        if (!on && mButtonHighlight[index] && mInstalled) {
            mButtons[index].setTextColor(mButtonTextColors[index]);
        }
        mButtonHighlight[index] = on;
        setupButtons();
    }

    public Button getButton(int whichButton) {
        int index;
        try {
            index = indexFor(whichButton);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return mButtons[index];
    }

    public void setDividerVisibility(boolean visible) {
        mDividerVisible = visible;
        setupDividers();
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        mForceInverseBackground = forceInverseBackground;
    }

    public ListView getListView() {
        return mListView;
    }

    /** The object given to {@code Builder.setData}. */
    public Object getData() {
        return mData;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.getVisibility() == View.VISIBLE
                && mScrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.getVisibility() == View.VISIBLE
                && mScrollView.executeKeyEvent(event);
    }

    /**
     * What {@link AlertDialog.Builder} collects; {@link #apply(AlertController)} hands it to the
     * dialog's controller.
     */
    public static class AlertParams {
        public final Context mContext;
        public final LayoutInflater mInflater;

        public int mIconId = 0;
        public Drawable mIcon;
        public CharSequence mTitle;
        public View mCustomTitleView;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean mCancelable;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public CharSequence[] mItems;
        public ListAdapter mAdapter;
        public DialogInterface.OnClickListener mOnClickListener;
        public View mView;
        public int mViewSpacingLeft;
        public int mViewSpacingTop;
        public int mViewSpacingRight;
        public int mViewSpacingBottom;
        public boolean mViewSpacingSpecified = false;
        public boolean[] mCheckedItems;
        public boolean mIsMultiChoice;
        public boolean mIsSingleChoice;
        public int mCheckedItem = -1;
        public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
        public Cursor mCursor;
        public String mLabelColumn;
        public String mIsCheckedColumn;
        public boolean mForceInverseBackground;
        public AdapterView.OnItemSelectedListener mOnItemSelectedListener;
        public boolean mRecycleOnMeasure = true;
        /** Items are "first line" + mSplitString + "second line". */
        public boolean mIsTwoLineText;
        public String mSplitString;
        public boolean mTitleCloseBtnVisible;
        public Drawable mRightImg;
        public View.OnClickListener mRightImgClickListener;
        public boolean mbHasSet;
        public Object mData;
        /** Colour resource id of the title, used when otherColor is set. */
        public int colorId;
        public boolean otherColor;
        /** Gravity of the title text, -1 for the layout's own. */
        public int mTitleGravity = -1;

        public AlertParams(Context context) {
            mContext = context;
            mCancelable = true;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void apply(AlertController dialog) {
            if (mCustomTitleView != null) {
                dialog.setCustomTitle(mCustomTitleView);
            } else {
                if (mTitle != null) {
                    dialog.setTitle(mTitle);
                }
                if (mIcon != null) {
                    dialog.setIcon(mIcon);
                }
                if (mIconId != 0) {
                    dialog.setIcon(mIconId);
                }
            }
            if (mTitleGravity != -1) {
                dialog.setTitleGravity(mTitleGravity);
            }
            if (otherColor) {
                dialog.setTitleColor(mContext.getResources().getColor(colorId));
            }
            dialog.setTitleCloseBtnVisible(mTitleCloseBtnVisible);
            if (mbHasSet) {
                dialog.setTitleRightImage(mRightImg, mRightImgClickListener);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null);
            }
            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null);
            }
            if (mNeutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener, null);
            }
            if (mForceInverseBackground) {
                dialog.setInverseBackgroundForced(true);
            }
            if (mItems != null || mCursor != null || mAdapter != null) {
                createListView(dialog);
            }
            if (mView != null) {
                if (mViewSpacingSpecified) {
                    dialog.setView(mView, mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
                } else {
                    dialog.setView(mView);
                }
            }
            dialog.mData = mData;
        }

        private CharSequence[] displayItems() {
            if (!mIsTwoLineText || TextUtils.isEmpty(mSplitString)) {
                return mItems;
            }
            CharSequence[] lines = new CharSequence[mItems.length];
            for (int i = 0; i < mItems.length; i++) {
                lines[i] = mItems[i] == null ? null : mItems[i].toString().replace(mSplitString, "\n");
            }
            return lines;
        }

        private void createListView(final AlertController dialog) {
            final ListView listView = new ListView(mContext);
            ListAdapter adapter;
            if (mIsMultiChoice) {
                if (mCursor == null) {
                    adapter = new ArrayAdapter<CharSequence>(mContext,
                            android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, displayItems());
                } else {
                    adapter = new CursorAdapter(mContext, mCursor, false) {
                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return mInflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            ((TextView) view.findViewById(android.R.id.text1)).setText(
                                    cursor.getString(cursor.getColumnIndexOrThrow(mLabelColumn)));
                            listView.setItemChecked(cursor.getPosition(),
                                    cursor.getInt(cursor.getColumnIndexOrThrow(mIsCheckedColumn)) == 1);
                        }
                    };
                }
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            } else {
                int layout = mIsSingleChoice ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_1;
                if (mCursor != null) {
                    adapter = new SimpleCursorAdapter(mContext, layout, mCursor,
                            new String[] { mLabelColumn }, new int[] { android.R.id.text1 }, 0);
                } else if (mAdapter != null) {
                    adapter = mAdapter;
                } else {
                    adapter = new ArrayAdapter<CharSequence>(mContext, layout, android.R.id.text1, displayItems());
                }
                if (mIsSingleChoice) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                }
            }
            if (mIsMultiChoice && mCheckedItems != null) {
                for (int i = 0; i < mCheckedItems.length && i < adapter.getCount(); i++) {
                    listView.setItemChecked(i, mCheckedItems[i]);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (mIsMultiChoice) {
                        boolean checked = listView.isItemChecked(position);
                        if (mCheckedItems != null && position < mCheckedItems.length) {
                            mCheckedItems[position] = checked;
                        }
                        if (mOnCheckboxClickListener != null) {
                            mOnCheckboxClickListener.onClick(dialog.mDialogInterface, position, checked);
                        }
                    } else {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(dialog.mDialogInterface, position);
                        }
                        if (!mIsSingleChoice) {
                            dialog.mDialogInterface.dismiss();
                        }
                    }
                }
            });
            if (mOnItemSelectedListener != null) {
                listView.setOnItemSelectedListener(mOnItemSelectedListener);
            }
            dialog.mAdapter = adapter;
            dialog.mCheckedItem = mCheckedItem;
            dialog.mListView = listView;
            dialog.setupList();
        }
    }
}
