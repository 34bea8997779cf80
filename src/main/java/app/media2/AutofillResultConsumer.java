/*
 * Turns an Integer status into a string on a Flutter method channel: 2 gives added, 1
 * alreadyAdded, 0 notAdded, and null or any other value error.
 */
package app.media2;

import io.flutter.plugin.common.MethodChannel;

import com.landevan.pro.MainActivity;

import java.util.function.Consumer;

public final class AutofillResultConsumer implements Consumer {
   public final MethodChannel.Result result;

   public AutofillResultConsumer(MethodChannel.Result methodResultCallback) {
      this.result = methodResultCallback;
   }

   @Override
   public final void accept(Object obj) {
      String string;
      Integer num = (Integer)obj;
      int flag = MainActivity.DEFAULT_FLAG;
      if (num == null || num != 2) {
         if (num == null || num != 1) {
            if (num == null || num != 0) {
               string = "error";
            } else {
               string = "notAdded";
            }
         } else {
            string = "alreadyAdded";
         }
      } else {
         string = "added";
      }
      // success is called for every value, the error case included, so the caller never receives a
      // channel error from here.
      this.result.success(string);
   }
}
