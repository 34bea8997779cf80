package K0

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.mutableStateOf
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/** A snapshot state holding [initial] at first (mutableStateOf), under the Java's name. */
class e0_2(initial: Any?) : MutableState<Any?> by mutableStateOf(initial)

/**
 * produceState's effect body: runs [producer] with the produced state as its scope, in the
 * effect's coroutine.
 */
class Y0_2(private val producer: Function2<Any?, Any?, Any?>, private val state: e0_2, completion: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        producer.invoke(ProducedState(state, scope.coroutineContext), completion)
}

/** collectAsState's producer: every value of [flow] becomes the state's value, collected in [context]. */
class b1_2(private val context: CoroutineContext, private val flow: Flow<Any?>, completion: Continuation<*>?) :
    Function2<ProduceStateScope<Any?>, Continuation<Unit>, Any?> {
    override fun invoke(scope: ProduceStateScope<Any?>, completion: Continuation<Unit>): Any? =
        suspend {
            if (context == EmptyCoroutineContext) {
                flow.collect { scope.value = it }
            } else {
                withContext(context) { flow.collect { scope.value = it } }
            }
        }.startCoroutineUninterceptedOrReturn(completion)
}

/** The scope produceState gives its producer: the state, in the effect's coroutine context. */
private class ProducedState(state: MutableState<Any?>, override val coroutineContext: CoroutineContext) :
    ProduceStateScope<Any?>, MutableState<Any?> by state {
    override suspend fun awaitDispose(onDispose: () -> Unit): Nothing {
        try {
            suspendCancellableCoroutine<Nothing> { }
        } finally {
            onDispose()
        }
    }
}
