/*
 * Wraps a list of reasons. toString joins them with "; " inside Unavailable(...).
 */
package app.vpn;

import java.util.ArrayList;
import app.text.MessageFormats;

public final class UnavailableResult {
   public final ArrayList reasons;

   public UnavailableResult(ArrayList reasons) {
      this.reasons = reasons;
   }

   @Override
   public final String toString() {
      // A limit of -1 means every reason is printed and none is cut off.
      return MessageFormats.concat("Unavailable(", kotlin.collections.CollectionsKt.joinToString(this.reasons, "; ", "", "", -1, "...", null), ")");
   }
}
