package app.platform;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Triple;

/**
 * Delivers a share payload that waited for the share channel (MainActivity.onResume): kind 17
 * sends the (files, contacts, message) triple as DispatchTask kind 7 does for a fresh one.
 */
public final class PendingDelivery implements Runnable {
    public final int kind;
    public final MethodChannel channel;
    public final Triple<String, String, String> payload;

    public PendingDelivery(int kind, MethodChannel channel, Triple<String, String, String> payload) {
        this.kind = kind;
        this.channel = channel;
        this.payload = payload;
    }

    @Override
    public void run() {
        new DispatchTask(channel, payload.getFirst(), payload.getSecond(), payload.getThird(), 7).run();
    }
}
