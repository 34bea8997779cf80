/*
 * Implements a two-argument Kotlin function whose behaviour is picked by kind at construction.
 * Kind 0 shows a watchdog notification through the VPN service's notification factory. Kind 10
 * schedules a delayed delivery on a notification manager's handler. Every other kind draws the
 * chat picker for the share activity. The target field holds the object each branch casts to, so
 * the creator must pair kind and target correctly; a mismatch fails with ClassCastException inside
 * invoke.
 */
package app.graphics;

import app.delivery.DeliverRunnable;

import app.dispatch.TaskDispatcher;

import app.recovery2.WatchdogNotificationContent;

import events.EventSink;

import app.vpn.ActionTask2;

import app.intent.ShareChatViewModel;
import app.intent.ShareFinishAction;
import app.intent.ShareUiState;

import app.share.ui.ChatPickerComposables;

import app.transport.NexoNotificationManager;

import app.tunnel.VpnNotifications;

import com.landevan.pro.share.ShareActivity;
import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import K0.Y0_2;
import K0.b1_2;
import K0.e0_2;

import kotlinx.coroutines.flow.StateFlow;

public final class DispatchFunction implements kotlin.jvm.functions.Function2 {
    /**
     * Selects the branch in invoke: 0 and 10 are handled specially, and every other value,
     * negative ones included, reaches the share screen branch.
     */
    public final int kind;
    /**
     * Receiver for the chosen branch: the VPN service for kind 0, the notification manager for
     * kind 10, and the share activity otherwise.
     */
    public final Object target;

