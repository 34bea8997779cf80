/*
 * Packs many deferred actions into one Function0. The constructor stores a type code, a target and
 * an argument, and invoke casts both objects to the classes that type expects before running the
 * matching action. The actions include writing the placement profile file, building mTLS socket
 * factories from session credentials, stopping or resetting VPN tunnels and resyncing their
 * control loops, failing a stale audio seek, removing views or posted callbacks, and launching a
 * coroutine. Codes that are not listed fall to the default branch, which treats the target as a
 * BridgeController. Any Throwable, checked ones included, is rethrown unchanged.
 */
package app.dispatch;

import android.os.Handler;
import android.webkit.WebView;


import com.landevan.pro.calculator.CalculatorPlugin;
import com.landevan.pro.vpn.wg.ArxPlacementVpnService;
import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLSocketFactory;

import app.audio.AudioPlayer;
import app.audio.SeekRequest;
import app.bridge.PlatformBridge;
import app.graphics.ReplyHandler;
import app.graphics.VpnDriver;
import app.graphics.XrayVpnController;
import app.messaging.ActionReceiver;
import app.messaging.PinnedShortcutManager;
import app.recovery.SyncTask;
import app.share.ui.LaunchBlock;
import app.share.ui.SheetDragOffset;
import app.delivery.DeliverRunnable;
import app.transport.NexoNotificationManager;
import app.vpn.BrokerEvent;
import app.vpn.BrokerMessage;
import app.vpn.PlacementRequest;
import placement.TunnelRuntime;
import app.vpn.bridge.BridgeController;
import app.vpn.bridge.ControlSession;
import app.vpn.bridge.IdleState;
import app.vpn.bridge.Signal;
import app.vpnprofile.EngineStopped;
import app.vpnprofile.PlacementProfileStore;
import app.vpnprofile.StopRequested;
import app.webview.MiniAppWebView;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import app.text.MessageFormats;

public final class TaskDispatcher implements Function0 {
    public final int taskType;
    /**
     * Its runtime class must match taskType, and a mismatch throws ClassCastException inside
     * invoke.
     */
    public final Object target;
    public final Object argument;

