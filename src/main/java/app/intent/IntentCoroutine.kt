/*
 * Builds the initial share state as a coroutine body: it fetches the chat list, checks for groups
 * and loads the incoming share one after another on the IO dispatcher, then publishes a single
 * ShareUiState on the view model. Each withContext call suspends until its result is ready, so the
 * three loads never overlap.
 */
package app.intent

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class IntentCoroutine(
    private val handler: ShareChatViewModel,
    private val intent: Intent,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val fetchChats = FetchChatsContinuation(handler)
        val hasSuperGroups = HasNexoGroupContinuation(handler)

        // With no helper on the handler, the share list falls back to an empty list rather than
        // null, so the state always receives a list.
        val incomingShareFlow = handler.helper
            ?.let { h -> withContext(Dispatchers.IO, IncomingShareLoader(h, intent, null).asBody<List<*>>()) }
            .orEmpty()

        // The fetched chat list fills both of the first two slots, and the last argument starts at
        // zero.
        handler._state.value = ShareUiState(
            fetchChats,
            fetchChats,
            incomingShareFlow,
            hasSuperGroups,
            0,
        )
    }

    private suspend fun FetchChatsContinuation(
        handler: ShareChatViewModel,
    ): List<*> = withContext(Dispatchers.IO, FetchChatsContinuation(handler, null).asBody<List<*>>())

    private suspend fun HasNexoGroupContinuation(
        handler: ShareChatViewModel,
    ): Boolean = withContext(Dispatchers.IO, HasNexoGroupContinuation(handler, null).asBody<Boolean>())
}

/** The Java suspend lambdas above, as the coroutine bodies they are. */
@Suppress("UNCHECKED_CAST")
private fun <T> Any.asBody(): suspend CoroutineScope.() -> T = this as suspend CoroutineScope.() -> T
