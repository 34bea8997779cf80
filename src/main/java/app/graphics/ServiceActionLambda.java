package app.graphics;

import K0.I0_2;
import K0.Q0_2;
import K0.y0_2;

import R9.a_2;
import R9.e_2;

import S0.l_2;

import app.share.ui.ChatPickerComposables;
import app.share.ui.ScrollByLambda;
import app.share.ui.ShareColors;
import app.vpn.ActionTask;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import java.util.ArrayList;

/**
 * Dispatches on opcode. The types of first and second depend on the opcode, so building one with
 * the wrong pair fails with ClassCastException at the cast in k.
 */
public final class ServiceActionLambda implements e_2 {
    public final int opcode;
    public final Object first;
    public final Object second;

    public ServiceActionLambda(int opcode, Object first, Object second) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
    }

    /**
     * The marker argument is ignored. This form always builds opcode 2 with the selections and
     * chats.
     */
    public ServiceActionLambda(ArrayList selections, a_2 availableChats, int marker) {
        this.opcode = 2;
        this.first = selections;
        this.second = availableChats;
    }

    @Override
    public Object k(Object arg1, Object arg2) {
        Object secondValue = this.second;
        Object firstValue = this.first;
        D9.x_2 unitResult = D9.x_2.a;

        switch (this.opcode) {
            case 0: {
                ArxXrayPlacementVpnService service = (ArxXrayPlacementVpnService) firstValue;
                S9.u_2 timeoutHolder = (S9.u_2) secondValue;
                Long commandTimeoutMs = (Long) arg1;
                // arg2 is unboxed to a long, so a null here throws, while arg1 stays boxed and may
                // be null.
                long workerTimeoutMs = (Long) arg2;
                int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;

                // The action is posted to the service's worker instead of running on the calling
                // thread.
                service.postToWorker(new ActionTask(timeoutHolder, commandTimeoutMs, workerTimeoutMs, 1));
                return unitResult;
            }
            case 1: {
                l_2 state = (l_2) firstValue;
                Q0_2 flowScope = (Q0_2) secondValue;
                int taskFlags = (Integer) arg1;
                Object chatInsetsValue = arg2;

                // Only these three value types are handled. Anything else is ignored and Unit is
                // still returned.
                if (chatInsetsValue instanceof K0.j_2) {
                    K0.j_2 persistedState = (K0.j_2) chatInsetsValue;
                    state.f.b(persistedState);
                } else if (chatInsetsValue instanceof I0_2) {
                    I0_2 processedState = (I0_2) chatInsetsValue;
                    // A processed state whose a is a K0.n is neither forwarded nor recorded.
                    if (!(processedState.a instanceof K0.n)) {
                        // The value is forwarded to flowScope before the local state is updated.
                        K0.s_2.f(flowScope, taskFlags, chatInsetsValue);
                        state.d(processedState);
                    }
                } else if (chatInsetsValue instanceof y0_2) {
                    K0.s_2.f(flowScope, taskFlags, chatInsetsValue);
                    ((y0_2) chatInsetsValue).d();
                }
                return unitResult;
            }
            case 2: {
                ArrayList selections = (ArrayList) firstValue;
                a_2 availableChats = (a_2) secondValue;
                K0.r_2 composer = (K0.r_2) arg1;
                int changed = (Integer) arg2;

                ChatPickerComposables.drawSelectedSummary(selections, availableChats, composer, K0.y_2.y(1));
                return unitResult;
            }
            case 3: {
                a_2 selectedText = (a_2) firstValue;
                ShareColors colors = (ShareColors) secondValue;
                K0.r_2 composer = (K0.r_2) arg1;
                int changed = (Integer) arg2;

                // When the composer reports nothing changed, the body is skipped. (changed & 3) !=
                // 2 forces drawing when inputs may differ.
                if (!composer.P(changed & 1, (changed & 3) != 2)) {
                    composer.S();
                    return unitResult;
                }

                String name = com.bumptech.glide.d_2.U(2131886302, composer);
                W0.p_2 modifier = androidx.compose.foundation.a_2.d(androidx.compose.foundation.layout.b_2.a, false, null, selectedText, 7);
                W0.p_2 padded = androidx.compose.foundation.layout.b_2.f(modifier, 0.0F, 16, 1);

                I0.z_2.a(
                        name,
                        padded,
                        colors.label,
                        bb.b_2.w(17),
                        K1.k_2.y,
                        0L,
                        new R1.k_2(3),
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
            default: {
                da.v_2 scope = (da.v_2) firstValue;
                r0.b_2 scrollState = (r0.b_2) secondValue;
                p1.r_2 event = (p1.r_2) arg1;
                // The event is only null-checked. The float is the amount handed to
                // ScrollByLambda, which is launched in scope.
                float handled = (Float) arg2;

                S9.k_2.e(event, "<unused var>");
                da.x_2.v(scope, null, null, new ScrollByLambda(scrollState, handled, null), 3);
                return unitResult;
            }
        }
    }
}
