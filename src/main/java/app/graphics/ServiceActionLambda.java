/*
 * A two-argument callback whose opcode is fixed at construction and selects what invoke does with
 * the captured first and second values and the two call arguments. Opcode 0 posts an ActionTask to
 * the service's worker. Opcode 5 shows a watchdog verdict in the VPN notification. Opcodes 2 and 3
 * draw parts of the share chat picker. Any other opcode launches a scroll coroutine. invoke casts
 * first and second to the types its opcode expects, so the constructor and opcode must match, or a
 * ClassCastException follows.
 */
package app.graphics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.share.ui.ChatPickerComposables;
import app.share.ui.ScrollByLambda;
import app.share.ui.ShareColors;
import app.share.ui.SheetDragOffset;
import app.share.ui.ShareText;
import app.share.ui.ShareTextAlign;
import app.share.ui.ShareFontWeight;
import app.vpn.ActionTask;
import app.recovery2.WatchdogNotificationContent;
import app.tunnel.VpnNotifications;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import java.util.ArrayList;

public final class ServiceActionLambda implements Function2 {
    public final int opcode;
    public final Object first;
    public final Object second;

    /**
     * General form: the caller picks the opcode and must pass captured values whose types match
     * the casts invoke makes for that opcode.
     */
    public ServiceActionLambda(int opcode, Object first, Object second) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes opcode 2 for the selected-summary case; marker is not stored.
     */
    public ServiceActionLambda(ArrayList selections, Function0 availableChats, int marker) {
        this.opcode = 2;
        this.first = selections;
        this.second = availableChats;
    }

    /**
     * The Xray bridge loop's placement callback (opcode 5): the marker argument is ignored, as in
     * the form above.
     */
    public ServiceActionLambda(ArxXrayPlacementVpnService service, int marker) {
        this.opcode = 5;
        this.first = service;
        this.second = null;
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        Object secondValue = this.second;
        Object firstValue = this.first;
        kotlin.Unit unitResult = kotlin.Unit.INSTANCE;

        switch (this.opcode) {
            case 0: {
                ArxXrayPlacementVpnService service = (ArxXrayPlacementVpnService) firstValue;
                kotlin.jvm.internal.Ref.ObjectRef timeoutHolder = (kotlin.jvm.internal.Ref.ObjectRef) secondValue;
                Long commandTimeoutMs = (Long) arg1;
                // arg2 is unboxed, so a null second argument throws NullPointerException, while
                // arg1 stays a boxed Long that may be null.
                long workerTimeoutMs = (Long) arg2;
                int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;

                // The shared timeout holder and both timeouts go to the worker as one ActionTask,
                // with the constant 1 as its last argument.
                service.postToWorker(new ActionTask(timeoutHolder, commandTimeoutMs, workerTimeoutMs, 1));
                return unitResult;
            }
            case 5: {
                // The recovery session's watchdog verdict for the tunnel's label: the foreground
                // notification is rebuilt with its content.
                ArxXrayPlacementVpnService service = (ArxXrayPlacementVpnService) firstValue;
                ((VpnNotifications) service.notificationFactory.getValue()).show((String) arg1, (WatchdogNotificationContent) arg2);
                return unitResult;
            }
            case 2: {
                ArrayList selections = (ArrayList) firstValue;
                Function0 availableChats = (Function0) secondValue;
                K0.r_2 composer = (K0.r_2) arg1;
                int changed = (Integer) arg2;

                // The incoming changed flags are not forwarded; the fixed value from K0.y_2.y(1)
                // is passed instead.
                ChatPickerComposables.drawSelectedSummary(selections, availableChats, composer, K0.y_2.y(1));
                return unitResult;
            }
            case 3: {
                Function0 selectedText = (Function0) firstValue;
                ShareColors colors = (ShareColors) secondValue;
                K0.r_2 composer = (K0.r_2) arg1;
                int changed = (Integer) arg2;

                // composer.P receives the lowest bit of changed and whether its two low bits
                // differ from 2; when it returns false, composer.S is called and nothing is drawn.
                if (!composer.P(changed & 1, (changed & 3) != 2)) {
                    composer.S();
                    return unitResult;
                }

                String name = com.bumptech.glide.d_2.U(2131886302, composer);
                // selectedText is handed to the modifier built here, so the label is tied to that
                // function.
                W0.p_2 modifier = androidx.compose.foundation.a_2.d(androidx.compose.foundation.layout.b_2.a, false, null, selectedText, 7);
                W0.p_2 padded = androidx.compose.foundation.layout.b_2.f(modifier, 0.0F, 16, 1);

                // Draws the looked-up label at size 17, using colors.label and a ShareTextAlign
                // built with 3.
                ShareText.text(
                        name,
                        padded,
                        colors.label,
                        bb.b_2.w(17),
                        ShareFontWeight.y,
                        0L,
                        new ShareTextAlign(3),
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        199680,
                        0,
                        130512
                );
                return unitResult;
            }
            // Reached by every opcode other than 0, 2, 3 and 5, and casts first to CoroutineScope
            // and second to SheetDragOffset.
            default: {
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) firstValue;
                SheetDragOffset scrollState = (SheetDragOffset) secondValue;
                p1.r_2 event = (p1.r_2) arg1;
                float handled = (Float) arg2;

                // event is only null-checked; a null event throws before any coroutine is
                // launched.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "<unused var>");
                // launch returns at once, so scrolling by handled happens asynchronously in scope,
                // and invoke does not wait for it.
                kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ScrollByLambda(scrollState, handled, null));
                return unitResult;
            }
        }
    }
}
