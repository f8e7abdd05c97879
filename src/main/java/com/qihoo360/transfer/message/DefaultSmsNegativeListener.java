/*
 * Dialog button listener that keeps a DefaultSmsSetActivity reference; its onClick body is empty,
 * so a click runs no code here.
 */
package com.qihoo360.transfer.message;

import android.content.DialogInterface;

final class DefaultSmsNegativeListener
  implements DialogInterface.OnClickListener
{
  final DefaultSmsSetActivity activity;

  DefaultSmsNegativeListener(DefaultSmsSetActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
