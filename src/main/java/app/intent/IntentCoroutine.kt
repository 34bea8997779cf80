package app.intent

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class IntentCoroutine(
    private val handler: ShareChatViewModel,
    private val intent: Intent,
) {

    /**
     * Each lookup runs on the IO dispatcher, and the state is assigned only after all three
     * finish, so no partial state is published.
     */
    suspend operator fun invoke() {
        val fetchChats = FetchChatsContinuation(handler)
        val hasSuperGroups = HasNexoGroupContinuation(handler)

        // A null helper yields an empty file list instead of failing.
        val incomingShareFlow = handler.helper
            ?.let { h -> withContext(Dispatchers.IO) { IncomingShareLoader(h, intent) } }
            .orEmpty()

        handler.state.value = ShareUiState(
            allChats = fetchChats,
            filteredChats = fetchChats,
            files = incomingShareFlow,
            hasSuperGroups = hasSuperGroups,
        )
    }

    private suspend fun FetchChatsContinuation(
        handler: ShareChatViewModel,
    ): List<StickyAuthButton> = withContext(Dispatchers.IO) {
        handler.helper?.let { h -> MultiSelectItemFactory(h) }.orEmpty()
    }

    private suspend fun HasNexoGroupContinuation(
        handler: ShareChatViewModel,
    ): Boolean = withContext(Dispatchers.IO) {
        // A null helper reports false.
        handler.helper?.let { h -> Typed_cache_provider(h) } ?: false
    }
}
