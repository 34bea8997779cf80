/*
 * Runs one of several small single-argument actions, chosen by the fixed kind number, against the
 * object captured as target. Both fields are set once by a constructor, so one instance always
 * runs the same case. Each case casts target and the argument to the types it expects, so a
 * mismatched pair fails with a ClassCastException. Most cases return Unit, but kind 0 returns a
 * URLConnection, kind 15 returns its argument, and kinds 14 and 22 return whatever their static
 * helper returns. Any throwable, checked or not, leaves unchanged through sneakyThrow.
 */
package app.recovery;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.audio.AudioFocusManager;
import app.audio.NativePlayerState;
import app.audio.SessionUpdateTask;

import app.autofill.AutofillUtils;
import app.autofill.AutofillIdSetter;
import app.autofill.CredentialField;

import android.app.Activity;
import android.app.assist.AssistStructure;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.view.autofill.AutofillId;
import android.webkit.ValueCallback;

import app.disguise.DisguiseManager;

import com.landevan.pro.audio_player.AudioPlayerPlugin;
import com.landevan.pro.conversation_shortcuts.ConversationShortcutsPlugin;
import com.landevan.pro.miniapps.MiniAppPlugin;
import com.landevan.pro.vpn.wg.ArxPlacementVpnService;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.webview.MiniAppWebView;

import app.transport.FlutterEngineHolder2;



// Single-argument callback whose body is picked by kind; target is the captured object.
public final class SwitchCallback implements kotlin.jvm.functions.Function1 {
    public final Object target;
    public final int kind;

