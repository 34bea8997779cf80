package app.vpn;

import android.database.sqlite.SQLiteDatabase;

import kotlin.jvm.functions.Function1;

/**
 * Receipt-database step, by kind. 19: discards a Nexo notice reservation that was not posted (the
 * pending row of this key and owner), so a later delivery may reserve it again; returns the rows
 * removed.
 * 16: reads the typed username and password of an autofill save request, node by node.
 */
public final class BridgeLambda implements Function1 {
    public final int kind;
    public final String key;
    public final String owner;
    /** Kinds 21 and 22: what the step holds (a Ref.BooleanRef, or the VpnPlugin) and passes on to. */
    public final Object target;
    public final Object next;

    public BridgeLambda(int kind, String key, String owner) {
        this.kind = kind;
        this.key = key;
        this.owner = owner;
        this.target = null;
        this.next = null;
    }

    /**
     * VPN method-call reply steps. 21: answers once; a second answer to the same call is dropped
     * (target the BooleanRef "answered", next the step that answers). 22: answers the Flutter
     * MethodChannel.Result next on the plugin's main-thread handler.
     */
    public BridgeLambda(int kind, Object target, Object next) {
        this.kind = kind;
        this.key = null;
        this.owner = null;
        this.target = target;
        this.next = next;
    }

    @Override
    public final Object invoke(Object database) {
        switch (this.kind) {
            case 21: {
                kotlin.jvm.internal.Ref.BooleanRef answered = (kotlin.jvm.internal.Ref.BooleanRef) this.target;
                synchronized (answered) {
                    if (answered.element) {
                        android.util.Log.w("VpnTunnelBridge", "a bridge call was answered twice; the second answer is dropped");
                        return kotlin.Unit.INSTANCE;
                    }
                    answered.element = true;
                }
                return ((Function1) this.next).invoke(database);
            }
            case 22:
                ((app.tunnel.VpnPlugin) this.target).handler.post(new app.task.BackgroundTask(4, database, this.next));
                return kotlin.Unit.INSTANCE;
            case 20:
                // The share sheet's grid content (target the ShareUiState, next onChatSelected): one
                // chat cell per chat the search leaves.
                app.share.ui.ShareGrid.items((androidx.compose.foundation.lazy.grid.LazyGridScope) database, (app.intent.ShareUiState) this.target, (Function1) this.next);
                return kotlin.Unit.INSTANCE;
            case 16: {
                // The autofill save visitor (target the password holder, next the username holder):
                // keeps the first non-empty typed text of a password field, and of a username field.
                android.app.assist.AssistStructure.ViewNode node = (android.app.assist.AssistStructure.ViewNode) database;
                android.view.autofill.AutofillValue value = node.getAutofillValue();
                if (value == null || !value.isText() || value.getTextValue().length() == 0) {
                    return kotlin.Unit.INSTANCE;
                }
                kotlin.jvm.internal.Ref.ObjectRef holder = app.autofill.AutofillUtils.isPasswordField(node)
                        ? (kotlin.jvm.internal.Ref.ObjectRef) this.target
                        : app.autofill.AutofillUtils.isUsernameField(node) ? (kotlin.jvm.internal.Ref.ObjectRef) this.next : null;
                if (holder != null && holder.element == null) {
                    holder.element = value.getTextValue().toString();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                // The Xray service's recover-now reply (target the ReplyHandler, next the VpnDriver): a
                // request the machine refused is answered as the bridge codec words it; an attempt
                // that ended, or was cancelled by a reset, is answered with the status it left.
                Object verdict = database instanceof app.vpn.bridge.UnavailableResult ? ((app.vpn.bridge.UnavailableResult) database).status
                        : database instanceof app.vpn.bridge.BlockedResult ? ((app.vpn.bridge.BlockedResult) database).block : null;
                String name = verdict instanceof app.tunnel.TunnelRoute ? ((app.tunnel.TunnelRoute) verdict).wireName
                        : verdict instanceof app.recovery2.BackoffBlock ? ((app.recovery2.BackoffBlock) verdict).key : null;
                app.tunnel.TunnelResult reply = database == app.vpn.bridge.NotStartedResult.INSTANCE
                        ? new app.tunnel.FailedResult(app.tunnel.TunnelErrors.busyError("recovery_in_flight"))
                        : database instanceof app.vpn.bridge.UnavailableResult || database instanceof app.vpn.bridge.BlockedResult
                        ? new app.tunnel.FailedResult(new app.tunnel.BridgeException("recovery_not_allowed", "recovery is not allowed in verdict "
                                + (name != null ? name : "unknown"), java.util.Collections.singletonMap("verdict", name)))
                        : ((app.graphics.VpnDriver) this.next).buildStatus();
                return ((Function1) this.target).invoke(reply);
            }
            default:
                break;
        }
        return Integer.valueOf(((SQLiteDatabase) database).delete("notice_receipt", "key = ? AND owner = ? AND state = 0", new String[]{this.key, this.owner}));
    }
}
