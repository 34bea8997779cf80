/*
 * WireGuard traffic counters and the latest handshake second, usually built by parseUapi from the
 * key=value reply of a UAPI get request. equals compares all three fields, and hashCode mixes the
 * same three, so they stay consistent.
 */
package app.vpn;

import app.text.MessageFormats;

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
      return MessageFormats.prefix(this.rxBytes, "WgStats(rxBytes=", ", txBytes=").append(this.txBytes)
              .append(", lastHandshakeEpochSec=").append(this.lastHandshakeEpochSec).append(")").toString();
   }

   /**
    * Reads the reply of a WireGuard UAPI "get" (key=value lines): rx/tx bytes summed over all
    * peers and the latest handshake second. Null when the reply reports a non-zero errno.
    */
   public static WgStats parseUapi(String reply) {
      long rx = 0L;
      long tx = 0L;
      long handshake = 0L;
      // Splitting without -1 drops trailing empty lines. An empty reply yields counters of 0, 0
      // and 0.
      for (String line : reply.split("\n")) {
         int eq = line.indexOf('=');
         // Lines with no '=' or with '=' first are skipped.
         if (eq <= 0) {
            continue;
         }
         String key = line.substring(0, eq);
         // Non-numeric values, such as hex keys or endpoints, are skipped. The key is not trimmed,
         // so it must match exactly, including case.
         Long value = kotlin.text.StringsKt.toLongOrNull(line.substring(eq + 1).trim());
         if (value == null) {
            continue;
         }
         switch (key) {
            // Each peer reports its own counters, so summing gives totals. For example, two peers
            // with rx_bytes=100 and rx_bytes=50 give rx 150.
            case "rx_bytes": rx += value; break;
            case "tx_bytes": tx += value; break;
            // The maximum keeps the newest handshake across all peers. The value stays 0 when no
            // peer has completed one.
            case "last_handshake_time_sec": handshake = Math.max(handshake, value); break;
            // A non-zero errno returns null at once and discards counters already read. errno=0 is
            // ignored.
            case "errno": if (value != 0L) return null; break;
            default: break;
         }
      }
      return new WgStats(rx, tx, handshake);
   }
}
