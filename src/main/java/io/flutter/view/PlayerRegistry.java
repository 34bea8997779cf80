package io.flutter.view;

import android.content.ClipboardManager;
import android.os.Handler;

import app.security.Session;

import io.flutter.plugin.common.MethodChannel;

/**
 * The private-clipboard binding MainActivity keeps per engine: the main-thread handler that runs
 * the delayed clears, the clipboard service, the owner session and the
 * {@code arx.security/private_clipboard} channel. An app class under the name the code gives it.
 */
public final class PlayerRegistry {
    public Handler handler;
    public ClipboardManager clipboard;
    public Session session;
    public MethodChannel channel;
}
