package app.vpn;

import android.database.sqlite.SQLiteDatabase;

import kotlin.jvm.functions.Function1;

/**
 * Receipt-database step, by kind. 19: discards a Nexo notice reservation that was not posted (the
 * pending row of this key and owner), so a later delivery may reserve it again; returns the rows
 * removed.
 * 16: reads the typed username and password of an autofill save request, node by node.
 * 0 and 2: answer a service's recovery request with its outcome (RecoveryVerdictKt.recoveryReply).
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
            case 0:
                // The WireGuard service's recovery request (target the service, next the plugin's reply messenger).
                com.landevan.pro.vpn.wg.ArxPlacementVpnService service = (com.landevan.pro.vpn.wg.ArxPlacementVpnService) this.target;
                com.landevan.pro.vpn.wg.ArxPlacementVpnService.sendReply((android.os.Messenger) this.next,
                        app.vpn.bridge.RecoveryVerdictKt.recoveryReply((app.vpn.bridge.RecoveryResult) database, service::buildStatus));
                return kotlin.Unit.INSTANCE;
            case 2:
                // The Xray service's (target the reply handler, next the driver).
                ((app.graphics.ReplyHandler) this.target).invoke(app.vpn.bridge.RecoveryVerdictKt.recoveryReply(
                        (app.vpn.bridge.RecoveryResult) database, ((app.graphics.VpnDriver) this.next)::buildStatus));
                return kotlin.Unit.INSTANCE;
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
            default:
                break;
        }
        return Integer.valueOf(((SQLiteDatabase) database).delete("notice_receipt", "key = ? AND owner = ? AND state = 0", new String[]{this.key, this.owner}));
    }
}
