/*
 * Expandable header with up to six selectable step rows, all inflated from one layout. Callers set
 * the title, subtitle, step labels with their tags and the visible row count, choose single or
 * multi selection with setSelectMode, and restore a selection with setSelectedSteps. Clicks go to
 * one shared StepClickListener, which updates the package-private fields below and reports to the
 * StepSelectListener passed to the constructor. getSelectedTag reads back the single selection,
 * while selectedLayouts holds the multi-select one.
 */
package com.qihoo360.transfer.business.recycle.view;

import com.qihoo360.transfer.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class StepSelectView extends LinearLayout implements View.OnClickListener {
    
    /**
     * Receives onStepChanged and onPanelToggled from StepClickListener; it is assigned once, in
     * the constructor.
     */
    StepSelectListener callback;
    
    Context context;
    private TextView titleView;
    private TextView subtitleView;
    private RelativeLayout headerLayout;
    /**
     * Status icon whose background StepClickListener and setSelectedSteps switch between
     * 2130837801 and 2130837802.
     */
    ImageView statusIcon;
    
    private ImageView arrowIcon;
    private LinearLayout footer;
    
    /**
     * Expandable area that holds the step rows; it is toggled by a title click or set by
     * setPanelVisibility.
     */
    View panel;
    
    /**
     * The six step rows, looked up in the constructor; they are package-private so
     * StepClickListener can change their images and the selection.
     */
    LinearLayout firstStep;
    LinearLayout secondStep;
    LinearLayout thirdStep;
    LinearLayout fourthStep;
    LinearLayout fifthStep;
    LinearLayout sixthStep;
    /**
     * Single-select choice read by getSelectedTag; it is set by a click or by setSelectedSteps.
     */
    LinearLayout selectedLayout = firstStep;
    
    private boolean confirmed;
    
    /**
     * Created during field initialization, before the constructor body runs, and shared by the
     * header and all six rows; it decides what to do from the clicked view's id.
     */
    private OnClickListener clickListener = new StepClickListener(this);
    
    /**
     * Raw mode value kept for getSelectMode; only 52 has an effect, and it acts through
     * multiSelect.
     */
    private int selectMode;
    private int iconState = 0;
    //multi-select mode flag.
    public boolean multiSelect = false;
    
    private String text;
    /**
     * Multi-select choice, kept in the order steps were added; clicks and setSelectedSteps fill
     * it, and this class never clears it.
     */
    public List<LinearLayout> selectedLayouts = new ArrayList<LinearLayout>();

    public static void ignoreIndex(final int index) {
    }
    
    /**
     * The layout is inflated first because every findViewById below depends on its views. The
     * callback is stored before any click can reach StepClickListener.
     */
    public StepSelectView(final Context context1, final StepSelectListener callback1) {
        super(context1);
        context = context1;
        inflateLayout(context);
        callback = callback1;
        headerLayout = (RelativeLayout) findViewById(R.id.title);
        headerLayout.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.title_text);
        subtitleView = (TextView) findViewById(R.id.desc_tv1);
        
        statusIcon = (ImageView) findViewById(R.id.item_idx);
        
        panel = findViewById(R.id.extend_layout);
        firstStep = (LinearLayout) findViewById(R.id.option1);
        secondStep = (LinearLayout) findViewById(R.id.option2);
        thirdStep = (LinearLayout) findViewById(R.id.option3);
        fourthStep = (LinearLayout) findViewById(R.id.option4);
        fifthStep = (LinearLayout) findViewById(R.id.option5);
        sixthStep = (LinearLayout) findViewById(R.id.option6);
        
        firstStep.setOnClickListener(clickListener);
        secondStep.setOnClickListener(clickListener);
        thirdStep.setOnClickListener(clickListener);
        fourthStep.setOnClickListener(clickListener);
        fifthStep.setOnClickListener(clickListener);
        sixthStep.setOnClickListener(clickListener);
        
        footer = (LinearLayout) findViewById(R.id.title_desc);
        
        arrowIcon = (ImageView) findViewById(R.id.title_type);

    }
    
    private void inflateLayout(final Context context2) {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // LinearLayout and findViewById on it can find them.
        LayoutInflater.from(context2).inflate(R.layout.step_select_view_030036, this, true);
    }
    
    /**
     * Maps a zero-based index to a step row. Any index outside 0 to 5, negatives included, falls
     * back to firstStep, so index 7, for example, relabels the first row.
     */
    private LinearLayout getStepLayout(final int index) {
        LinearLayout stepLayout;
        switch (index) {
            case 0 :
                stepLayout = firstStep;
                break;
            case 1 :
                stepLayout = secondStep;
                break;
            case 2 :
                stepLayout = thirdStep;
                break;
            case 3 :
                stepLayout = fourthStep;
                break;
            case 4 :
                stepLayout = fifthStep;
                break;
            case 5 :
                stepLayout = sixthStep;
                break;
            default :
                stepLayout = firstStep;
        }
        return stepLayout;
    }
    
    public final void setConfirmed() {
        confirmed = true;
    }
    
    /**
     * Stores the state but changes the arrow icon only for 10003; every other value is stored
     * without touching the icon.
     */
    public final void setIconState(final int state) {
        iconState = state;
        switch (state) {
            case 10003 :
                arrowIcon.setImageResource(2130837760);
                break;
            
            default :
                break;
        }
    }
    
    /**
     * Stores an Integer tag, which getSelectedTag can read back; setSelectedSteps compares tags
     * through String.valueOf, so tag 3 matches the string "3".
     */
    public final void setStepLabel(final int index, final int tag, final String label) {
        LinearLayout stepLayout = getStepLayout(index);
        ((TextView) stepLayout.findViewById(R.id.option_text)).setText(label);
        stepLayout.setTag(tag);
    }
    
    /**
     * Stores a String tag, which setSelectedSteps can match; getSelectedTag returns -1 for such a
     * step because its Integer cast fails.
     */
    public final void setStepLabelWithTag(final int index, final String tag, final String label) {
        LinearLayout stepLayout = getStepLayout(index);
        ((TextView) stepLayout.findViewById(R.id.option_text)).setText(label);
        stepLayout.setTag(tag);
    }
    
    public final void setSubtitle(final String text1) {
        if ("".equals(text1) || text1 == null) {
            text = "";
        }
        this.text = text1;
        subtitleView.setText(this.text);
    }
    
    /**
     * Shows the first n rows and hides the rest. A count of 1 or less, 0 and negatives included,
     * leaves only firstStep visible, counts from 2 to 6 show that many rows, and counts above 6
     * match no branch, so visibility stays as it was. Example: 4 shows rows one to four and hides
     * five and six.
     */
    public final void setVisibleSteps(final int steps) {
        if (steps <= 1) {
            firstStep.setVisibility(View.VISIBLE);
            secondStep.setVisibility(View.GONE);
            thirdStep.setVisibility(View.GONE);
            fourthStep.setVisibility(View.GONE);
            fifthStep.setVisibility(View.GONE);
            sixthStep.setVisibility(View.GONE);
        } else if (steps <= 2) {
            firstStep.setVisibility(View.VISIBLE);
            secondStep.setVisibility(View.VISIBLE);
            thirdStep.setVisibility(View.GONE);
            fourthStep.setVisibility(View.GONE);
            fifthStep.setVisibility(View.GONE);
            sixthStep.setVisibility(View.GONE);
        } else if (steps <= 3) {
            firstStep.setVisibility(View.VISIBLE);
            secondStep.setVisibility(View.VISIBLE);
            thirdStep.setVisibility(View.VISIBLE);
            fourthStep.setVisibility(View.GONE);
            fifthStep.setVisibility(View.GONE);
            sixthStep.setVisibility(View.GONE);
        } else if (steps <= 4) {
            firstStep.setVisibility(View.VISIBLE);
            secondStep.setVisibility(View.VISIBLE);
            thirdStep.setVisibility(View.VISIBLE);
            fourthStep.setVisibility(View.VISIBLE);
            fifthStep.setVisibility(View.GONE);
            sixthStep.setVisibility(View.GONE);
        } else if (steps <= 5) {
            firstStep.setVisibility(View.VISIBLE);
            secondStep.setVisibility(View.VISIBLE);
            thirdStep.setVisibility(View.VISIBLE);
            fourthStep.setVisibility(View.VISIBLE);
            fifthStep.setVisibility(View.VISIBLE);
            sixthStep.setVisibility(View.GONE);
        } else if (steps <= 6) {
            firstStep.setVisibility(View.VISIBLE);
            secondStep.setVisibility(View.VISIBLE);
            thirdStep.setVisibility(View.VISIBLE);
            fourthStep.setVisibility(View.VISIBLE);
            fifthStep.setVisibility(View.VISIBLE);
            sixthStep.setVisibility(View.VISIBLE);
        }
        
    }
    
    public final void setTitle(final String label) {
        titleView.setText(label);
    }
    
    @Override
    public final void onClick(final View arg0) {
    }
    
    public final boolean isConfirmed() {
        return confirmed;
    }
    
    /**
     * Returns selectedLayout's Integer tag, or -1 when the tag is null. Any exception during the
     * lookup, such as a ClassCastException for a String tag, is swallowed and also leaves -1.
     * Example: a row labelled with setStepLabel(0, 7, ...) gives 7, while one labelled with
     * setStepLabelWithTag gives -1.
     */
    public final int getSelectedTag() {
        int result = -1;
        try {
            result = selectedLayout.getTag() != null ? ((Integer) selectedLayout.getTag()) : -1;
        } catch (Exception ex) {
            // tag missing or not an Integer: keep -1
        }
        
        return result;
    }
    
    /**
     * Restores a selection by matching tags, so labels and tags must already be set, and
     * setSelectMode must run first because the branch depends on multiSelect. In multi mode the
     * string is split on commas, and each row whose tag text equals one of the parts is marked and
     * appended to selectedLayouts; "2,5" marks the rows tagged 2 and 5. Rows are only ever added
     * here, never unmarked, and a part repeated in the string appends its row once per repeat. In
     * single mode the whole string must equal a tag, so "2,5" matches nothing.
     */
    public final void setSelectedSteps(final String index) {
        //init all step view list
        LinearLayout[] layouts = {
                firstStep, secondStep, thirdStep, fourthStep, fifthStep,
                sixthStep
        };
        String[] indexs = index.split(",");
        for (int i = 0; i < layouts.length; i++) {
            if (multiSelect) {
                if (indexs != null) {

                    if (indexs.length > 0) {
                        for (int j = 0; j < indexs.length; j++) {
                            if (String.valueOf(layouts[i].getTag()).equals(indexs[j])) {
                                ((ImageView) layouts[i].findViewById(R.id.image))
                                        .setImageResource(2130837804);
                                selectedLayouts.add(layouts[i]);
                            }
                        }

                    }
                }
            } else {
                if (index.equals(String.valueOf(layouts[i].getTag()))) {
                    ((ImageView) layouts[i].findViewById(R.id.image))
                            .setImageResource(2130837804);
                    selectedLayout = layouts[i];
                }
            }
            
        }
        
        // Set even when no row matched.
        statusIcon.setBackgroundResource(2130837802);
    }
    
    public final int getSelectMode() {
        return selectMode;
    }
    
    /**
     * Only 52 turns multi-select on; any other value leaves multiSelect as it was, so this method
     * cannot switch the view back to single selection.
     */
    public final void setSelectMode(final int mode) {
        selectMode = mode;
        if (mode == 52) {
            multiSelect = true;
        }
    }
    
    public final String getTitle() {
        return titleView.getText().toString();
    }
    
    /**
     * View.isShown also requires the view to be attached and every ancestor to be visible, so this
     * can return false while the panel itself is VISIBLE.
     */
    public final boolean isPanelShown() {
        return panel.isShown();
    }
    
    /**
     * The arrow gets 2130837760 only for VISIBLE, while GONE, INVISIBLE and any other value get
     * 2130837759. Because the title click in StepClickListener changes the panel directly, the
     * arrow changes only through this method and setIconState.
     */
    public final void setPanelVisibility(final int visibility) {
        if (visibility == View.GONE) {
            arrowIcon.setImageResource(2130837759);
        } else if (visibility == View.VISIBLE) {
            arrowIcon.setImageResource(2130837760);
        } else {
            arrowIcon.setImageResource(2130837759);
        }
        panel.setVisibility(visibility);
    }
}
