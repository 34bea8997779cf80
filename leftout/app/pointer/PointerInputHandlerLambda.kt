package app.pointer

import androidx.compose.ui.input.pointer.PointerInputEventHandler

/**
 * Runs this node's pointer input coroutine if one is set, otherwise its [PointerInputEventHandler].
 */
internal suspend fun PointerLayoutNode.pointerInputHandler() {
    // Both paths run with this node as receiver.
    handlerCoroutine?.let {
        it(this)
    } ?: with(handler) { this@pointerInputHandler.invoke() }
}
