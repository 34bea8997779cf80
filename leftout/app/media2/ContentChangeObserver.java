// Flutter embedding AccessibilityBridge animation-scale observer (mode 2) of the merged ContentChangeObserver;
// nothing in the app constructs mode 2, and it needs the engine's AccessibilityBridge and FlutterJNI internals.
// Mode 1 (a library's CaptureFilter flush, with self notifications) is not constructed either, and its class is absent.
package app.media2;

import app.capture.CaptureFilter;
import app.core2.FlutterJniHolder;
import android.provider.Settings;
import io.flutter.embedding.engine.FlutterJNI;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class ContentChangeObserver extends ContentObserver {
   public final int mode;
   public final Object owner;

   public ContentChangeObserver(Object obj, Handler handler, int mode) {
      super(handler);
      this.mode = mode;
      this.owner = obj;
   }

   /**
    * Only mode 1 also receives notifications caused by its own changes.
    */
   @Override
   public boolean deliverSelfNotifications() {
      switch (this.mode) {
         case 1:
            return true;
         default:
            return super.deliverSelfNotifications();
      }
   }

   @Override
   public void onChange(boolean selfChange, Uri uri) {
         switch (this.mode) {
            // Mode 2 must not call super here. The platform's Uri overload calls
            // onChange(boolean), which in mode 2 calls back into this method and would loop.
            case 2:
               io.flutter.view.g_2 accessibilityOwner = (io.flutter.view.g_2)this.owner;
               // While u is true the settings change is ignored.
               if (!accessibilityOwner.u) {
                  // flag 4 is set while transition animations are turned off
                  if (Settings.Global.getFloat(accessibilityOwner.f, "transition_animation_scale", 1.0F) == 0.0F) {
                     accessibilityOwner.l |= 4;
                  } else {
                     accessibilityOwner.l &= ~4;
                  }
                  // The whole feature mask is pushed to the engine, not just bit 4.
                  FlutterJniHolder jniHolder = accessibilityOwner.b;
                  int features = accessibilityOwner.l;
                  ((FlutterJNI)jniHolder.flutterJni).setAccessibilityFeatures(features);
               }
               break;
            default:
               super.onChange(selfChange, uri);
               break;
         }
   }

   @Override
   public void onChange(boolean selfChange) {
      switch (this.mode) {
         case 1:
            super.onChange(selfChange);
            CaptureFilter captureFilter = (CaptureFilter)this.owner;
            if (captureFilter.pending != null) {
               captureFilter.flush();
               break;
            }
            break;
         case 2:
            onChange(selfChange, (Uri)null);
            break;
      }
   }
}
