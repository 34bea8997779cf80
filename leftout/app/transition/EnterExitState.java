/*
 * Three phases an element passes through: before entering, shown, and after exiting.
 */
package app.transition;

public enum EnterExitState {
    /**
     * The order is part of the contract, because EnterExitTransitionLambda switches on ordinals 0,
     * 1 and 2.
     */
    PreEnter,
    Visible,
    PostExit;

    EnterExitState() {
    }
}
