package app.vpn;

import java.util.ArrayList;

public final class UnavailableResult {
   public final ArrayList reasons;

   public UnavailableResult(ArrayList reasons) {
      this.reasons = reasons;
   }

   @Override
   public final String toString() {
      return O6.j_2.y("Unavailable(", kotlin.collections.CollectionsKt.joinToString(this.reasons, "; ", "", "", -1, "...", null), ")");
   }
}
