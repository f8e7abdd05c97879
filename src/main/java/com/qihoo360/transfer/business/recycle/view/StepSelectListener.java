package com.qihoo360.transfer.business.recycle.view;

/**
 * Callbacks from StepSelectView, made after its state has been updated.
 */
public interface StepSelectListener {
    //toggle panel view
    void onPanelToggled(StepSelectView uistepSelectView);

    //change the view
    void onStepChanged(StepSelectView stepSelectView);
}
