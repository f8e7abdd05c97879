/*
 * Turns a tapped model row into session values and an intent back to AssessmentActivity with
 * "goto" set to "basic_info". It then closes the model list.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Intent;

import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.view.OnItemClickListener;

final class ModelNumberItemClickListener implements OnItemClickListener {
    final ModelNumberActivity activity;

    ModelNumberItemClickListener(ModelNumberActivity modelnumberactivity) {
        activity = modelnumberactivity;
    }

    @Override
    public final void onClick(int position) {
        final Intent intent = new Intent(activity, AssessmentActivity.class);
        intent.putExtra("goto", "basic_info");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each value is read from modelArray at the tapped position. optJSONObject returns null
        // for an index outside the array, and the optString call then throws NullPointerException.
        intent.putExtra("brand", activity.modelArray.optJSONObject(position).optString("brand"));
        intent.putExtra("model", activity.modelArray.optJSONObject(position).optString("model"));
        intent.putExtra("name", activity.modelArray.optJSONObject(position).optString("name"));
        intent.putExtra("pro_id", activity.modelArray.optJSONObject(position).optInt("id"));
        RecycleSession.getInstance().setModelCode(activity.vendor);
        RecycleSession.getInstance().setImageUrl(activity.modelArray.optJSONObject(position).optString("model_alis"));
        RecycleSession.getInstance().setModelType(activity.modelArray.optJSONObject(position).optString("model_id"));
        RecycleSession.getInstance().setModelKey(activity.modelArray.optJSONObject(position).optString("img_url"));
        RecycleSession.getInstance().setSortOrder(1);
        // These calls replace the brand, model and pro_id extras set above. The intent therefore
        // carries the vendor, the model_alis value and the model_id value, and pro_id becomes a
        // String instead of the earlier int.
        intent.putExtra("brand", RecycleSession.getInstance().getModelCode());
        intent.putExtra("model", RecycleSession.getInstance().getImageUrl());
        intent.putExtra("pro_id", RecycleSession.getInstance().getModelType());

        // CLEAR_TOP brings an existing AssessmentActivity forward and closes the activities above
        // it in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
