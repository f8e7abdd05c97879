/*
 * Keeps erase-tip and erase-time bookkeeping in the default SharedPreferences behind the
 * AppCleaner interface. startClean increments the need_erase_tips_1.0 counter and isRunning is
 * true only while it equals exactly 1; stopClean records the current time that isFinished checks.
 */
package com.qihoo360.transfer.install.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qihoo360.transfer.apps.AppCleaner;

public final class InstallPreferenceStore implements AppCleaner
{
  private Context context = null;
  private SharedPreferences preferences = null;

  public InstallPreferenceStore(Context context)
  {
    this.context = context;
    this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
  }

  @Override
  public final void startClean()
  {
    int tipCount = this.preferences.getInt("need_erase_tips_1.0", 0);
    SharedPreferences.Editor editor = this.preferences.edit();
    editor.putInt("need_erase_tips_1.0", tipCount + 1);
    editor.commit();
  }

  @Override
  public final void stopClean()
  {
    SharedPreferences.Editor editor = this.preferences.edit();
    editor.putLong("eraseLastTime", System.currentTimeMillis());
    editor.commit();
  }

  // true within one day after the last erase time
  @Override
  public final boolean isFinished()
  {
    // Example: eraseLastTime 1,000 with now 90,000,000 gives a gap over 86,400,000, so false; a
    // stored time in the future gives a negative gap, also false; 0 means never set.
    long lastEraseTime = this.preferences.getLong("eraseLastTime", 0L);
    if (lastEraseTime == 0)
      return false;
    long now = System.currentTimeMillis();
    long oneDayMillis = 86400000L;
    if (now - lastEraseTime > oneDayMillis)
      return false;
    long elapsed = now - lastEraseTime;
    if (elapsed < 0L)
      return false;
    return true;
  }

  @Override
  public final boolean isRunning()
  {
    return this.preferences.getInt("need_erase_tips_1.0", 0) == 1;
  }

  /**
   * True by default when need_data_transfer_guide_1.0 has never been written; this class never
   * writes it.
   */
  @Override
  public final boolean isCancelled()
  {
    return this.preferences.getBoolean("need_data_transfer_guide_1.0", true);
  }
}
