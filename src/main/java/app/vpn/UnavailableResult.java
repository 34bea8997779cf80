package app.vpn;

import java.util.ArrayList;

public final class UnavailableResult {
   public final ArrayList reasons;

   public UnavailableResult(ArrayList reasons) {
      this.reasons = reasons;
   }

   @Override
   public final String toString() {
      return O6.j_2.y("Unavailable(", E9.m_2.y0(this.reasons, "; ", null, null, null, 62), ")");
   }
}
