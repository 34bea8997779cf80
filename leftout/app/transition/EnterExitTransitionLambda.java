/*
 * Supplies animation specs and target alpha values for an enter/exit transition, built from one
 * enter config and one exit config. kind selects the function. 0 maps a Segment to a fade spec, 1
 * maps an EnterExitState to an alpha, 2 maps a Segment to a spring spec, and any other kind maps a
 * state to an alpha of 1.
 */
package app.transition;

import app.animation.FiniteAnimationSpec;

import app.animation.Segment;

import app.animation.SpringSpec;

import app.errors.NoWhenBranchException;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class EnterExitTransitionLambda extends Lambda implements Function1 {
    public final int kind;
    public final ServerConfig enter;
    public final ServiceInterface exit;

    public EnterExitTransitionLambda(ServerConfig serverConfig, ServiceInterface serviceInterface, int kind) {
        super(1);
        this.kind = kind;
        this.enter = serverConfig;
        this.exit = serviceInterface;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 and 2 expect a Segment argument, and kind 1 and the default branch expect an
        // EnterExitState.
        switch (this.kind) {
            case 0: {
                Segment segment = (Segment) obj;
                EnterExitState enterExitState = EnterExitState.PreEnter;
                EnterExitState enterExitState2 = EnterExitState.Visible;
                FiniteAnimationSpec spec;
                // Entering uses the enter fade's spec and exiting uses the exit fade's spec. A
                // missing fade, a fade without a spec, or any other segment falls back to
                // SnapSpec.
                if (segment.isTransitioningTo(enterExitState, enterExitState2)) {
                    VpnDriver driver = this.enter.data.fade;
                    if (driver == null || (spec = driver.animationSpec) == null) {
                        spec = TransitionSpecs.SnapSpec;
                    }
                } else if (segment.isTransitioningTo(enterExitState2, EnterExitState.PostExit)) {
                    VpnDriver driver2 = this.exit.data.fade;
                    if (driver2 == null || (spec = driver2.animationSpec) == null) {
                        spec = TransitionSpecs.SnapSpec;
                    }
                } else {
                    spec = TransitionSpecs.SnapSpec;
                }
                return spec;
            }
            case 1: {
                // Cases 0, 1 and 2 are PreEnter, Visible and PostExit, so reordering the enum
                // changes the result.
                int ordinal = ((EnterExitState) obj).ordinal();
                float alpha = 0.0f;
                // Visible is always 1. PreEnter is 0 when an enter fade exists and PostExit is 0
                // when an exit fade exists; otherwise both are 1. For example, an enter with a
                // fade at PreEnter gives 0.0f.
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchException();
                        }
                        if (this.exit.data.fade == null) {
                            alpha = 1.0f;
                        }
                    } else {
                        alpha = 1.0f;
                    }
                } else if (this.enter.data.fade == null) {
                    alpha = 1.0f;
                }
                return Float.valueOf(alpha);
            }
            case 2: {
                Segment segment2 = (Segment) obj;
                EnterExitState enterExitState3 = EnterExitState.PreEnter;
                EnterExitState enterExitState4 = EnterExitState.Visible;
                SpringSpec spec2;
                // Every branch of this case returns SnapSpec.
                if (segment2.isTransitioningTo(enterExitState3, enterExitState4)) {
                    spec2 = TransitionSpecs.SnapSpec;
                } else if (segment2.isTransitioningTo(enterExitState4, EnterExitState.PostExit)) {
                    TransitionParts parts = this.exit.data;
                    spec2 = TransitionSpecs.SnapSpec;
                } else {
                    spec2 = TransitionSpecs.SnapSpec;
                }
                return spec2;
            }
            default: {
                int ordinal2 = ((EnterExitState) obj).ordinal();
                // Each known state returns 1.0f, and only an ordinal outside 0 to 2 throws.
                if (ordinal2 != 0 && ordinal2 != 1) {
                    if (ordinal2 != 2) {
                        throw new NoWhenBranchException();
                    }
                    TransitionParts parts2 = this.exit.data;
                }
                return Float.valueOf(1.0f);
            }
        }
    }
}
