package app.share.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

/** Animates the sheet's drag offset back to 0 (launched when a drag ends short of dismissing). */
class LaunchBlock(private val offset: SheetDragOffset, completion: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { offset.animateTo(0f) }.startCoroutineUninterceptedOrReturn(completion)
}

/** Moves the sheet's drag offset by [delta] at once, never above its resting place. */
class ScrollByLambda(private val offset: SheetDragOffset, private val delta: Float, completion: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { offset.snapTo((offset.animatable.value + delta).coerceAtLeast(0f)) }.startCoroutineUninterceptedOrReturn(completion)
}
