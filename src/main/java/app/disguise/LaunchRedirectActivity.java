/*
 * A trampoline that exists only for the length of onCreate, so it never shows a window of its own.
 */
package app.disguise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.landevan.pro.MainActivity;

/*
 * Forwards the incoming intent to MainActivity and closes itself.
 */
public final class LaunchRedirectActivity extends Activity {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Copying the intent keeps its action, data and extras. SINGLE_TOP reuses a MainActivity
    // already at the top instead of stacking another.
    Intent route = new Intent(getIntent())
      .setClass(this, MainActivity.class)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(route);
    finish();
  }
}
