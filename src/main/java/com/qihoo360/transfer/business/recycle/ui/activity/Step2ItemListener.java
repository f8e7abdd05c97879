/*
 * Keeps the step 2 list of StepSelectView panels working as an accordion: toggling one panel
 * closes the rest, and confirming a step marks it done and opens the next. Both methods walk every
 * child of the fragment's listLayout and match the event's view by title. They store the matched
 * position in fragment.index and set icon states: 10001 when confirmed, 10002 when not, and 10003
 * for the open panel. Each ends with forceLayout and invalidate so the changed visibilities get
 * drawn. Scroll work is posted to the scroll view to run afterwards.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

import com.qihoo360.transfer.business.recycle.view.StepSelectListener;
import com.qihoo360.transfer.business.recycle.view.StepSelectView;

final class Step2ItemListener implements StepSelectListener {
    final AssessmentStep2Fragment fragment;

    Step2ItemListener(AssessmentStep2Fragment assessmentStep2Fragment) {
        fragment = assessmentStep2Fragment;
    }

    @Override
    public final void onPanelToggled(StepSelectView itemView) {
        // An empty list leaves the index and the scroll position untouched.
        if (fragment.listLayout.getChildCount() <= 0) {
            return;
        }
        int i = 0;
        while (i < fragment.listLayout.getChildCount()) {
            StepSelectView currentView = (StepSelectView) fragment.listLayout.getChildAt(i);
            // Matching is by title text, so two steps sharing a title would both be treated as the
            // toggled one.
            if (!currentView.getTitle().equals(itemView.getTitle())) {
                // GONE, so every other panel closes.
                currentView.setPanelVisibility(View.GONE);
                if (currentView.isConfirmed()) {
                    currentView.setIconState(10001);
                } else {
                    currentView.setIconState(10002);
                }
            } else {
                fragment.index = i;
                // Only the toggled panel can get 10003, and only while its panel is shown.
                if (currentView.isPanelShown()) {
                    currentView.setIconState(10003);
                } else if (currentView.isConfirmed()) {
                    currentView.setIconState(10001);
                } else {
                    currentView.setIconState(10002);
                }
            }
            i++;
        }
        fragment.scrollView.post(new ItemLocationRunnable(this, itemView));
        fragment.listLayout.forceLayout();
        fragment.listLayout.invalidate();
    }

    @Override
    public final void onStepChanged(StepSelectView itemView) {
        // moved is true only when the confirmed step differs from the previous current step. Only then
        // does the view scroll.
        boolean moved = false;
        for (int i = 0; i < fragment.listLayout.getChildCount(); i++) {
            StepSelectView currentView = (StepSelectView) fragment.listLayout.getChildAt(i);
            currentView.setPanelVisibility(View.GONE);
            if (currentView.getTitle().equals(itemView.getTitle())) {
                // Example: with index 0, confirming the child at 1 sets index to 1 and moved to
                // true, and the child at 2 then opens.
                if (fragment.index != i) {
                    fragment.index = i;
                    moved = true;
                } else {
                    moved = false;
                }
                currentView.setIconState(10001);
                currentView.setConfirmed();
            }
            // The step after the current one is opened
            if (fragment.index == -1 || i != fragment.index + 1) {
                if (currentView.isConfirmed()) {
                    currentView.setIconState(10001);
                } else {
                    currentView.setIconState(10002);
                }
            } else {
                currentView.setPanelVisibility(View.VISIBLE);
                currentView.setIconState(10003);
            }
        }
        if (moved) {
            // Posting runs the scroll on a later UI pass, after the forceLayout and invalidate
            // calls below.
            fragment.scrollView.post(new ItemScrollRunnable(this, itemView));
        }
        fragment.listLayout.forceLayout();
        fragment.listLayout.invalidate();
    }
}
