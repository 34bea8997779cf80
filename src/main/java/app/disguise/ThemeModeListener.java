/*
 * Preference listener that asks the host to resync night mode when flutter.themeMode changes, or
 * when a change reports no key.
 */
package app.disguise;

import app.dispatch.StateHolder;

import android.content.SharedPreferences;

public final class ThemeModeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
  public final StateHolder host;

  public ThemeModeListener(StateHolder host) {
    this.host = host;
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // A null key is reported when all preferences are cleared.
    if (key != null && !key.equals("flutter.themeMode")) {
      return;
    }
    // Other keys return early, so unrelated preference writes trigger no resync.
    host.syncNightMode();
  }
}
