/*
 * Builder for CustomDialog. The setters store a title, a message, two button labels with their
 * listeners and an optional custom view, and each returns the builder for chaining. create() then
 * inflates the dialog layout and applies these values. A button with no text is hidden. A button
 * with text but no listener is shown without a click handler. A custom view replaces the content
 * area's children and takes the place of the message. The window is sized to its content, centred,
 * nearly opaque, dimmed behind and animated with the alert_dialog style.
 */
package com.qihoo360.transfer.ui.view;

import com.qihoo360.transfer.R;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.transfer.TransferApplication;

public final class DialogBuilder
{

    public DialogBuilder(Context context)
    {
        this.context = context;
    }

    public CustomDialog create()
    {
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        CustomDialog dialog = new CustomDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_builder_030025, null);
        dialog.addContentView(view, new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView)view.findViewById(R.id.title)).setText(title);
        if(positiveText != null)
        {
            ((Button)view.findViewById(R.id.positiveButton)).setText(positiveText);
            // The click adapter reads positiveListener from this builder when the button is
            // pressed, so the listener set at that moment is the one called.
            if(positiveListener != null)
                ((Button)view.findViewById(R.id.positiveButton)).setOnClickListener(new DialogPositiveListener(this, dialog));
        } else
        {
            // GONE, so the hidden button takes no space.
            view.findViewById(R.id.positiveButton).setVisibility(View.GONE);
        }
        if(negativeText != null)
        {
            ((Button)view.findViewById(R.id.negativeButton)).setText(negativeText);
            // Same as the positive button: negativeListener is read from this builder when the
            // button is clicked.
            if(negativeListener != null)
                ((Button)view.findViewById(R.id.negativeButton)).setOnClickListener(new DialogNegativeListener(this, dialog));
        } else
        {
            view.findViewById(R.id.negativeButton).setVisibility(View.GONE);
        }
        // Emptying the content area first leaves the custom view as its only child, and the
        // message is then not set at all.
        if(customView != null)
        {
            ((LinearLayout)view.findViewById(R.id.content)).removeAllViews();
            ((LinearLayout)view.findViewById(R.id.content)).addView(customView, new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else
        if(message != null)
            ((TextView)view.findViewById(R.id.message)).setText(message);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // The window manager is taken from the application instance, not from the dialog's
        // context.
        WindowManager windowManager = (WindowManager)TransferApplication.getInstance().getSystemService("window");
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        float densityX = context.getResources().getDisplayMetrics().density;
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        android.widget.LinearLayout.LayoutParams lparam = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, 20 on the left and right, and are not scaled by density.
        lparam.setMargins(20, 0, 20, 0);
        // These params replace the WRAP_CONTENT params given when the custom view was added to the
        // content layout.
        if(customView != null)
            customView.setLayoutParams(lparam);
        // The window wraps its content instead of filling the screen, and gravity places it in the
        // centre.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        // An alpha of 0.99 leaves the window very slightly see-through.
        lp.alpha = 0.99F;
        lp.dimAmount = 0.3F;
        // FLAG_DIM_BEHIND is what lets the dimAmount of 0.3 apply.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setWindowAnimations(R.style.alert_dialog_090016);
        return dialog;
    }

    /**
     * Setters only store values and nothing is applied until create(), so they may be called in
     * any order before it.
     */
    public DialogBuilder setCustomView(View view)
    {
        customView = view;
        return this;
    }

    public DialogBuilder setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message)
    {
        this.message = message;
        return this;
    }

    /**
     * Null text hides this button in create(); a null listener leaves it visible but without a
     * handler.
     */
    public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener)
    {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener)
    {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    /**
     * Package-visible so the button click adapters can read them at click time.
     */
    DialogInterface.OnClickListener negativeListener;
    DialogInterface.OnClickListener positiveListener;
    private Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private View customView;
}
