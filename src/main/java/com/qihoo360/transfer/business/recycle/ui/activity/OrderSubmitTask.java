/*
 * Submits the order in the background through RecycleApi.queryPrice, using the first string
 * parameter, and keeps the total-price area unclickable while the request runs. On completion it
 * hides the loading view. A positive count opens the completed screen with the session price and
 * that count, and the area stays disabled. A count of zero or less re-enables the area and shows a
 * toast.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;

/**
 * @ClassName: OrderSubmitTask
 * @Description: 回收提交订单任务
 */
final class OrderSubmitTask extends AsyncTask {

    @Override
    protected final void onPreExecute() {
        // The area is disabled before the request starts so it cannot be tapped again while this
        // submission is running.
        activity.findViewById(R.id.total_price_layout).setClickable(false);
    }

    /**
     * 
     * @param params
     * @return
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected final Object doInBackground(Object... params) {

        // The caller must pass a String array as the params; only para[0] is read.
        String[] para = (String[]) params;

        ServiceLocator.getRecycleApi();
        return RecycleApi.queryPrice(activity, para[0]);
    }

    /**
     * 
     * @param result
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object result) {

        Integer count = (Integer) result;
        // The area is re-enabled first and then disabled again only on success, so a failed submit
        // leaves it tappable for a retry.
        activity.findViewById(R.id.total_price_layout).setClickable(true);
        AssessmentOrderActivity.hideLoading(activity);

        if (count.intValue() > 0) {
            activity.findViewById(R.id.total_price_layout).setClickable(false);
            // parseInt requires the session price to be a plain integer string. For example, "350"
            // gives 350.
            AssessmentOrderActivity.startCompletedActivity(activity, Integer.parseInt(RecycleSession.getInstance().getPrice()),
                count);

        } else {
            // 提交订单异常
            Toast.makeText(activity, R.string.order_submit_task_0b0154, Toast.LENGTH_SHORT).show();

        }
    }

    final AssessmentOrderActivity activity;

    public OrderSubmitTask(AssessmentOrderActivity target) {
        super();
        activity = target;
    }
}
