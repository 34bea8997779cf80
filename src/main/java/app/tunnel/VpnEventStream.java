/*
 * Connects a Flutter event stream to the plugin's TunnelEventLogger. Listening wraps the sink in a
 * kind 5 ContactEventHandler and installs it as the logger's writer; cancelling sets the writer
 * back to null, so nothing is written once the stream ends.
 */
package app.tunnel;

import app.contacts.ContactEventHandler;

import io.flutter.plugin.common.EventChannel;

public final class VpnEventStream implements EventChannel.StreamHandler {
    public final VpnPlugin plugin;

    public VpnEventStream(VpnPlugin vpnPlugin) {
        this.plugin = vpnPlugin;
    }

    @Override
    public void onCancel(Object arguments) {
        this.plugin.eventHolder.writer = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        TunnelEventLogger tunnelEventLogger = this.plugin.eventHolder;
        ContactEventHandler contactEventHandler = new ContactEventHandler((EventChannel.EventSink) events, 5);
        tunnelEventLogger.getClass();
        tunnelEventLogger.writer = contactEventHandler;
    }
}
