package app.share.ui

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The search bar's LaunchedEffect body: once the bar is composed, focus moves to its text field
 * (which opens the keyboard).
 */
class RequestFocusEffect(private val requester: b1.p_2, completion: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        requester.requestFocus()
        return Unit
    }
}
