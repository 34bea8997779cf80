/*
 * Routes Flutter method-channel calls and WebView postMessage traffic, picking the behaviour from
 * kind and casting first and second to the objects that behaviour needs. With kind 23 a method
 * call drives a MiniAppWebView host's lifecycle (start, suspend, reload, returnToApp, close,
 * visibility) and forwards event JSON to the page's pending ReplyPort. Any other kind handles
 * clipboard reads, owner-tagged copies with timed clears, and clears by owner. onPostMessage is
 * the other half of the page bridge: it checks the sender's frame, origin and size, registers a
 * ReplyPort as the DocumentTracker's pending port, and sends the message over the host's messenger
 * channel. A later "event" call is delivered only if its document id still matches that tracker's
 * documentId.
 */
package app.dispatch;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;


import io.flutter.view.PlayerRegistry;

import app.security.Session;
import expiry.ClipboardClearTask;
import messaging.ReplyPort;
import app.core2.ChannelHandler;
import app.recovery.SwitchCallback;
import app.document.DocumentTracker;
import app.config.ConfigParser;
import app.webview.DeadlineResumer;
import app.webview.VisibleCheck;
import app.webview.MessengerResultCallback;
import app.webview.WebViewTask;
import app.webview.Utf8Limit;
import app.webview.MiniAppWebView;
import app.webview.OriginPolicy;

import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Callback shared by several listeners; {@code kind} selects which behaviour runs
 * and {@code first} / {@code second} hold the captured values.
 */
