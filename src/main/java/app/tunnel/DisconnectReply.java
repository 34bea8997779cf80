/*
 * Runnable that tells the Flutter event stream the tunnel is disconnected by sending
 * "disconnected" to the plugin's event sink. Every kind takes the same action; the one-argument
 * constructor uses kind 0, and VpnPlugin posts kind 2 on its handler.
 */
package app.tunnel;

public final class DisconnectReply implements Runnable {
    public final int kind;
    public final VpnPlugin plugin;

    public DisconnectReply(VpnPlugin vpnPlugin) {
        this.kind = 0;
        this.plugin = vpnPlugin;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // The sink is read when the task runs, not when it is posted, so if onCancel
                // cleared it in between, the event is dropped.
                io.flutter.plugin.common.EventChannel.EventSink eventSink = this.plugin.eventSink;
                if (eventSink != null) {
                    eventSink.success("disconnected");
                    break;
                }
                break;
            case 1:
                io.flutter.plugin.common.EventChannel.EventSink eventSink2 = this.plugin.eventSink;
                if (eventSink2 != null) {
                    eventSink2.success("disconnected");
                    break;
                }
                break;
            default:
                io.flutter.plugin.common.EventChannel.EventSink eventSink3 = this.plugin.eventSink;
                if (eventSink3 != null) {
                    eventSink3.success("disconnected");
                    break;
                }
                break;
        }
    }

    public DisconnectReply(VpnPlugin vpnPlugin, int kind) {
        this.kind = kind;
        this.plugin = vpnPlugin;
    }
}
