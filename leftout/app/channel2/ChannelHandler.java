/*
 * Extends Channel with access to its events, handlers for incoming messages and requests, result
 * sending, and start/stop.
 */
package app.channel2;

import channel.Channel;

import events.ChannelEvent;
import events.ChannelMessage;

public interface ChannelHandler extends Channel {
    ChannelEvent getEvents();

    void onMessage(ChannelMessage message);

    void onRequest(ChannelEvent eventChannel2);

    void sendResult(Object msg);

    void start();

    void stop();
}