    public TaskDispatcher(int taskType, Object target, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        try {
            switch (taskType) {
                case 1: {
                    PlacementProfileStore store = (PlacementProfileStore) target;
                    byte[] payload = (byte[]) argument;
                    File directory = store.directory;
                    File file = new File(directory, "placement-profile.json");
                    long id = Thread.currentThread().getId();
                    // The temp name is built from the thread id and the store's incremented
                    // revision. Two writes therefore differ in at least one of these and don't
                    // share a temp file.
                    String tempName = MessageFormats.tmpName(store.revision.incrementAndGet(), ".tmp",
                            MessageFormats.prefix(id, "placement-profile.json.", "."));
                    File tempFile = new File(directory, tempName);
                    FileOutputStream stream = new FileOutputStream(tempFile);
                    try {
                        // The JSON object holds version key v set to 1, with the payload encoded
                        // by Base642 under the key blob.
                        Long version = 1L;
                        Pair versionEntry = new Pair("v", version);
                        String blob = app.codec.Base642.encode(payload);
                        Map map = MapsKt.mapOf(versionEntry, new Pair("blob", blob));
                        StringBuilder builder = new StringBuilder();
                        app.util.Codec.writeJson(builder, map);
                        String json = builder.toString();
                        Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                        byte[] bytes = json.getBytes(Charsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                        stream.write(bytes);
                        // Syncing the descriptor pushes the bytes to storage before the rename, so
                        // the profile name is only swapped onto fully written data.
                        stream.getFD().sync();
                    } catch (Throwable e1) {
                        // On failure the stream is closed with the error attached, and the same
                        // error is rethrown.
                        CloseableKt.closeFinally(stream, e1);
                        throw e1;
                    }
                    stream.close();
                    // Swap the finished temp file in place of the profile.
                    if (!tempFile.renameTo(file)) {
                        // If the rename fails, the temp file is removed and an IOException is
                        // raised, so the existing profile file is not replaced.
                        tempFile.delete();
                        throw new IOException("cannot replace the profile");
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    PlatformBridge host = (PlatformBridge) target;
                    ControlSession session = (ControlSession) argument;
                    // The bridge's secondary field is invoked as a function of the session
                    // credentials, and its result must be an SSLSocketFactory.
                    return (SSLSocketFactory) ((Function1) host.secondary).invoke(session.credentials);
                }
                case 3: {
                    ArxPlacementVpnService svc = (ArxPlacementVpnService) target;
                    BrokerEvent event = (BrokerEvent) argument;
                    TunnelRuntime rt = svc.runtime;
                    // runtime and loop are late-initialized, so reading either one before it is
                    // set throws the uninitialized-property exception. The throw null after it is
                    // never reached.
                    if (rt == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("runtime");
                        throw null;
                    }
                    String action = ((BrokerMessage) event).action;
                    // With no active tunnel, the stored profile is cleared and the listener reset
                    // directly. Otherwise the tunnel is stopped with StopRequested.
                    if (rt.activeTunnel == null) {
                        ((PlacementProfileStore) rt.profileStore).clear();
                        rt.listener.reset();
                    } else {
                        rt.stopTunnel(new StopRequested());
                    }
                    BridgeController ctrl = svc.loop;
                    if (ctrl == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loop");
                        throw null;
                    }
                    // The control loop is resynced with false after either branch.
                    ctrl.sync(false);
                    return Unit.INSTANCE;
                }
                case 4: {
                    ArxPlacementVpnService svc = (ArxPlacementVpnService) target;
                    Boolean clean = (Boolean) argument;
                    TunnelRuntime rt = svc.runtime;
                    if (rt == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("runtime");
                        throw null;
                    }
                    // Stops the tunnel with an EngineStopped carrying the clean flag, then resyncs
                    // the loop.
                    rt.stopTunnel(new EngineStopped(clean));
                    BridgeController ctrl = svc.loop;
                    if (ctrl == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loop");
                        throw null;
                    }
                    ctrl.sync(false);
                    return Unit.INSTANCE;
                }
                // Types 5 and 7 hand the session credentials to that service's own mtlsFactory.
                case 5: {
                    ArxPlacementVpnService svc = (ArxPlacementVpnService) target;
                    ControlSession session = (ControlSession) argument;
                    return svc.mtlsFactory(session.credentials);
                }
                case 6: {
                    ArxXrayPlacementVpnService svc = (ArxXrayPlacementVpnService) target;
                    Boolean clean = (Boolean) argument;
                    VpnDriver drv = svc.placement;
                    if (drv == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("driver");
                        throw null;
                    }
                    XrayVpnController runtime = drv.runtime;
                    // getClass() here serves only as a null check on runtime before it is used.
                    runtime.getClass();
                    runtime.stopTunnel(new EngineStopped(clean));
                    drv.engine.sync(false);
                    return Unit.INSTANCE;
                }
                case 7: {
                    ArxXrayPlacementVpnService svc = (ArxXrayPlacementVpnService) target;
                    ControlSession session = (ControlSession) argument;
                    return svc.mtlsFactory(session.credentials);
                }
                case 8: {
                    ArxXrayPlacementVpnService svc = (ArxXrayPlacementVpnService) target;
                    BrokerEvent event = (BrokerEvent) argument;
                    VpnDriver drv = svc.placement;
                    if (drv == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("driver");
                        throw null;
                    }
                    String action = ((BrokerMessage) event).action;
                    XrayVpnController runtime = drv.runtime;
                    runtime.getClass();
                    // Same choice as type 3, but through the driver's runtime, with notifyIdle in
                    // place of a listener reset.
                    if (runtime.activeTunnel == null) {
                        runtime.configStore.clear();
                        runtime.listener.notifyIdle();
                    } else {
                        runtime.stopTunnel(new StopRequested());
                    }
                    drv.engine.sync(false);
                    return Unit.INSTANCE;
                }
                case 9: {
                    ((ReplyHandler) target).invoke(((VpnDriver) argument).buildStatus());
                    return Unit.INSTANCE;
                }
                case 17: {
                    AudioPlayer player = (AudioPlayer) target;
                    SeekRequest request = (SeekRequest) argument;
                    // The timeout error is applied only if this request is still the current one.
                    // The identity comparison means a later seek that replaced it is left alone.
                    if ((SeekRequest) player.eventQueue.current == request) {
                        player.completeSeek(request, new TimeoutException("Audio seek completion timed out"));
                    }
                    return Unit.INSTANCE;
                }
                case 20: {
                    // Here the target is the string and the argument is the plugin, the reverse of
                    // most types in this switch.
                    CalculatorPlugin.startAuthentication((String) target, (CalculatorPlugin) argument);
                    return Unit.INSTANCE;
                }
                case 21: {
                    ((PinnedShortcutManager) target).unregister((ActionReceiver) argument);
                    return Unit.INSTANCE;
                }
                case 22: {
                    ((MiniAppWebView) target).container.removeView((WebView) argument);
                    return Unit.INSTANCE;
                }
                case 23: {
                    ((NexoNotificationManager) target).handler.removeCallbacks((DeliverRunnable) argument);
                    return Unit.INSTANCE;
                }
                case 24: {
                    ((io.flutter.view.PlayerRegistry) target).handler.removeCallbacks((f.n) argument);
                    return Unit.INSTANCE;
                }
                case 26: {
                    Function1 action = (Function1) target;
                    Function0 restart = (Function0) argument;
                    // action is called with false before restart is invoked, in that order.
                    action.invoke(Boolean.FALSE);
                    restart.invoke();
                    return Unit.INSTANCE;
                }
                case 27: {
                    // Launches LaunchBlock for the drag offset in the target scope, with an empty
                    // context and default start.
                    BuildersKt.launch((CoroutineScope) target, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LaunchBlock((SheetDragOffset) argument, null));
                    return Unit.INSTANCE;
                }
                default: {
                    BridgeController loop = (BridgeController) target;
                    PlacementRequest unit = (PlacementRequest) argument;
                    Signal e;
                    // A RuntimeException from resolve becomes an IdleState, so the sync task is
                    // still posted. Other throwables reach the outer catch.
                    try {
                        e = loop.engine.resolve(unit);
                    } catch (RuntimeException ex) {
                        e = new IdleState();
                    }
                    // The resolved signal is handed to the loop's dispatcher as SyncTask type 9
                    // rather than applied on this thread.
                    loop.dispatcher.post(new SyncTask(loop, unit, e, 9));
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally. Writing it as a throw satisfies the compiler
            // that invoke ends here.
            throw sneakyThrow(thrown);
        }
    }

    /** Runs the task as invoke() does; the name CompletionListener's forwarding kind calls. */
    public final void dispatch() {
        // Discards the value that invoke returns.
        invoke();
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as is, without
        // wrapping.
        throw (T) thrown;
    }
}
