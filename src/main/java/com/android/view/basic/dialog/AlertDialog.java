package com.android.view.basic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;

/**
 * A subclass of Dialog that can display one, two or three buttons. If you only want to
 * display a String in this dialog box, use the setMessage() method.
 * The dialog is shown full width at the bottom of the screen.
 */
public class AlertDialog extends Dialog implements DialogInterface {
    private static final String TAG = "YL_AlertDialog";
    protected AlertController mAlert;
    private Context mContext;
    
    public static final int THEME_TRADITIONAL = 1;
    public static final int THEME_HOLO_DARK = 2;
    public static final int THEME_HOLO_LIGHT = 3;
    /** @hide */
    public static final int THEME_DEVICE_DEFAULT_DARK = 4;
    /** @hide */
    public static final int THEME_DEVICE_DEFAULT_LIGHT = 5;
    
    /**
     * Create a Dialog
     * @param context
     */
    public AlertDialog(Context context) {
        // The id resolved here is resolved once more inside the private constructor, which also
        // assigns mContext.
        this(context, resolveDialogTheme(context, 0), true);
        mContext = context;
    }
    
    /**
     * Create a Dialog window.
     * 
     * @param context The Context the Dialog is to run it. In particular, it
     *                uses the window manager and theme in this context to
     *                present its UI.
     * @param theme   A style resource describing the theme to use for the
     *                window. It is ignored; the device default light alert
     *                dialog theme is always used.
     */
    protected AlertDialog(Context context, int theme) {
        this(context, theme, true);
        mContext = context;
    }
    
    /**
     * Create a Dialog window.
     * 
     * @param context         The Context the Dialog to run it. In particular, 
     *                        it uses the window manager and theme in this
     *                        context to present its UI.
     * @param theme           Ignored; see {@link #resolveDialogTheme(Context, int)}.
     * @param cancelable      Unused.
     */
    private AlertDialog(Context context, int theme, boolean cancelable) {
        // The theme passed in is not used: resolveDialogTheme always looks up the same internal
        // style, and a result of 0 leaves Dialog to choose the context's default dialog theme. The
        // controller is built from getContext(), the dialog's themed context, and from the window
        // Dialog has just created, so this line must follow the super call.
        super(context, resolveDialogTheme(context, theme));
        mContext = context;
        mAlert = new AlertController(getContext(), this, getWindow());
    }
    