    @Override
    public final Object invoke(Object dispatchParam) { try { switch(this.kind) {
        case 28: { MiniAppWebView view = (MiniAppWebView) this.target;
            kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) dispatchParam;
            // The action is not run now; it is wrapped and posted to the view's main handler to
            // run 16 ms later.
            view.mainHandler.postDelayed(new f.n(action, 5), 16L);
            return Unit.INSTANCE; }
        case 27: { androidx.webkit.JavaScriptReplyProxy channel = (androidx.webkit.JavaScriptReplyProxy) this.target;
            String message = (String) dispatchParam;
            androidx.webkit.internal.JavaScriptReplyProxyImpl proxy = (androidx.webkit.internal.JavaScriptReplyProxyImpl) channel;
            // Without web message listener support this throws UnsupportedOperationException
            // before anything is posted, and the outer catch rethrows it unchanged.
            if(!androidx.webkit.internal.WebViewFeatureInternal.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
                throw androidx.webkit.internal.WebViewFeatureInternal.getUnsupportedOperationException();
            }

            proxy.postMessage(message);
            return Unit.INSTANCE; }
        case 26: { ValueCallback callback = (ValueCallback) this.target;
            Iterable files = (List) dispatchParam;
            // A null file list leaves this null, so the callback is still called, with null.
            Uri[] uris = null;
            try {
                if(files != null) {
                    // The initial capacity is the list's size when it is a Collection, otherwise
                    // 10.
                    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(files, 10));
                    for(File file: (Iterable<File>) files) {
                        list.add(Uri.fromFile(file));
                    }

                    uris = (Uri[]) list.toArray(new Uri[0]);
                }

                callback.onReceiveValue(uris);
            }
            catch(RuntimeException ignored) {
            }

            return Unit.INSTANCE; }
        case 25: { MiniAppPlugin plugin = (MiniAppPlugin) this.target;
            MiniAppWebView closed = (MiniAppWebView) dispatchParam;
            // The closed view is removed from both the plugin's own collection and the static one
            // shared by all plugins.
            plugin.ownedViews.remove(closed);
            MiniAppPlugin.allViews.remove(closed);
            return Unit.INSTANCE; }
        case 22: { return ConversationShortcutsPlugin.notifyShortcutPinned((ConversationShortcutsPlugin) this.target, (Map) dispatchParam); }
        case 20: { DisguiseManager manager = (DisguiseManager) this.target;
            // Unboxing a null argument throws NullPointerException.
            int themeId = (Integer) dispatchParam;
            // A cleared reference throws IllegalArgumentException, and a finishing or destroyed
            // activity throws IllegalStateException, so the theme is set only on a live activity.
            Object activityObject = manager.activityRef.get();
            if(activityObject == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            Activity activity = (Activity) activityObject;
            if(activity.isFinishing() || activity.isDestroyed()) {
                throw new IllegalStateException("Check failed.");
            }

            // The splash screen API exists only from API 31; below that nothing changes, but Unit
            // is still returned.
            if(Build.VERSION.SDK_INT >= 31) {
                activity.getSplashScreen().setSplashScreenTheme(themeId);
            }

            return Unit.INSTANCE; }
        case 18: { AutofillIdSetter fields = (AutofillIdSetter) this.target;
            AssistStructure.ViewNode node = (AssistStructure.ViewNode) dispatchParam;
            AutofillId autofillId = node.getAutofillId();
            // Nodes without an autofill id, or not classed as a username field, are skipped.
            if(autofillId != null && AutofillUtils.detectFieldType(node, true) == CredentialField.USERNAME) {
                fields.invoke(autofillId);
            }
            return Unit.INSTANCE; }
        // A set that keeps insertion order, so a password field seen twice is stored once.
        case 17: { LinkedHashSet ids = (LinkedHashSet) this.target;
            AssistStructure.ViewNode node = (AssistStructure.ViewNode) dispatchParam;
            AutofillId autofillId = node.getAutofillId();
            if(autofillId != null && AutofillUtils.isPasswordField(node)) {
                ids.add(autofillId);
            }
            return Unit.INSTANCE; }
        // The same IntRef is shared by every call, so the limit holds across a whole traversal:
        // once four nodes are logged the count is 4 and later nodes are skipped.
        case 16: { kotlin.jvm.internal.Ref.IntRef counter = (kotlin.jvm.internal.Ref.IntRef) this.target;
            AssistStructure.ViewNode node = (AssistStructure.ViewNode) dispatchParam;
            // Only the first four nodes that carry an autofill id are inspected.
            if(node.getAutofillId() != null && counter.element < 4) {
                AutofillUtils.logNodeInfo(node);
                counter.element++;
            }
            return Unit.INSTANCE; }
        // The wrapped function is called only for its side effect, and the original argument is
        // returned instead of its result.
        case 15: { ((kotlin.jvm.functions.Function1) this.target).invoke(dispatchParam); return dispatchParam; }
        case 14: { return AudioPlayerPlugin.handleStateChange((AudioPlayerPlugin) this.target, (NativePlayerState) dispatchParam); }
        case 13: { AudioFocusManager manager = (AudioFocusManager) this.target;
            NativePlayerState state = (NativePlayerState) dispatchParam;
            // Two tasks are built with the same two objects in opposite order; one goes to the
            // executor and the other to the main thread.
            manager.executor.submit(new SessionUpdateTask(state, manager));
            manager.mainHandler.post(new SessionUpdateTask(manager, state));
            return Unit.INSTANCE; }
        case 1: { ArxPlacementVpnService service = (ArxPlacementVpnService) this.target;
            Map map = (Map) dispatchParam;
            StringBuilder builder = new StringBuilder();
            // The map is written as JSON text and sent as event 12.
            app.util.Codec.writeJson(builder, map);
            String text = builder.toString();
            service.sendEvent(12, text);
            return Unit.INSTANCE; }
        case 0: { Network network = (Network) this.target;
            URL url = (URL) dispatchParam;
            // The connection is opened through this specific Network rather than the default one.
            URLConnection connection = network.openConnection(url);
            return connection; }
        // Every kind not listed above lands here, so any such kind needs a holder as target.
        default: { FlutterEngineHolder2 holder = (FlutterEngineHolder2) this.target;
            boolean enabled = (Boolean) dispatchParam;
            holder.plugin.controller.setEnabled(enabled);
            return Unit.INSTANCE; }
    }
}catch(Throwable throwable) {
        // sneakyThrow never returns normally, and the throw keeps the compiler satisfied that this
        // path ends.
        throw sneakyThrow(throwable);
    }
}

    /** The name most callers use for invoke. */
    public final Object dispatch(Object dispatchParam) {
        // Runs exactly the same case as invoke.
        return invoke(dispatchParam);
    }

    public SwitchCallback(Object b, int kind) {
            this.kind = kind;
            this.target = b;
    }

    /**
     * The third argument is ignored, so this builds the same object as the two-argument
     * constructor.
     */
    public SwitchCallback(int kind, Object b, Object extra) {
        this.kind = kind;
        this.target = b;
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates without wrapping.
        throw (T) thrown;
    }
}
