/*
 * Opens the system screen that asks the user to choose this app, identified by its package URI, as
 * the autofill service.
 */
package app.media2;

import app.autofill.PasswordAutofillApi;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.landevan.pro.MainActivity;

public final class AutofillSettingsLauncher implements PasswordAutofillApi {
   public final MainActivity activity;

   public AutofillSettingsLauncher(MainActivity mainActivity) {
      this.activity = mainActivity;
   }

   public void openAutofillSettings() {
      // The settings action exists from API 26; on older versions the call does nothing.
      if (Build.VERSION.SDK_INT >= 26) {
         Intent intent = new Intent("android.settings.REQUEST_SET_AUTOFILL_SERVICE");
         MainActivity mainActivity = this.activity;
         intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         mainActivity.startActivity(intent);
      }
   }
}
