package app.vpn;

import java.util.ArrayList;
import app.util.ToStringChains;

public final class UnavailableResult {
   public final ArrayList reasons;

   public UnavailableResult(ArrayList reasons) {
      this.reasons = reasons;
   }

   @Override
   public final String toString() {
      return ToStringChains.join("Unavailable(", kotlin.collections.CollectionsKt.joinToString(this.reasons, "; ", "", "", -1, "...", null), ")");
   }
}
