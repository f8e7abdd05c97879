package com.qihoo360.transfer.install.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qihoo360.transfer.apps.AppCleaner;

/**
 * Keeps an erase-tip counter and erase timestamp in the default shared preferences.
 */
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
    // Each call adds one, starting from 0 when the key is unset.
    int i = this.preferences.getInt("need_erase_tips_1.0", 0);
    SharedPreferences.Editor localEditor = this.preferences.edit();
    localEditor.putInt("need_erase_tips_1.0", i + 1);
    localEditor.commit();
  }

  @Override
  public final void stopClean()
  {
    SharedPreferences.Editor localEditor = this.preferences.edit();
    localEditor.putLong("eraseLastTime", System.currentTimeMillis());
    localEditor.commit();
  }

  // true within one day after the last erase time
  @Override
  public final boolean isFinished()
  {
    long l1 = this.preferences.getLong("eraseLastTime", 0L);
    // A stored time of 0 means no erase was ever recorded.
    if (l1 == 0)
      return false;
    long l2 = System.currentTimeMillis();
    long l3 = 86400000L;
    // For example, 86,400,001 ms after the last erase this returns false.
    if (l2 - l1 > l3)
      return false;
    long l4 = l2 - l1;
    // A last erase time later than now also gives false.
    if (l4 < 0L)
      return false;
    return true;
  }

  @Override
  public final boolean isRunning()
  {
    // True only when startClean has run exactly once since the counter was unset.
    return this.preferences.getInt("need_erase_tips_1.0", 0) == 1;
  }

  @Override
  public final boolean isCancelled()
  {
    // Defaults to true when the key was never written.
    return this.preferences.getBoolean("need_data_transfer_guide_1.0", true);
  }
}
