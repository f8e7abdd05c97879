package com.qihoo360.transfer.ui.view;

import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * On the first global layout, finds each category row, fills its two labels, keeps its status
 * text, then calls onRowsReady.
 */
final class EraseListLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    EraseListLayoutListener(EraseListView eraselistview)
    {
        super();
        view = eraselistview;
    }

    public void onGlobalLayout()
    {
        // Every row uses the same child ids, so each lookup goes through its row, not the whole
        // view.
        Resources res = view.getResources();
        // Rows must exist by this layout. If an id is missing, findViewById returns null and the
        // next line throws.
        view.appRow = (LinearLayout)view.findViewById(0x7f0c007d);
        ((TextView)view.appRow.findViewById(0x7f0c018a)).setText(res.getString(0x7f0b005a));
        ((TextView)view.appRow.findViewById(0x7f0c018b)).setText(res.getString(0x7f0b0063));
        view.appStatusText = (TextView)view.appRow.findViewById(0x7f0c018c);
        view.smsRow = (LinearLayout)view.findViewById(0x7f0c007e);
        ((TextView)view.smsRow.findViewById(0x7f0c018a)).setText(res.getString(0x7f0b005b));
        ((TextView)view.smsRow.findViewById(0x7f0c018b)).setText(res.getString(0x7f0b0064));
        view.smsStatusText = (TextView)view.smsRow.findViewById(0x7f0c018c);
        view.contactRow = (LinearLayout)view.findViewById(0x7f0c007f);
        ((TextView)view.contactRow.findViewById(0x7f0c018a)).setText(res.getString(0x7f0b005c));
        ((TextView)view.contactRow.findViewById(0x7f0c018b)).setText(res.getString(0x7f0b0065));
        view.contactStatusText = (TextView)view.contactRow.findViewById(0x7f0c018c);
        view.calllogRow = (LinearLayout)view.findViewById(0x7f0c0080);
        ((TextView)view.calllogRow.findViewById(0x7f0c018a)).setText(res.getString(0x7f0b005d));
        ((TextView)view.calllogRow.findViewById(0x7f0c018b)).setText(res.getString(0x7f0b0066));
        view.calllogStatusText = (TextView)view.calllogRow.findViewById(0x7f0c018c);
        view.imageRow = (LinearLayout)view.findViewById(0x7f0c0082);
        ((TextView)view.imageRow.findViewById(0x7f0c018a)).setText(res.getString(0x7f0b005e));
        ((TextView)view.imageRow.findViewById(0x7f0c018b)).setText(res.getString(0x7f0b0067));
        view.imageStatusText = (TextView)view.imageRow.findViewById(0x7f0c018c);
        view.videoRow = (LinearLayout)view.findViewById(0x7f0c0083);
        ((TextView)view.videoRow.findViewById(0x7f0c018a)).setText(res.getString(0x7f0b005f));
        ((TextView)view.videoRow.findViewById(0x7f0c018b)).setText(res.getString(0x7f0b0068));
        view.videoStatusText = (TextView)view.videoRow.findViewById(0x7f0c018c);
        view.audioRow = (LinearLayout)view.findViewById(0x7f0c0084);
        ((TextView)view.audioRow.findViewById(0x7f0c018a)).setText(res.getString(0x7f0b0060));
        ((TextView)view.audioRow.findViewById(0x7f0c018b)).setText(res.getString(0x7f0b0069));
        view.audioStatusText = (TextView)view.audioRow.findViewById(0x7f0c018c);
        view.documentRow = (LinearLayout)view.findViewById(0x7f0c0085);
        ((TextView)view.documentRow.findViewById(0x7f0c018a)).setText(res.getString(0x7f0b0061));
        ((TextView)view.documentRow.findViewById(0x7f0c018b)).setText(res.getString(0x7f0b006a));
        view.documentStatusText = (TextView)view.documentRow.findViewById(0x7f0c018c);
        view.otherRow = (LinearLayout)view.findViewById(0x7f0c0081);
        ((TextView)view.otherRow.findViewById(0x7f0c018a)).setText(res.getString(0x7f0b0062));
        ((TextView)view.otherRow.findViewById(0x7f0c018b)).setText(res.getString(0x7f0b006b));
        view.otherStatusText = (TextView)view.otherRow.findViewById(0x7f0c018c);
        // Removed before onRowsReady so later layouts neither refill the rows nor call it again.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        view.onRowsReady();
    }

    final EraseListView view;
}
