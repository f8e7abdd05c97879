/*
 * Starts the assessment flow for a tapped search result. It sets the session's sort order to 1,
 * stores the result's alias as both the model code and the image URL, and stores its modelId as
 * the model type. It then opens AssessmentActivity with goto set to basic_info and finishes the
 * search screen.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.business.recycle.model.ModelDetail;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;

/**
 * @ClassName: SearchResultClickListener
 * @Description: 回收搜索结果项点击监听器
 */
final class SearchResultClickListener implements View.OnClickListener {

    /**
     * 
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {

        RecycleSession.getInstance().setSortOrder(1);

        // 跳转到评估界面的基本信息页
        Intent assessment = new Intent(adapter.activity, AssessmentActivity.class);
        assessment.putExtra("goto", "basic_info");

        String model = item.alias;
        RecycleSession.getInstance().setModelCode(model);
        RecycleSession.getInstance().setImageUrl(item.alias);
        RecycleSession.getInstance().setModelType(String.valueOf(item.modelId));
        // If an AssessmentActivity is already in the task, the activities above it are closed
        // instead of a new one being stacked on top.
        assessment.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        adapter.activity.startActivity(assessment);
        // The search screen is finished right after starting the assessment, so it is not left
        // behind in the back stack.
        adapter.activity.finish();
    }

    final SearchResultAdapter adapter;
    private final ModelDetail item;

    SearchResultClickListener(SearchResultAdapter target, ModelDetail md) {
        super();
        adapter = target;
        item = md;
    }
}
