package app.vpn;

/**
 * Traffic counters and the time of the last handshake.
 */
public final class WgStats {
   public final long rxBytes;
   public final long txBytes;
   public final long lastHandshakeEpochSec;

   public WgStats(long rxBytes, long txBytes, long lastHandshakeEpochSec) {
      this.rxBytes = rxBytes;
      this.txBytes = txBytes;
      this.lastHandshakeEpochSec = lastHandshakeEpochSec;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof WgStats)) {
         return false;
      } else {
         WgStats stats = (WgStats)other;
         if (this.rxBytes != stats.rxBytes) {
            return false;
         } else if (this.txBytes != stats.txBytes) {
            return false;
         } else {
            return this.lastHandshakeEpochSec == stats.lastHandshakeEpochSec;
         }
      }
   }

   @Override
   public final int hashCode() {
      int rxHash = Long.hashCode(this.rxBytes) * 31;
      int combined = f4.b_2.f(this.txBytes, rxHash, 31);
      return Long.hashCode(this.lastHandshakeEpochSec) + combined;
   }

   @Override
   public final String toString() {
      return O6.j_2.p(this.rxBytes, "WgStats(rxBytes=", ", txBytes=").append(this.txBytes)
              .append(", lastHandshakeEpochSec=").append(this.lastHandshakeEpochSec).append(")").toString();
   }
}
