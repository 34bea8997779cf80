/*
 * Static helpers that build notification channels and an audio-focus request builder, and set
 * justification on a StaticLayout builder.
 */
package app.platform;

import android.app.NotificationChannel;
import android.media.AudioFocusRequest;
import android.text.StaticLayout;

public abstract class ChannelFactory {
   public static NotificationChannel createVpnChannel() {
      // Id "arx_vpn_tunnel", name "VPN", importance 2, which is
      // NotificationManager.IMPORTANCE_LOW.
      return new NotificationChannel("arx_vpn_tunnel", "VPN", 2);
   }

   /** The WireGuard service's name for the same VPN channel the Xray service creates. */
   public static NotificationChannel create() {
      return createVpnChannel();
   }

   public static NotificationChannel createDownloaderChannel(String name) {
      // Only the visible name varies; the id is fixed, so every call describes the same channel.
      return new NotificationChannel("background_downloader", name, 2);
   }

   public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(int focusGain) {
      return new AudioFocusRequest.Builder(focusGain);
   }

   public static void setJustificationMode(StaticLayout.Builder builder, int justificationMode) {
      builder.setJustificationMode(justificationMode);
   }
}
