package app.graphics;

import K0.I0_2;
import K0.Q0_2;
import K0.y0_2;

import S0.l_2;

/**
 * Library kind moved out of src/main/java/app/graphics/ServiceActionLambda.java: kind 1 is Compose
 * runtime's remember-removal lambda (androidx.compose.runtime: library code); nothing in the
 * project constructs it.
 */
public final class ServiceActionLambda {
    public final int opcode;
    public final Object first;
    public final Object second;

    public ServiceActionLambda(int opcode, Object first, Object second) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
    }

    public Object k(Object arg1, Object arg2) {
        Object secondValue = this.second;
        Object firstValue = this.first;
        kotlin.Unit unitResult = kotlin.Unit.INSTANCE;

        switch (this.opcode) {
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
        }
        return null;
    }
}
