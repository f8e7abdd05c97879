/*
 * Caches the child views of one inflated row so getView can rebind a recycled view without looking
 * them up again. Only one group is filled per holder: the list fields when the adapter's viewType
 * is 1, and the grid fields when it is 2. The other group stays null.
 */
package com.zalrelor.android.netdisk.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronia.animator.widget.button.CheckBox;
import com.dalrira.common.widget.RoundProgressBar;

final class ItemViewHolder {
    // list row views
    ImageView iconView;
    TextView nameText;            // file/folder name
    TextView dateText;
    TextView infoText;
    LinearLayout leftLayout;      // left layout container
    LinearLayout rightLayout;     // right layout container
    ImageView statusIcon;         // status icon
    RoundProgressBar progressBar;
    CheckBox checkBox;
    // grid cell views
    RelativeLayout contentContainer;
    ImageView thumbnail;
    ImageView checkIcon;
    LinearLayout thumbLayout;
    ImageView stateIcon;
    LinearLayout infoContainer;
    TextView gridNameText;
    TextView gridSizeText;
    TextView gridDateText;
}
