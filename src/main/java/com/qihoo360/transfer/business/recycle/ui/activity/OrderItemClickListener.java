/*
 * Handles a tap in the order screen's payment-type list. It stores the position as the activity's
 * selectedIndex, and position 0 sets the alipay flag and hides the bank fields while any other
 * position clears the flag and shows them. It then passes the adapter's label for that position
 * on, collapses the list, and refreshes the adapter.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * @ClassName: OrderItemClickListener
 * @Description: 回收订单物品单击监听器
 */
final class OrderItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 
     * @param parent
     * @param view
     * @param position
     * @param id
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     *      android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // This must be stored before notifyDataSetChanged below, because the cells read
        // selectedIndex while redrawing their selection marks.
        activity.selectedIndex = position;

        if (position == 0) {
            activity.bankLayout.setVisibility(View.GONE);
            activity.alipay = true;
        } else {
            activity.bankLayout.setVisibility(View.VISIBLE);
            activity.alipay = false;
        }

        // The label comes from the adapter's getLabel for the tapped position.
        AssessmentOrderActivity.onPayTypeSelected(activity, activity.adapter.getLabel(position));
        AssessmentOrderActivity.hidePayTypeList(activity);
        activity.adapter.notifyDataSetChanged();

    }

    final AssessmentOrderActivity activity;

    OrderItemClickListener(AssessmentOrderActivity target) {
        super();
        activity = target;
    }
}
