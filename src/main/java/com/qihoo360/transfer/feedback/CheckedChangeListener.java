/*
 * Keeps the log checkbox from staying checked when there are no log files to attach: every change
 * to the box rescans the log folder, and if none are found it shows a toast and unchecks the box.
 */
package com.qihoo360.transfer.feedback;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

import com.qihoo360.transfer.R;

final class CheckedChangeListener implements
						OnCheckedChangeListener {
					final FeedBackActivity activity;
					CheckedChangeListener(FeedBackActivity activity){
						this.activity=activity;
					}
					
					@Override
					public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (FeedBackActivity.collectLogFiles().size() <= 0) {
							Toast.makeText(
									activity,
									activity.getString(R.string.override_filename_toast4),
									Toast.LENGTH_SHORT).show();
							// Unchecking calls this listener again only if the box was checked,
							// because CompoundButton notifies only on a real change.
							activity.logCheckBox.setChecked(false);
							return;
						}
					}
				}
