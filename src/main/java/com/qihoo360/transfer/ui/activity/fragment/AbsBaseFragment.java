/*
 * Base type for the picker fragments, taking grid item clicks, long clicks and
 * FragmentActionListener calls.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;

public abstract class AbsBaseFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        FragmentActionListener{

}
