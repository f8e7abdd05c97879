/*
 * Handles clicks for a StepSelectView by switching on the clicked view's id: each of the six
 * option ids selects or toggles that step, and the title id shows or hides the panel. It writes
 * straight into the owner's package-private fields (multiSelect, selectedLayouts, selectedLayout,
 * statusIcon, panel) and then notifies the owner's callback. The owner must therefore have looked
 * up its views and set its callback before any click arrives. Image resource 2130837804 is what a
 * step gets when it is chosen, and 2130837803 is what it gets when it is not.
 */
package com.qihoo360.transfer.business.recycle.view;

import com.qihoo360.transfer.R;

import android.view.View;
import android.widget.ImageView;

final class StepClickListener implements View.OnClickListener {
    /**
     * StepSelectView whose views and selection state this listener reads and changes; a single
     * instance serves the header and all six step rows.
     */
    final StepSelectView owner;

    StepClickListener(final StepSelectView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View arg0) {
        // Dispatch relies on ids, because StepSelectView attaches this listener to the views found
        // under R.id.title and R.id.option1 to option6; a view with any other id falls to default
        // and nothing happens.
        switch (arg0.getId()) {
            case R.id.option1 :
                // In multi-select mode a click toggles only this step's membership in
                // selectedLayouts, and selectedLayout and the other steps keep their images.
                if (owner.multiSelect) {
                    // Membership is checked against the layout object itself, so the list has to
                    // hold the same LinearLayout references the owner looked up in its
                    // constructor.
                    if (owner.selectedLayouts.contains(owner.firstStep)) {
                        ((ImageView) owner.firstStep
                                .findViewById(R.id.image))
                                .setImageResource(2130837803);
                        owner.selectedLayouts.remove(owner.firstStep);
                        // The status icon gets 2130837801 only when the last selected step is
                        // removed, while every addition sets 2130837802. Example: with steps 1 and
                        // 3 selected, clicking 3 and then 1 takes the size from 2 to 1, which
                        // leaves the icon as it is, and then to 0, which switches it.
                        if (owner.selectedLayouts.size() == 0) {
                            owner.statusIcon.setBackgroundResource(2130837801);
                        }

                    } else {
                        ((ImageView) owner.firstStep
                                .findViewById(R.id.image))
                                .setImageResource(2130837804);
                        owner.selectedLayouts.add(owner.firstStep);
                        owner.statusIcon.setBackgroundResource(2130837802);
                    }
                } else {
                    // In single-select mode the clicked step becomes selectedLayout and all six
                    // images are rewritten, so exactly one step shows 2130837804 whatever was
                    // chosen before; selectedLayouts is not touched on this path.
                    owner.selectedLayout = owner.firstStep;
                    ((ImageView) owner.firstStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837804);
                    ((ImageView) owner.secondStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.thirdStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.fourthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.fifthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.sixthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    // A single selection can't be emptied by a click, so this path always sets the
                    // status icon to 2130837802.
                    owner.statusIcon.setBackgroundResource(2130837802);
                }

                // The owner's callback is told after every option click, in both modes and whether
                // the step was added or removed; a null callback throws a NullPointerException
                // here.
                owner.callback.onStepChanged(owner);
                break;

            // Same handling as option1, applied to secondStep: in multi mode its membership is
            // toggled, and in single mode it becomes the only chosen step.
            case R.id.option2 :
                if (owner.multiSelect) {
                    if (owner.selectedLayouts.contains(owner.secondStep)) {
                        ((ImageView) owner.secondStep
                                .findViewById(R.id.image))
                                .setImageResource(2130837803);
                        owner.selectedLayouts.remove(owner.secondStep);
                        if (owner.selectedLayouts.size() == 0) {
                            owner.statusIcon.setBackgroundResource(2130837801);
                        }
                    } else {
                        ((ImageView) owner.secondStep
                                .findViewById(R.id.image))
                                .setImageResource(2130837804);
                        owner.selectedLayouts.add(owner.secondStep);
                        owner.statusIcon.setBackgroundResource(2130837802);
                    }
                } else {
                    // Only secondStep gets 2130837804, and the other five are reset to 2130837803,
                    // so any earlier single choice is cleared on screen.
                    owner.selectedLayout = owner.secondStep;
                    ((ImageView) owner.firstStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.secondStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837804);
                    ((ImageView) owner.thirdStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.fourthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.fifthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.sixthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    owner.statusIcon.setBackgroundResource(2130837802);
                }

                owner.callback.onStepChanged(owner);
                break;

            // Same handling as option1, applied to thirdStep.
            case R.id.option3 :
                if (owner.multiSelect) {
                    if (owner.selectedLayouts.contains(owner.thirdStep)) {
                        ((ImageView) owner.thirdStep
                                .findViewById(R.id.image))
                                .setImageResource(2130837803);
                        owner.selectedLayouts.remove(owner.thirdStep);
                        if (owner.selectedLayouts.size() == 0) {
                            owner.statusIcon.setBackgroundResource(2130837801);
                        }
                    } else {
                        ((ImageView) owner.thirdStep
                                .findViewById(R.id.image))
                                .setImageResource(2130837804);
                        owner.selectedLayouts.add(owner.thirdStep);
                        owner.statusIcon.setBackgroundResource(2130837802);
                    }
                } else {
                    // Only thirdStep gets 2130837804; firstStep, secondStep and the last three
                    // rows are reset.
                    owner.selectedLayout = owner.thirdStep;
                    ((ImageView) owner.firstStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.secondStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.thirdStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837804);
                    ((ImageView) owner.fourthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.fifthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.sixthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    owner.statusIcon.setBackgroundResource(2130837802);
                }

                owner.callback.onStepChanged(owner);

                break;

            // Same handling as option1, applied to fourthStep.
            case R.id.option4 :
                if (owner.multiSelect) {
                    if (owner.selectedLayouts.contains(owner.fourthStep)) {
                        ((ImageView) owner.fourthStep
                                .findViewById(R.id.image))
                                .setImageResource(2130837803);
                        owner.selectedLayouts.remove(owner.fourthStep);
                        if (owner.selectedLayouts.size() == 0) {
                            owner.statusIcon.setBackgroundResource(2130837801);
                        }
                    } else {
                        ((ImageView) owner.fourthStep
                                .findViewById(R.id.image))
                                .setImageResource(2130837804);
                        owner.selectedLayouts.add(owner.fourthStep);
                        owner.statusIcon.setBackgroundResource(2130837802);
                    }
                } else {
                    // Only fourthStep gets 2130837804; the five other rows are reset to
                    // 2130837803.
                    owner.selectedLayout = owner.fourthStep;
                    ((ImageView) owner.firstStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.secondStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.thirdStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.fourthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837804);
                    ((ImageView) owner.fifthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.sixthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    owner.statusIcon.setBackgroundResource(2130837802);
                }

                owner.callback.onStepChanged(owner);
                break;

            // Same handling as option1, applied to fifthStep.
            case R.id.option5 :
                if (owner.multiSelect) {
                    if (owner.selectedLayouts.contains(owner.fifthStep)) {
                        ((ImageView) owner.fifthStep
                                .findViewById(R.id.image))
                                .setImageResource(2130837803);
                        owner.selectedLayouts.remove(owner.fifthStep);
                        if (owner.selectedLayouts.size() == 0) {
                            owner.statusIcon.setBackgroundResource(2130837801);
                        }
                    } else {
                        ((ImageView) owner.fifthStep
                                .findViewById(R.id.image))
                                .setImageResource(2130837804);
                        owner.selectedLayouts.add(owner.fifthStep);
                        owner.statusIcon.setBackgroundResource(2130837802);
                    }
                } else {
                    // Only fifthStep gets 2130837804; the five other rows are reset to 2130837803.
                    owner.selectedLayout = owner.fifthStep;
                    ((ImageView) owner.firstStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.secondStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.thirdStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.fourthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.fifthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837804);
                    ((ImageView) owner.sixthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    owner.statusIcon.setBackgroundResource(2130837802);
                }

                owner.callback.onStepChanged(owner);
                break;

            // Same handling as option1, applied to sixthStep, the last row.
            case R.id.option6 :
                if (owner.multiSelect) {
                    if (owner.selectedLayouts.contains(owner.sixthStep)) {
                        ((ImageView) owner.sixthStep
                                .findViewById(R.id.image))
                                .setImageResource(2130837803);
                        owner.selectedLayouts.remove(owner.sixthStep);
                        if (owner.selectedLayouts.size() == 0) {
                            owner.statusIcon.setBackgroundResource(2130837801);
                        }
                    } else {
                        ((ImageView) owner.sixthStep
                                .findViewById(R.id.image))
                                .setImageResource(2130837804);
                        owner.selectedLayouts.add(owner.sixthStep);
                        owner.statusIcon.setBackgroundResource(2130837802);
                    }
                } else {
                    // Only sixthStep gets 2130837804; the five rows before it are reset to
                    // 2130837803.
                    owner.selectedLayout = owner.sixthStep;
                    ((ImageView) owner.firstStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.secondStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.thirdStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.fourthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.fifthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837803);
                    ((ImageView) owner.sixthStep
                            .findViewById(R.id.image))
                            .setImageResource(2130837804);
                    owner.statusIcon.setBackgroundResource(2130837802);
                }

                owner.callback.onStepChanged(owner);

                break;

            // A title click toggles the panel between GONE and VISIBLE; a panel that is INVISIBLE
            // matches neither branch and stays INVISIBLE. The arrow icon isn't changed here,
            // because this path doesn't go through StepSelectView.setPanelVisibility.
            case R.id.title :
                if (View.GONE == owner.panel.getVisibility()) {
                    owner.panel.setVisibility(View.VISIBLE);
                } else if (owner.panel.getVisibility() == View.VISIBLE) {
                    owner.panel.setVisibility(View.GONE);
                }

                // onPanelToggled is called even when the visibility was left as it was, so the
                // callback cannot assume the panel state flipped and has to read it, for example
                // through isPanelShown.
                owner.callback.onPanelToggled(owner);
                break;

            default :
                break;
        }

    }
}