public final class DispatchCallback implements
        WebViewCompat.WebMessageListener, MethodChannel.MethodCallHandler {
    /**
     * Selects the branch in handleMethodCall: 23 takes the WebView host path, and any other value
     * takes the clipboard path; onPostMessage does not read it.
     */
    public final int kind;
    /**
     * A MiniAppWebView for kind 23 and for onPostMessage, otherwise a PlayerRegistry; the casts
     * are unchecked, so a mismatch throws ClassCastException only when a call arrives.
     */
    public final Object first;
    /**
     * A Context for kind 23, an Activity for the clipboard path, and the WebView the listener was
     * attached to for onPostMessage.
     */
    public final Object second;

    public DispatchCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only NameNotFoundException is wrapped here; runtime exceptions from the handler
        // propagate unchanged.
        try {
            handleMethodCall(call, result);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package info is always there; a miss is an illegal state.
            throw new IllegalStateException(e);
        }
    }

    /** The kind 23 / 24 body; onMethodCall rethrows its checked exception unchecked. */
    private void handleMethodCall(MethodCall call, MethodChannel.Result result) throws PackageManager.NameNotFoundException {
        // Any kind other than 23 falls to the clipboard branch, not just 24.
        switch (this.kind) {
            case 23: {
                MiniAppWebView host = (MiniAppWebView) this.first;
                View container = host.container;
                ChannelHandler hostBridge = host.fileChooserCache;
                Context context = (Context) this.second;
                Object arguments = call.arguments;
                String method = call.method;
                if (method != null) {
                    switch (method) {
                        // Cancels pending bridge work, pauses the host and its WebView and hides
                        // the container, but keeps the WebView object so returnToApp and reload
                        // can reuse it instead of building a new one.
                        case "suspend": {
                            hostBridge.cancelPending();
                            host.pause(true);
                            host.suspended = true;
                            WebView webView = host.webView;
                            if (webView != null) {
                                webView.stopLoading();
                            }
                            WebView pausedView = host.webView;
                            if (pausedView != null) {
                                pausedView.onPause();
                            }
                            container.setVisibility(View.INVISIBLE);
                            host.shown = false;
                            host.onSuspended();
                            result.success(null);
                            return;
                        }
                        // Reapplies the call's creation params, then loads config.url into the
                        // existing WebView, or creates one from context when there is none.
                        case "returnToApp": {
                            hostBridge.cancelPending();
                            host.suspended = false;
                            host.applyCreationParams(arguments);
                            WebView webView = host.webView;
                            if (webView == null) {
                                host.createWebView(context);
                            } else {
                                webView.loadUrl(host.config.url);
                            }
                            result.success(null);
                            return;
                        }
                        // Same steps as returnToApp except that an existing WebView reloads its
                        // current page instead of loading config.url.
                        case "reload": {
                            hostBridge.cancelPending();
                            host.suspended = false;
                            host.applyCreationParams(arguments);
                            WebView webView = host.webView;
                            if (webView == null) {
                                host.createWebView(context);
                            } else {
                                webView.reload();
                            }
                            result.success(null);
                            return;
                        }
                        case "close":
                            host.close();
                            result.success(null);
                            return;
                        // JSON is forwarded only when the host is not disposed, both arguments are
                        // present, utf8LengthUpTo with a 65536 cap reports at most 65536, and the
                        // document id equals the tracker's current documentId; a stale id, such as
                        // 3 after the tracker moved to 4, is dropped. success(null) is sent in
                        // every case, so the caller cannot tell whether delivery happened.
                        case "event": {
                            Integer documentId = (Integer) call.argument("document");
                            String json = (String) call.argument("json");
                            if (!host.disposed && documentId != null && json != null
                                    && Utf8Limit.utf8LengthUpTo(65536, json) <= 65536) {
                                DocumentTracker session = host.documentIdTracker;
                                int documentValue = documentId;
                                if (documentValue == session.documentId) {
                                    ReplyPort port = (ReplyPort) session.pending;
                                    if (port != null) {
                                        // The port is the one onPostMessage stored as
                                        // session.pending for the latest accepted message.
                                        port.send(json);
                                    }
                                }
                            }
                            result.success(null);
                            return;
                        }
                        // Unlike returnToApp and reload, start always creates a WebView without
                        // checking for an existing one.
                        case "start":
                            host.applyCreationParams(arguments);
                            host.createWebView(context);
                            result.success(null);
                            return;
                        case "fileChooserFocus": {
                            Integer documentId = (Integer) call.argument("document");
                            WebView webView = host.webView;
                            // The document id falls back to -1 when missing, and the origin is
                            // taken from the WebView's current URL, or from null when there is no
                            // WebView.
                            String origin = ConfigParser.originOf(webView != null ? webView.getUrl() : null);
                            VisibleCheck focusTarget = new VisibleCheck(host, webView, documentId != null ? documentId : -1, origin);
                            WebViewTask originSupplier = new WebViewTask(host, 1);
                            SwitchCallback onFocus = new SwitchCallback(host, 28);
                            kotlin.jvm.functions.Function1 reply = focused -> { result.success(focused); return kotlin.Unit.INSTANCE; };
                            // The reply is completed later through reply, so result is not
                            // answered in this branch.
                            new DeadlineResumer(focusTarget, originSupplier, onFocus, reply).checkCompletion();
                            return;
                        }
                        case "visibility": {
                            // active is true only for a Boolean TRUE; shown defaults to active
                            // when absent, so {active:true} shows, {active:false} hides, and
                            // {active:false, shown:true} pauses but stays visible.
                            boolean active = Objects.equals(call.argument("active"), Boolean.TRUE);
                            Boolean shownArgument = (Boolean) call.argument("shown");
                            boolean shown;
                            if (shownArgument != null) {
                                shown = shownArgument;
                            } else {
                                shown = active;
                            }
                            // An inactive call pauses the host but leaves suspended unchanged,
                            // unlike the suspend method.
                            if (active) {
                                host.applyCreationParams(arguments);
                            } else {
                                host.pause(true);
                            }
                            if (active) {
                                host.suspended = false;
                            }
                            container.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
                            host.shown = shown;
                            host.updateVisibility();
                            result.success(null);
                            return;
                        }
                        default:
                            break;
                    }
                }
                // Reached for a null method name and for any name not listed above.
                result.notImplemented();
                return;
            }
            default: {
                PlayerRegistry clipboardHost = (PlayerRegistry) this.first;
                Session state = clipboardHost.session;
                Activity activity = (Activity) this.second;
                String method = call.method;
                // Any exception while reading the clip is swallowed and null is returned.
                if (Objects.equals(method, "readPublic")) {
                    // Only returns text that no owner has marked as private.
                    Object publicText = null;
                    try {
                        ClipboardManager clipboardManager = clipboardHost.clipboard;
                        ClipData primaryClip = clipboardManager != null ? clipboardManager.getPrimaryClip() : null;
                        ClipDescription description;
                        BaseBundle extras;
                        String clipOwner;
                        if (primaryClip != null && (description = primaryClip.getDescription()) != null
                                && (extras = description.getExtras()) != null) {
                            clipOwner = extras.getString("com.landevan.private.clipboard.owner");
                        } else {
                            clipOwner = null;
                        }
                        // A clip whose description carries the owner extra, or that has no items,
                        // yields null; only the first item's text is read.
                        if (clipOwner == null && primaryClip != null && primaryClip.getItemCount() > 0) {
                            CharSequence text = primaryClip.getItemAt(0).getText();
                            if (text != null) {
                                publicText = text.toString();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    result.success(publicText);
                    return;
                }
                Object arguments = call.arguments;
                // Non-map arguments or a missing or non-string owner skip everything below and end
                // at success(false).
                Map map = arguments instanceof Map ? (Map) arguments : null;
                Object ownerValue = map != null ? map.get("owner") : null;
                String owner = ownerValue instanceof String ? (String) ownerValue : null;
                if (owner != null) {
                    // Owner ids must be random (version 4) UUIDs.
                    Pattern pattern = Pattern.compile("^[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}$");
                    if (pattern.matcher(owner).matches()) {
                        if (method != null) {
                            // copySensitive, copyCredential and copyToken fall through to the copy
                            // steps, clearOwned returns at once, and any other name with a valid
                            // owner gets notImplemented.
                            switch (method) {
                                case "copySensitive":
                                    break;
                                case "copyCredential":
                                    break;
                                case "clearOwned":
                                    state.clearOwned(owner);
                                    result.success(null);
                                    return;
                                case "copyToken":
                                    break;
                                default:
                                    result.notImplemented();
                                    return;
                            }
                            // copyCredential and copyToken need the activity window to have focus,
                            // and answer false without it; copySensitive skips this check.
                            if (!method.equals("copySensitive") && !activity.hasWindowFocus()) {
                                result.success(Boolean.FALSE);
                                return;
                            }
                            Object textValue = map.get("text");
                            String text = textValue instanceof String ? (String) textValue : null;
                            boolean copied = false;
                            if (text != null) {
                                // The flags differ by method: copySensitive gives requiresFocus
                                // false with a timed clear, copyCredential gives requiresFocus
                                // true with a timed clear, and copyToken gives requiresFocus true
                                // with no timed clear.
                                boolean sensitive = method.equals("copySensitive");
                                boolean requiresFocus = !sensitive;
                                boolean credential = method.equals("copyCredential");
                                ChannelHandler hostBridge = state.bridge;
                                PlayerRegistry bridgeClipboard = (PlayerRegistry) hostBridge.primary;
                                Pattern ownerPattern = Pattern.compile("^[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}$");
                                // Text must be 1 to 8192 UTF-16 units; empty or longer text leaves
                                // copied false without an error.
                                if (ownerPattern.matcher(owner).matches() && text.length() != 0 && text.length() <= 8192) {
                                    try {
                                        // Copies only while the window is marked secure (FLAG_SECURE).
                                        if (bridgeClipboard.clipboard != null && (((Activity) hostBridge.secondary)
                                                .getWindow().getAttributes().flags & 0x2000) != 0) {
                                            hostBridge.copyToClipboard(owner, text);
                                            // The previous copy's pending clear is invoked before
                                            // the state is replaced, so at most one scheduled
                                            // clear stays held in pendingClear.
                                            TaskDispatcher previousClear = state.pendingClear;
                                            if (previousClear != null) {
                                                previousClear.invoke();
                                            }
                                            state.owner = owner;
                                            state.requiresFocus = requiresFocus;
                                            // generation increases by one on each successful copy
                                            // and is handed, with the owner, to the clear task
                                            // created below.
                                            long generation = state.generation += 1L;
                                            TaskDispatcher scheduledClear = null;
                                            if (sensitive || credential) {
                                                // Sensitive and credential text is cleared after a minute.
                                                ClipboardClearTask clearTask = new ClipboardClearTask(generation, state, owner);
                                                f.n delayedClear = new f.n(clearTask, 21);
                                                // A false return from postDelayed throws, and the
                                                // catch below turns that into state.release(owner)
                                                // with copied left false.
                                                if (!bridgeClipboard.handler.postDelayed(delayedClear, 60000L)) {
                                                    throw new IllegalStateException("Check failed.");
                                                }
                                                scheduledClear = new TaskDispatcher(24, bridgeClipboard, delayedClear);
                                            }
                                            // For copyToken scheduledClear is null, so any earlier
                                            // pending clear is dropped from state.
                                            state.pendingClear = scheduledClear;
                                            copied = true;
                                        }
                                    } catch (Exception exception) {
                                        // Any failure while copying or scheduling releases the
                                        // owner's state; copied is still false because it is only
                                        // set at the end of the try.
                                        state.release(owner);
                                    }
                                }
                            }
                            result.success(copied);
                            return;
                        }
                        // A valid owner with a null method name gets notImplemented.
                        result.notImplemented();
                        return;
                    }
                }
                // Reached when the owner is missing, not a string, or does not match the pattern.
                result.success(Boolean.FALSE);
                return;
            }
        }
    }

    @Override
    public void onPostMessage(WebView view, WebMessageCompat message, Uri uri, boolean isMainFrame, JavaScriptReplyProxy replyProxy) {
        MiniAppWebView host = (MiniAppWebView) this.first;
        WebView webView = (WebView) this.second;
        // Only text messages (type 0) sent while this WebView is the host's current one are
        // handled; the sender must be the main frame, its uri must be allowed by config and it
        // must share the origin of the WebView's current URL. Anything else is ignored with no
        // reply.
        boolean isCurrent = host.isCurrentWebView(webView);
        DocumentTracker session = host.documentIdTracker;
        OriginPolicy config = host.config;
        if (isCurrent && message.getType() == 0) {
            String origin = ConfigParser.originOf(webView.getUrl());
            if (!host.disposed && isMainFrame && config.isOriginAllowed(uri)
                    && Objects.equals(ConfigParser.originOf(uri.toString()), origin)) {
                boolean large = false;
                String data = message.getData();
                int size;
                // A null payload is given 33554433, one past the cap, so it fails the size check
                // below; sizes above 65536 mark the message as large.
                if (data != null) {
                    size = Utf8Limit.utf8LengthUpTo(33554432, data);
                } else {
                    size = 33554433;
                }
                if (size > 65536) {
                    large = true;
                }
                // Besides the repeated origin checks, fewer than 64 messages must have been
                // forwarded on this host, and a large message passes only while blockingEnabled is
                // off and the uri is trusted. For example, a 100000-unit message from a trusted
                // uri is accepted once, after which blockingEnabled rejects further large messages
                // while it stays set.
                if (!host.disposed && isMainFrame && config.isOriginAllowed(uri)
                        && Objects.equals(ConfigParser.originOf(uri.toString()), origin) && data != null
                        && size <= 33554432 && host.retryCount < 64
                        && (!large || !host.blockingEnabled && config.isTrustedUri(uri))) {
                    boolean allowed = config.isOriginAllowed(uri);
                    SwitchCallback reply = new SwitchCallback(replyProxy, 27);
                    // getClass() only forces a NullPointerException when the tracker is null.
                    session.getClass();
                    ReplyPort port;
                    // A port is created only if the tracker is open and the WebView origin equals
                    // what its originSupplier returns; it replaces session.pending, so an event
                    // reply goes to the sender of the latest accepted message.
                    if (!session.closed && isMainFrame && allowed && origin != null
                            && origin.equals(session.originSupplier.invoke())) {
                        port = new ReplyPort(session, session.documentId, origin, reply);
                        session.pending = port;
                    } else {
                        port = null;
                    }
                    if (port != null) {
                        // Counts each forwarded message toward the limit of 64 checked above.
                        host.retryCount++;
                        if (large) {
                            host.blockingEnabled = true;
                        }
                        MethodChannel channel = host.messengerChannel;
                        // The channel receives data, origin, mainFrame (always true here), url and
                        // document, and MessengerResultCallback is given the large flag and the
                        // port.
                        Pair[] pairs = new Pair[5];
                        pairs[0] = new Pair("data", data);
                        pairs[1] = new Pair("origin", origin);
                        pairs[2] = new Pair("mainFrame", Boolean.TRUE);
                        pairs[3] = new Pair("url", webView.getUrl());
                        Integer documentId = session.documentId;
                        pairs[4] = new Pair("document", documentId);
                        channel.invokeMethod("message", MapsKt.mapOf(pairs), new MessengerResultCallback(host, large, port));
                    }
                }
            }
        }
    }
}