    public DispatchFunction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // Set to the flow's current value each time the share branch draws, but only consumed when
        // the holder slot still equals markers.
        Object obj = null;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object obj2 = this.target;
        switch (this.kind) {
            case 0:
                final WatchdogNotificationContent content = (WatchdogNotificationContent) a;
                final String label = (String) b;
                int i21 = ArxXrayPlacementVpnService.$stable;
                // Both arguments are checked before the service is touched, so a null content or
                // label fails here rather than inside VpnNotifications.show.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(content, "content");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(label, "label");
                ArxXrayPlacementVpnService arxXrayPlacementVpnService = (ArxXrayPlacementVpnService) obj2;
                ((VpnNotifications) arxXrayPlacementVpnService.notificationFactory.getValue()).show(label, content);
                return unit;
            case 10:
                // Only the supplier is null-checked; a null delay throws NullPointerException
                // while unboxing. With a = 500L, the delivery is posted to run no sooner than 500
                // ms later.
                final long j2 = ((Long) a).longValue();
                final kotlin.jvm.functions.Function0 supplier = (kotlin.jvm.functions.Function0) b;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(supplier, "deliver");
                NexoNotificationManager notificationManager = (NexoNotificationManager) obj2;
                // The same DeliverRunnable instance is both posted and stored in the returned
                // TaskDispatcher, so that dispatcher refers to exactly the queued runnable.
                final DeliverRunnable deliverRunnable = new DeliverRunnable(6, supplier);
                notificationManager.handler.postDelayed(deliverRunnable, j2);
                return new TaskDispatcher(23, notificationManager, deliverRunnable);
            default:
                ShareActivity shareActivity = (ShareActivity) obj2;
                K0.r_2 composer = (K0.r_2) a;
                int classId = ((Integer) b).intValue();
                int i30 = ShareActivity.$stable;
                // With classId 2, (2 & 1) is 0 and (2 & 3) != 2 is false; with classId 3 they are
                // 1 and true. When P returns false, all of the setup below is skipped and only
                // composer.S runs.
                if (composer.P(classId & 1, (classId & 3) != 2)) {
                    // viewModel() is called again before each callback below, and each result is
                    // checked separately, so a different instance rebuilds only the callbacks
                    // bound to it.
                    final StateFlow stateFlow = shareActivity.viewModel().stateFlow;
                    kotlin.coroutines.EmptyCoroutineContext mainContext = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
                    obj = stateFlow.getValue();
                    K0.Z_2 markers = K0.l_2.a;
                    boolean changed = composer.h(mainContext) | composer.h(stateFlow);
                    Object obj8 = composer.M();
                    // Each block below follows one pattern. It reads the stored object with M,
                    // builds a new one only if an h check returned true or the stored object
                    // equals markers, and passes that new object to i0. Otherwise it reuses the
                    // stored object.
                    if (changed || obj8 == markers) {
                        obj8 = new b1_2(mainContext, stateFlow, null);
                        composer.i0(obj8);
                    }
                    kotlin.jvm.functions.Function2 function2 = (kotlin.jvm.functions.Function2) obj8;
                    Object obj9 = composer.M();
                    // Built only when the slot equals markers, with no h check, so the holder
                    // starts from the flow value read in that first pass; later passes reuse it.
                    if (obj9 == markers) {
                        obj9 = K0.y_2.q(obj);
                        composer.i0(obj9);
                    }
                    e0_2 valueHolder = (e0_2) obj9;
                    boolean changed2 = composer.h(function2);
                    Object obj10 = composer.M();
                    if (changed2 || obj10 == markers) {
                        obj10 = new Y0_2(function2, valueHolder, null);
                        composer.i0(obj10);
                    }
                    K0.y_2.e(stateFlow, mainContext, (kotlin.jvm.functions.Function2) obj10, composer);
                    // The cast assumes the flow only carries ShareUiState values.
                    ShareUiState shareUiState = (ShareUiState) valueHolder.getValue();
                    boolean changed3 = composer.h(shareActivity);
                    Object obj11 = composer.M();
                    if (changed3 || obj11 == markers) {
                        // ShareFinishAction modes 0, 1 and 2 go to the second, eighth and ninth
                        // arguments of drawPickerScreen, so each mode lands in its own slot.
                        obj11 = new ShareFinishAction(shareActivity, 0);
                        composer.i0(obj11);
                    }
                    kotlin.jvm.functions.Function0 supplier2 = (kotlin.jvm.functions.Function0) obj11;
                    ShareChatViewModel viewModel = shareActivity.viewModel();
                    boolean changed4 = composer.h(viewModel);
                    Object obj12 = composer.M();
                    if (changed4 || obj12 == markers) {
                        // EventSink names the view model method by name and JVM descriptor; the
                        // descriptor must match the real parameter type, String here and boolean
                        // (Z) for onToggleSearch.
                        obj12 = new EventSink(1, viewModel, ShareChatViewModel.class, "onSearchQueryChanged", "onSearchQueryChanged(Ljava/lang/String;)V", 0, 0, 24);
                        composer.i0(obj12);
                    }
                    kotlin.jvm.functions.Function1 predicate = (kotlin.jvm.functions.Function1) obj12;
                    ShareChatViewModel viewModel2 = shareActivity.viewModel();
                    boolean changed5 = composer.h(viewModel2);
                    Object obj13 = composer.M();
                    if (changed5 || obj13 == markers) {
                        obj13 = new EventSink(1, viewModel2, ShareChatViewModel.class, "onToggleSearch", "onToggleSearch(Z)V", 0, 0, 25);
                        composer.i0(obj13);
                    }
                    kotlin.jvm.functions.Function1 predicate2 = (kotlin.jvm.functions.Function1) obj13;
                    ShareChatViewModel viewModel3 = shareActivity.viewModel();
                    boolean changed6 = composer.h(viewModel3);
                    Object obj14 = composer.M();
                    if (changed6 || obj14 == markers) {
                        obj14 = new EventSink(1, viewModel3, ShareChatViewModel.class, "onChatSelected", "onChatSelected(Ljava/lang/String;)V", 0, 0, 26);
                        composer.i0(obj14);
                    }
                    kotlin.jvm.functions.Function1 predicate3 = (kotlin.jvm.functions.Function1) obj14;
                    ShareChatViewModel viewModel4 = shareActivity.viewModel();
                    boolean changed7 = composer.h(viewModel4);
                    Object obj15 = composer.M();
                    if (changed7 || obj15 == markers) {
                        obj15 = new EventSink(1, viewModel4, ShareChatViewModel.class, "onCommentChanged", "onCommentChanged(Ljava/lang/String;)V", 0, 0, 27);
                        composer.i0(obj15);
                    }
                    kotlin.jvm.functions.Function1 predicate4 = (kotlin.jvm.functions.Function1) obj15;
                    ShareChatViewModel viewModel5 = shareActivity.viewModel();
                    boolean changed8 = composer.h(viewModel5);
                    Object obj16 = composer.M();
                    if (changed8 || obj16 == markers) {
                        // onClearComment takes no argument, so it is wrapped by ActionTask2 as a
                        // Function0, unlike the Function1 wrappers above.
                        obj16 = new ActionTask2(0, viewModel5, ShareChatViewModel.class, "onClearComment", "onClearComment()V", 0, 0, 10);
                        composer.i0(obj16);
                    }
                    kotlin.jvm.functions.Function0 supplier3 = (kotlin.jvm.functions.Function0) obj16;
                    boolean changed9 = composer.h(shareActivity);
                    Object obj17 = composer.M();
                    if (changed9 || obj17 == markers) {
                        obj17 = new ShareFinishAction(shareActivity, 1);
                        composer.i0(obj17);
                    }
                    kotlin.jvm.functions.Function0 supplier4 = (kotlin.jvm.functions.Function0) obj17;
                    boolean changed10 = composer.h(shareActivity);
                    Object obj18 = composer.M();
                    if (changed10 || obj18 == markers) {
                        obj18 = new ShareFinishAction(shareActivity, 2);
                        composer.i0(obj18);
                    }
                    ChatPickerComposables.drawPickerScreen(shareUiState, supplier2, predicate, predicate2, predicate3, predicate4, supplier3, supplier4, (kotlin.jvm.functions.Function0) obj18, composer, 0);
                } else {
                    composer.S();
                }
                return unit;
        }
    }
}