    /**
     * @param context
     * @param cancelable
     * @param cancelListener
     * 
     */
    protected AlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, resolveDialogTheme(context, 0));
        mContext = context;
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        // This constructor hands the caller's own context to the controller, while the private
        // constructor hands it getContext(), the dialog's themed context.
        mAlert = new AlertController(context, this, getWindow());
    }

    /**
     * This method is used for getting Theme_DeviceDefault_Light_Dialog* style.
     * 
     * @param sField
     * @return id of the internal style resource, or 0 if it cannot be read
     * 
     */
    private static int getInternalStyleResId(String sField){
        // Reads a static int field of the platform's internal style class by reflection. Any
        // failure, such as a missing class or field on a given device build, is caught and yields
        // 0, so callers always get an int and never an exception.
        int resId = 0;
        
        try {
            Class<?> styleClass=Class.forName("com.android.internal.R$style");
            // Field.get ignores its argument for a static field; the boxed value is turned back
            // into an int through its string form.
            resId=Integer.parseInt(styleClass.getField(sField).get(styleClass).toString());
            
        } catch (Exception e) {
            resId = 0;
            e.printStackTrace();
        }
        
        return resId;
    }
    
    /**
     * This method is used for getting the current display screen height and width.
     * From API 17 the real size of the display is returned.
     * 
     * @return display height and width, or an empty point on failure
     */
    public static android.graphics.Point getScreenHeightWidth(WindowManager windowManager) {
        // Starts at 0x0 and is returned unchanged when anything throws, including a null
        // windowManager, so callers get an empty point rather than an exception.
        android.graphics.Point p = new android.graphics.Point();
        try {
            Display d = windowManager.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17 the real size includes areas used by system decorations such as the
                // navigation bar; before that getHeight and getWidth give the size available to
                // apps, which can be smaller.
                d.getRealSize(p);
            } else {
                p.y = d.getHeight();
                p.x = d.getWidth();
            }
        } catch (Throwable t) {
            Log.w(TAG, "getScreenHeightWidth failed(Throwable): " + t.getMessage());
        }
        return p;
    }
    
    /**
     * This is to resolve the Theme Interface, for supporting
     * Theme_DeviceDefault_Light_Dialog_Alert only and not support others.
     * 
     * @param context
     * @param theme
     * @return theme id
     */
    static int resolveDialogTheme(Context context, int theme) {
        // Both arguments are ignored and the reflection lookup runs again on every call, so
        // AlertDialog(Context) performs it twice for one dialog.
        return getInternalStyleResId("Theme_DeviceDefault_Light_Dialog_Alert");
    }

    @Override
    public void dismiss() {
        // When the owning Activity is already finishing, dismiss does nothing at all. Only a
        // context that is itself an Activity is checked, so a dialog whose context merely wraps an
        // Activity is always dismissed through super.
        if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
            return;
        }
        super.dismiss();
    }
    
    /**
     * Gets one of the buttons used in the dialog.
     *
     * @param whichButton The identifier of the button that should be returned.
     * For example, this can be
     * {@link DialogInterface#BUTTON_POSITIVE}.
     * @return The button from the dialog.
     */
    public Button getButton(int whichButton) {
        return mAlert.getButton(whichButton);
    }

    /**
     * @see AlertController#getData()
     */
    public Object getData() {
        return mAlert.getData();
    }
    
    /**
     * Gets the list view used in this dialog.
     * @return The ListView from the dialog.
     */
    public ListView getListView() {
        return mAlert.getListView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlert.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees each key first; returning true stops Dialog's own handling of that
        // key, such as the back key.
        if (mAlert.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown, so a key consumed by the controller on press can be consumed on
        // release as well.
        if (mAlert.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Whenever we want to restart this dialog, it is going to reset
     * the mIsClicked member of mAlert, so that each time we restart the
     * dialog the click event will not be void.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // reset the click state when the dialog is started again
        mAlert.mIsClicked = false; 
    }
    
    /**
     * Set a listener to be invoked when the given button of the dialog is
     * pressed.
     * 
     * @param whichButton Which button to set the listener on, can be one of
     *            {@link DialogInterface#BUTTON_POSITIVE},
     *            {@link DialogInterface#BUTTON_NEGATIVE},
     *            {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text The text to display in the button.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        mAlert.setButton(whichButton, text, listener, null);
    }

    /**
     * Sets a message to be sent when the button is clicked.
     *
     * @param whichButton Which button, can be one of
     *            {@link DialogInterface#BUTTON_POSITIVE},
     *            {@link DialogInterface#BUTTON_NEGATIVE},
     *            {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text The text to display in the button.
     * @param msg  The {@link Message} to be sent when clicked.
     */
    public void setButton(int whichButton, CharSequence text, Message msg) {
        mAlert.setButton(whichButton, text, null, msg);
    }
    
    /**
     * Specifies whether the button should have a highlight on it.
     *
     * @param whichButton Which button to enable or disable highlight on, can be one of
     *            {@link DialogInterface#BUTTON_POSITIVE},
     *            {@link DialogInterface#BUTTON_NEGATIVE},
     *            {@link DialogInterface#BUTTON_NEUTRAL}
     * @param on whether or not the button should have a highlight on it
     */
    public void setButtonHighlight(int whichButton, boolean on) {
        mAlert.setButtonHighlight(whichButton, on);
    }
    
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        if (!flag) {
            // Only false is forwarded: making the dialog non-cancelable hides the title close
            // button, while making it cancelable again leaves the button as it was.
            this.setTitleCloseBtnVisible(flag);
        }
    }
    
    public void setCustomTitle(View customTitleView) {
        mAlert.setCustomTitle(customTitleView);
    }

    /**
     * Set the visibility of each divider, whether to be visible or not.
     * This should be called before {@link #show()}.
     * 
     * @param visible TRUE(show divider) or FALSE(not show divider)
     */
    public void setDividerVisibility(boolean visible){
        mAlert.setDividerVisibility(visible);
    }
    
    /**
     * Set the icon by int.
     * 
     * @param resId
     *            the resource id of the drawable to use as the icon.
     */
    public void setIcon(int resId) {
        mAlert.setIcon(resId);
    }

    /**
     * Set the icon by Drawable.
     * 
     * @param icon
     *            the drawable to use as the icon.
     */
    public void setIcon(Drawable icon) {
        mAlert.setIcon(icon);
    }

    /**
     * Set the icon by attribute.
     * 
     * @param attrId
     *            the resourceId of a theme attribute that points to a drawable
     *            resource.
     */
    public void setIconAttribute(int attrId) {
        TypedValue out = new TypedValue();
        // resolveRefs is true so a reference attribute resolves to the final drawable id; if the
        // theme lacks the attribute, out.resourceId stays 0 and that 0 is passed on.
        getContext().getTheme().resolveAttribute(attrId, out, true);
        mAlert.setIcon(out.resourceId);
    }

    /**
     * Inverse the background color.
     * We need call this method before <c>onCreate</c>.
     * 
     * @param forceInverseBackground {@code TRUE}(inverse) or {@code FALSE}(not inverse)
     */
    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        mAlert.setInverseBackgroundForced(forceInverseBackground);
    }
    
    /**
     * Sets the message to display.
     * 
     * @param message The message to display in the dialog.
     */
    public void setMessage(CharSequence message) {
        mAlert.setMessage(message);
    }
    
    /**
     * Custom set the message font size.
     * <pre>
     * AlertDialog alert = new AlertDialog(mContext);
     * alert.setMessage("MESSAGE");
     * alert.setMessageSize(30);
     * ...
     * </pre>
     * 
     * @param textSize The value to set
     */
    public void setMessageSize(float textSize) {
        mAlert.setMessageSize(textSize);
        Log.d(TAG, "Custom set Message Text Size to " + String.valueOf(textSize));
    }
    
    /**
     * @see Activity#setTitle(CharSequence)
     */
    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle updates the window's title, and mAlert.setTitle updates the title shown
        // in the dialog layout; both are needed to keep them the same.
        super.setTitle(title);
        mAlert.setTitle(title);
    }
    
    /**
     * Set the visibility for title close button.
     * 
     * @param visible
     */
    public void setTitleCloseBtnVisible(boolean visible) {
        mAlert.setTitleCloseBtnVisible(visible);
    }
    
    /**
     * Set the Image for the right button at the Title part.
     * The listener is used to respond to the click of the right button.
     * 
     * @param right_image
     * @param listener
     * 
     */
    public void setTitleRightImage(Drawable right_image, View.OnClickListener listener) {
        this.mAlert.setTitleRightImage(right_image, listener);
    }
    
    /**
     * Custom set the title text size.
     * <pre>
     * AlertDialog alert = new AlertDialog(mContext);
     * alert.setTitle("Title");
     * alert.setTitleSize(30);
     * ...
     * </pre>
     * 
     * @param textSize The value to set
     */
    public void setTitleSize(float textSize) {
        mAlert.setTitleSize(textSize);
        Log.d(TAG, "Custom set Title Text Size to " + String.valueOf(textSize));
    }
    
    public void setView(View view) {
        mAlert.setView(view);
    }
    
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        mAlert.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }
    
    public void setView(View view, final EditText text) {
		mAlert.setView(view);
		// Focus is requested at once, and the 150 ms timer starts at this call, not when the
		// dialog is shown.
		text.setFocusable(true);
		text.setFocusableInTouchMode(true);
		text.requestFocus();
		// The keyboard is toggled 150 ms later by a Handler bound to the calling thread's Looper,
		// so this must be called on a thread that has one, normally the UI thread. toggleSoftInput
		// flips the current state: if the keyboard is already up when the task runs, it is hidden
		// instead.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) text
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 150);
	}
    
    @Override
    public void show() {
        // super.show() comes first so the window is created and added; the width, height and
        // gravity set below are pushed to the already-added window through setAttributes.
        super.show();
        Window window = getWindow();
        // app's dialog window animation style
        window.setWindowAnimations(R.style.alert_dialog_090016);
        WindowManager.LayoutParams params = window.getAttributes();
        
        // Full width and content height, together with the bottom gravity set below, lay the
        // dialog out as a sheet along the bottom edge of the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        
        // The attributes are applied a second time only when height exceeds width, e.g. a portrait
        // screen reported as x=1080, y=1920. A failed size query returns 0x0, which does not pass
        // the test, so only the first setAttributes applies then.
        Point point = AlertDialog.getScreenHeightWidth(window.getWindowManager());
        if (point.y > point.x) { 
            window.setAttributes(params);
        }
        
        window.setGravity(Gravity.BOTTOM);
        
        // The controller's content animation runs only on API level 11 and later; older devices
        // show the dialog without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAlert.dialogContentAnimation();
        }
    }
    
    public void showNoAnimation(){
    	// Same steps as show() without mAlert.dialogContentAnimation(); the window animation style
    	// is still set, so only the content animation is left out. Keep the two methods in step
    	// when changing either.
    	super.show();
        Window window = getWindow();
        // app's dialog window animation style
        window.setWindowAnimations(R.style.alert_dialog_090016);
        WindowManager.LayoutParams params = window.getAttributes();
        
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        
        Point point = AlertDialog.getScreenHeightWidth(window.getWindowManager());
        if (point.y > point.x) { 
            window.setAttributes(params);
        }
        
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * A builder class for creating the alert dialog
     */
    public static class Builder {
        protected int mTheme;

        /**
         * The parameter controller of {@link AlertDialog.Builder}.
         */
        protected final AlertController.AlertParams aParams;

        /**
         * The constructor of {@link AlertDialog.Builder}.
         * @param context The context in which to dialog be created.
         */
        public Builder(Context context) {
            this(context, AlertDialog.resolveDialogTheme(context, 0));
        }

        /**
         * The constructor of {@link AlertDialog.Builder}.
         * @param context The context in which to dialog be created.
         * @param themeId Specifies the theme to use for this Dialog.
         */
        public Builder(Context context, int themeId) {
            // The context given to AlertParams is wrapped with the resolved alert theme. themeId
            // is kept in mTheme, but the theme actually used comes from resolveDialogTheme, which
            // ignores it.
            aParams = new AlertController.AlertParams(new ContextThemeWrapper(
                    context, AlertDialog.resolveDialogTheme(context, themeId)));
            mTheme = themeId;
        }

        /**
         * Create an {@link AlertDialog} as construct the dialog interface depending on
         * the view parameters what we had been set before, including the way of cancelable.
         * A cancelable dialog is also canceled when the outside of the window is touched.
         * 
         * @return A new {@link AlertDialog} created by this Builder.
         */
        public AlertDialog create() {
            // The dialog is built and filled by apply in one step, so every builder setter must be
            // called before create; later setter calls change only aParams, not a dialog already
            // created.
            final AlertDialog dialog = newDialog(aParams.mContext);
            aParams.apply(dialog.mAlert);
            // a cancelable dialog is also canceled by touching outside
            dialog.setCancelable(aParams.mCancelable);
            // Touch-outside cancel is turned on only for cancelable dialogs; a non-cancelable one
            // keeps Dialog's default here.
            if (aParams.mCancelable) {
                    dialog.setCanceledOnTouchOutside(true);
            }
            // Always called, so a null listener in aParams clears any cancel listener; the key
            // listener below is set only when it is non-null.
            dialog.setOnCancelListener(aParams.mOnCancelListener);
            dialog.setOnDismissListener(aParams.mOnDismissListener);
            if (aParams.mOnKeyListener != null) {
                dialog.setOnKeyListener(aParams.mOnKeyListener);
            }
            return dialog;
        }

        /**
         * The dialog that {@link #create()} fills; a subclass's Builder makes its own dialog type.
         */
        protected AlertDialog newDialog(Context context) {
            return new AlertDialog(context);
        }

        /**
         * Gets the Context
         * @return The Context, which is the {@link AlertDialog.Builder} created.
         */
        public Context getContext() {
            return aParams.mContext;
        }

        /**
         * Sets a list of items to be displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         * 
         * @param adapter
         *            the ListAdapter for the adapter view.
         * @param listener
         *            the OnClickListener of the dialog.
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
            // Adapter, items and cursor are separate fields and this builder never clears one when
            // another is set. mOnClickListener is shared by all list setters, so the last one
            // called decides the listener.
            aParams.mAdapter = adapter;
            aParams.mOnClickListener = listener;
            return this;
        }

        /**
         * Sets the option of whether the dialog supply cancelable or not.
         *
         * @param cancelable    Whether the dialog is cancelable or not.
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            aParams.mCancelable = cancelable;
            return this;
        }
        
        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener. The
         * list is built from the result of the cursor.
         * 
         * @param cursor the cursor used to provide the items
         * @param listener notified when an item is clicked
         * @param labelColumn the column name on the cursor containing the string to display
         * @return the AlertDialog.Builder instance, which is used for setting parameters
         * 	       before creating the dialog.
         */
        public Builder setCursor(final Cursor cursor, final DialogInterface.OnClickListener listener,
                final String labelColumn) {
            aParams.mCursor = cursor;
            aParams.mLabelColumn = labelColumn;
            aParams.mOnClickListener = listener;
            return this;
        }

        /**
         * Sets the title.
         * 
         * @param customTitleView
         * 			   the customized view of title.
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setCustomTitle(View customTitleView) {
            aParams.mCustomTitleView = customTitleView;
            return this;
        }
        
        /**
         * Set an object to be the tag of the dialog, which was save in a builder
         * @param obj
         * 			   the tag.
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setData(Object obj) {
            aParams.mData = obj;
            return this;
        }
        
        /**
         * Sets the interface of the icon of the dialog.
         * 
         * @param iconId
         * 			   the resource of the icon id.
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setIcon(int iconId) {
            aParams.mIconId = iconId;
            return this;
        }
        
        /**
         * Sets the interface of the icon of the dialog.
         * 
         * @param icon
         * 			   the resource of the icon for drawable.
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setIcon(Drawable icon) {
            aParams.mIcon = icon;
            return this;
        }
        
        /**
         * Specify the icon of resource by attr ID.
         * 
         * @param attrId
         * 			   the resource of the icon id representing the attribute.
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setIconAttribute(int attrId) {
            TypedValue out = new TypedValue();
            // Resolved against the builder's context theme at this call; an attribute missing from
            // that theme leaves mIconId at 0.
            aParams.mContext.getTheme().resolveAttribute(attrId, out, true);
            aParams.mIconId = out.resourceId;
            return this;
        }
        
        /**
         * Inverse the background color.
         * We need call this method before create.
         * 
         * @param forceInverseBackground {@code TRUE}(inverse) or {@code FALSE}(not inverse)
         * @return AlertDialog.Builder
         */
        public Builder setInverseBackgroundForced(boolean forceInverseBackground) {
            aParams.mForceInverseBackground = forceInverseBackground;
            return this;
        }
        
        /**
         * Set a list of items to be displayed with the dialog content,
         * you will be notified of the selected item via the supplied listener.
         * The items are read from an array resource, e.g.:
         * R.array.foo
         * 
         * @param  itemsId
         * 		   the id of the resource for the array.
         * @param  listener
         * 		   notified when an item is clicked
         * @return the AlertDialog.Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setItems(int itemsId, final OnClickListener listener) {
            // getTextArray throws Resources.NotFoundException for an unknown id, at this call
            // rather than at create.
            aParams.mItems = aParams.mContext.getResources().getTextArray(itemsId);
            aParams.mOnClickListener = listener;
            return this;
        }

        /**
         * Set a list of items to be displayed with the dialog content,
         * you will be notified of the selected item via the supplied listener.
         * 
         * @param  items
         * 		   the list content sequence
         * @param  listener
         * 		   notified when an item is clicked
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setItems(CharSequence[] items, final OnClickListener listener) {
            aParams.mItems = items;
            aParams.mOnClickListener = listener;
            return this;
        }

        /**
         * Sets the message to display
         * by the resourced Id.
         * 
         * @param  messageId
         * 			   the content resources id.
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setMessage(int messageId) {
            // getText throws Resources.NotFoundException for an unknown id, at this call rather
            // than at create.
            aParams.mMessage = aParams.mContext.getText(messageId);
            return this;
        }

        /**
         * Sets the message to display.
         * 
         * @param message
         *            The message to display in the dialog.
         * @return the AlertDialog.Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setMessage(CharSequence message) {
            aParams.mMessage = message;
            return this;
        }
        
        /**
         * Set a list of items to be displayed with the dialog content as multiple choice,
         * you will be notified of the selected item via the supplied listener.
         * The items are read from an array resource, e.g.:
         * R.array.foo
         * 
         * @param  itemsId
         * 		   the id of the resource for the array.
         * @param  checkedItems
         * 		   specifies which items are checked.
         * @param  listener
         * 		   notified the checkbox item is click
         * @return the AlertDialog.Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                final OnMultiChoiceClickListener listener) {
            aParams.mItems = aParams.mContext.getResources().getTextArray(itemsId);
            aParams.mOnCheckboxClickListener = listener;
            aParams.mCheckedItems = checkedItems;
            // mIsMultiChoice and mIsSingleChoice are only ever set to true by this builder;
            // calling both a single-choice and a multi-choice setter leaves both flags set.
            aParams.mIsMultiChoice = true;
            return this;
        }
        
        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener. The
         * list is built from the result of the cursor.
         * 
         * @param cursor the cursor used to provide the items
         * @param isCheckedColumn the column name on the cursor telling whether an item is checked
         * @param labelColumn the column name on the cursor containing the string to display
         * @param listener notified the checkbox item is clicked
         * @return the AlertDialog.Builder instance, which is used for setting parameters
         * 	       before creating the dialog.
         */
        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn,
                String labelColumn, OnMultiChoiceClickListener listener) {
            aParams.mCursor = cursor;
            aParams.mOnCheckboxClickListener = listener;
            aParams.mIsCheckedColumn = isCheckedColumn;
            aParams.mLabelColumn = labelColumn;
            aParams.mIsMultiChoice = true;
            return this;
        }
        
        /**
         * Set a list of items to be displayed with the dialog content as multiple choice,
         * you will be notified of the selected item via the supplied listener.
         *  
         * @param  items
         * 		   the content sequence
         * @param  checkedItems
         * 		   specifies which items are checked.
         * @param  listener
         * 		   notified the checkbox item is click
         * @return the AlertDialog.Builder instance, which is used for setting parameters  
         *         before creating the dialog.
         */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, 
                final OnMultiChoiceClickListener listener) {

            aParams.mItems = items;
            aParams.mOnCheckboxClickListener = listener;
            aParams.mCheckedItems = checkedItems;
            aParams.mIsMultiChoice = true;
            return this;
        }
        /**
         * Set a list of two line text items to be displayed with the dialog content 
         * as multiple choice, you will be notified 
         * of the selected item via the supplied listener.
         * The items are read from an array resource, e.g.:
         * R.array.foo
         * @param itemsId
         *           the id of the resource for the array.
         * @param checkedItems
         *           specifies which items are checked.
         * @param splitString
         *           specifies the split string for two line text items. 
         * @param multilistener
         * 		     notified the checkbox item is click
         * @return the AlertDialog.Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
    	public Builder setMultiTextMultiChoiceItems(int itemsId, boolean[] checkedItems,
                String splitString, final OnMultiChoiceClickListener multilistener) {
    	    aParams.mItems = aParams.mContext.getResources().getTextArray(itemsId);
    	    aParams.mOnCheckboxClickListener = multilistener;
    	    aParams.mCheckedItems = checkedItems;
    	    aParams.mIsMultiChoice = true;
            // mIsTwoLineText is never reset by this builder, so a later plain list setter still
            // leaves two-line mode on.
            aParams.mIsTwoLineText = true;
    	    aParams.mSplitString = splitString;
    	    return this;        
    	}
    	
    	/**
         * Set a list of two line text items to be displayed with the dialog content 
         * as multiple choice, you will be notified 
         * of the selected item via the supplied listener.
         * @param items
         *           the item content
         * @param checkedItems
         *           specifies which items are checked.
         * @param splitString
         *           specifies the split string for two line text items. 
         * @param multilistener
         * 		     notified the checkbox item is click
         * @return the AlertDialog.Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
     	public Builder setMultiTextMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                String splitString, final OnMultiChoiceClickListener multilistener) {
     		aParams.mItems = items;
     		aParams.mOnCheckboxClickListener = multilistener;
     		aParams.mCheckedItems = checkedItems;
     		aParams.mIsMultiChoice = true;
            aParams.mIsTwoLineText = true;
     		aParams.mSplitString = splitString;
     		return this;        
     	}
    	
        /**
         * Set a list of two line text items will be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * The items are read from an array resource, e.g.:
         * R.array.foo
         * @param itemsId
         *           the id of the resource for the array.
         * @param checkedItem
         *           specifies which item is checked. 
         * @param splitString
         *           specifies the split string for two line text items.
         * @param listener
         * 		     notified the item is clicked
         * @return the AlertDialog.Builder instance, which is used for setting parameters
         * 		   before creating the dialog.
         */
        public Builder setMultiTextSingleChoiceItems(int itemsId, int checkedItem,
                String splitString, final OnClickListener listener) {
            aParams.mItems = aParams.mContext.getResources().getTextArray(itemsId);
            aParams.mOnClickListener = listener;
            aParams.mCheckedItem = checkedItem;
            aParams.mIsSingleChoice = true;
            aParams.mIsTwoLineText = true;
            aParams.mSplitString = splitString;
            return this;
        }
    	
        /**
         * Set a list of two line text items will be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * @param items
         *           the item content
         * @param checkedItem
         *           specifies which item is checked. 
         * @param splitString
         *           specifies the split string for two line text items.
         * @param multilistener
         * 		     notified the item is clicked
         * @return the AlertDialog.Builder instance, which is used for setting parameters
         * 		   before creating the dialog.
         */
        public Builder setMultiTextSingleChoiceItems(CharSequence[] items, int checkedItem,
                String splitString, final OnClickListener multilistener) {
            aParams.mItems = items;
            aParams.mOnClickListener = multilistener;
            aParams.mCheckedItem = checkedItem;
            aParams.mIsSingleChoice = true;
            aParams.mIsTwoLineText = true;
            aParams.mSplitString = splitString;
            return this;
        }
    	
        /**
         * Sets a negative button interface to be displayed in the dialog.
         * By the listener, you will be notified of the clicked based on the button.
         * 
         * @param  textId
         * 		   the content resources id.
         * @param  listener
         * 		   notified the button event is clicked
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            aParams.mNegativeButtonText = aParams.mContext.getText(textId);
            aParams.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Sets a negative button interface to be displayed in the dialog.
         * By the listener, you will be notified of the clicked based on the button.
         * 
         * @param  text
         * 		   set the button text.
         * @param  listener
         * 		   notified the button event is clicked
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            aParams.mNegativeButtonText = text;
            aParams.mNegativeButtonListener = listener;
            return this;
        }
        
        /**
         * Setting the negative button text only
         * 
         * @param text the text to set the negative button
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setNegativeButtonText(String text) {
        	// Changes only the text; a listener set earlier by setNegativeButton is kept.
        	aParams.mNegativeButtonText = text;
        	return this;
        }

        /**
         * Sets a neutral button interface to be displayed in the dialog.
         * By the listener, you will be notified of the clicked based on the button.
         * 
         * @param  textId
         * 		   the content resources id.
         * @param  listener
         * 		   notified the button event is clicked
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setNeutralButton(int textId, final OnClickListener listener) {
            aParams.mNeutralButtonText = aParams.mContext.getText(textId);
            aParams.mNeutralButtonListener = listener;
            return this;
        }

        /**
         * Sets a neutral button interface to be displayed in the dialog.
         * By the listener, you will be notified of the clicked based on the button.
         * 
         * @param  text
         * 		   set the button text.
         * @param  listener
         * 		   notified the button event is clicked
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
            aParams.mNeutralButtonText = text;
            aParams.mNeutralButtonListener = listener;
            return this;
        }
        /**
         * Sets the callback that will be called if the dialog is canceled.
         * 
         * @param onCancelListener OnCancelListener
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         * @see #setCancelable(boolean)
         */
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            // Stored only; create passes it to the dialog even when it is null, which removes any
            // cancel listener.
            aParams.mOnCancelListener = onCancelListener;
            return this;
        }
        
        /**
         * Sets the callback that will be called when the dialog is dismissed for any reason.
         * @param onDismissListener OnDismissListener
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            aParams.mOnDismissListener = onDismissListener;
            return this;
        }
        
        /**
         * Sets the callback that will be called if the item is selected.
         * @param onItemSelectedListener 
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
            aParams.mOnItemSelectedListener = onItemSelectedListener;
            return this;
        }
        
        /**
         * Sets the callback that will be called if a key is dispatched to the dialog.
         * @param  onKeyListener OnKeyListener
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            // A null key listener is skipped by create, so it cannot be used to remove one.
            aParams.mOnKeyListener = onKeyListener;
            return this;
        }
        
        /**
         * Sets a positive button interface to be displayed in the dialog.
         * By the listener, you will be notified of the clicked based on the button.
         * 
         * @param  textId
         * 		   the content resources id.
         * @param  listener
         * 		   notified the button event is clicked
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            aParams.mPositiveButtonText = aParams.mContext.getText(textId);
            aParams.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Sets a positive button interface to be displayed in the dialog.
         * By the listener, you will be notified of the clicked based on the button.
         * 
         * @param  text
         * 		   set the button text.
         * @param  listener
         * 		   notified the button event is clicked
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            aParams.mPositiveButtonText = text;
            aParams.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Sets whether the list view recycles its views on measure.
         */
        public Builder setRecycleOnMeasureEnabled(boolean recycleOnMeasure) {
            aParams.mRecycleOnMeasure = recycleOnMeasure;
            return this;
        }
        
        /**
         * Sets a list of items to be displayed in the dialog as the content,
         * the only one item can be checked by the supplied index. <br>
         * By the listener, you will be notified of the selected item via the supplied listener.
         * The items are read from an array resource, e.g.:
         * R.array.foo
         * 
         * @param  itemsId
         * 		   the id of the resource for the array.
         * @param  checkedItem
         * 		   specifies which item is checked.
         * @param  listener
         * 		   notified when an item is clicked
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                final OnClickListener listener) {
            aParams.mItems = aParams.mContext.getResources().getTextArray(itemsId);
            aParams.mOnClickListener = listener;
            aParams.mCheckedItem = checkedItem;
            // The checked index is stored as given; it is not checked against the number of items
            // here.
            aParams.mIsSingleChoice = true;
            return this;
        }

        /**
         * Set a list of items will be displayed in the dialog as the content, you will
         * be notified of the selected item via the supplied listener.
         * The list is built from the result of the cursor.
         * @param cursor 
         * @param checkedItem 
         * @param labelColumn 
         * @param listener
         * @return the AlertDialog.Builder instance, which is used for setting parameters
         * 		   before creating the dialog.
         */
        public AlertDialog.Builder setSingleChoiceItems(Cursor cursor, int checkedItem,
                String labelColumn, final DialogInterface.OnClickListener listener)  {
            aParams.mCursor = cursor;
            aParams.mOnClickListener = listener;
            aParams.mCheckedItem = checkedItem;
            aParams.mLabelColumn = labelColumn;
            aParams.mIsSingleChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * the only one item can be checked by the supplied index. <br>
         * By the listener, you can get the selected the item.
         * 
         * @param adapter 
         * @param  checkedItem
         * 		   specifies which item is checked.
         * @param  listener
         * 		   notified when an item is clicked
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                final OnClickListener listener) {
        	aParams.mAdapter = adapter;
            aParams.mOnClickListener = listener;
            aParams.mCheckedItem = checkedItem;
            aParams.mIsSingleChoice = true;
            return this;
        }
        
        /**
         * Set a array of items will be displayed in the dialog as the content, you will
         * be notified of the selected item via the supplied listener.
         * 
         * @param  items
         * 		   the item content sequence.
         * @param  checkedItem
         * 		   specifies which item is checked.
         * @param  listener
         * 		   notified when an item is clicked
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                final OnClickListener listener) {
            aParams.mItems = items;
            aParams.mOnClickListener = listener;
            aParams.mCheckedItem = checkedItem;
            aParams.mIsSingleChoice = true;
            return this;
        }
        
        /**
         * Set the title of the dialog by the resources Id.
         * 
         * @param  titleId
         * 		   the title resources id.
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setTitle(int titleId) {
            aParams.mTitle = aParams.mContext.getText(titleId);
            return this;
        }

        /**
         * Set the title of the dialog.
         * 
         * @param  title
         * 		   the title text.
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setTitle(CharSequence title) {
            aParams.mTitle = title;
            return this;
        }
        
        /**
         * Show or not the title close button
         * 
         * @param  mTitleCloseBtnVisible
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setTitleCloseBtnVisible(boolean mTitleCloseBtnVisible) {
            aParams.mTitleCloseBtnVisible = mTitleCloseBtnVisible;
            return this;
        }
        
        /**
         * Set the title's text color.
         * <p>This should be called before show.
         * 
         * @param resId
         *            Color resource id of a color.
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setTitleColor(int resId) {
            aParams.colorId = resId;
            // otherColor marks that colorId was given; resId is a color resource id, not a color
            // value.
            aParams.otherColor = true;
            return this;
        }
        
        /**
         * Set the Image for the right button at the Title part.
         * The listener is used to respond to the click of the right button.
         * 
         * @param right_image
         * 		   the image resource to set for the right button
         * @param listener
         * 		   OnClickListener, which is used to response the click of the right button
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setTitleRightImage(Drawable right_image, View.OnClickListener listener) {
            this.aParams.mRightImg = right_image;
            this.aParams.mRightImgClickListener = listener;
            // mbHasSet is set to true even when right_image or listener is null.
            this.aParams.mbHasSet = true;
            return this;
        }
        
        /**
         * Set a custom view resource to be the contents of the Dialog.
         * 
         * @param  mView
         * 		   the view content.
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setView(View mView) {
            aParams.mView = mView;
            // Clears the spacing flag; spacing values left by an earlier five-argument setView
            // stay in aParams but are flagged off.
            aParams.mViewSpacingSpecified = false;
            return this;
        }

        /**
         * Set a custom view resource to be the contents of the Dialog.
         *
         * @param  view
         * 		   the view content.
         * @param  viewSpacingLeft
         * 		   the left side margin of the view
         * @param  viewSpacingTop
         * 		   the top side margin of the view
         * @param  viewSpacingRight
         * 		   the right side margin of the view
         * @param  viewSpacingBottom
         * 		   the bottom side margin of the view
         * @return The Builder instance, which is used for setting parameters
         *         before creating the dialog.
         */
        public Builder setView(View view, int viewSpacingLeft, int viewSpacingTop,
                int viewSpacingRight, int viewSpacingBottom) {
            aParams.mView = view;
            // The spacing values are used only together with this flag, which the one-argument
            // setView turns off again.
            aParams.mViewSpacingSpecified = true;
            aParams.mViewSpacingLeft = viewSpacingLeft;
            aParams.mViewSpacingTop = viewSpacingTop;
            aParams.mViewSpacingRight = viewSpacingRight;
            aParams.mViewSpacingBottom = viewSpacingBottom;
            return this;
        }
        
        /**
         * Set the custom layout to display an EditText view.
         *
         * @param  view
         * 		   to display a EditText view.
         * @param  editText
         * 		   EditText be shown.
         *
         */
        public void setView(View view, final EditText editText) {
    		// Unlike the other setView overloads this returns void, so it ends a call chain. The
    		// keyboard timer starts here, at build time, not when the dialog created from this
    		// builder is shown.
    		aParams.mView = view;
    		aParams.mViewSpacingSpecified = false;
    		editText.setFocusable(true);
    		editText.setFocusableInTouchMode(true);
    		editText.requestFocus();
    		// Toggles rather than shows: if the keyboard is already visible when the task runs, it
    		// is hidden.
    		new Handler().postDelayed(new Runnable() {
    			public void run() {
    				InputMethodManager inputManager = (InputMethodManager) editText
    						.getContext().getSystemService(
    								Context.INPUT_METHOD_SERVICE);
    				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    			}
    		}, 150);
    	}
        
        /**
         * Creates an {@link AlertDialog} with the arguments supplied to this builder and
         * {@link Dialog#show()}'s the dialog.
         * 
         */
        public AlertDialog show() {
            // Gravity and window animation are set before dialog.show(), and AlertDialog.show()
            // sets them again along with the full-width layout and the content animation.
            AlertDialog dialog = create();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // app's dialog window animation style
            window.setWindowAnimations(R.style.alert_dialog_090016);
            dialog.show();

            return dialog;
        }
    }
}
