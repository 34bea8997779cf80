package app.share.ui

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drags the sheet down: the offset follows the finger (never above its resting place); on release
 * the sheet is dismissed once it was pulled past a quarter of its height, else it springs back.
 */
class SheetDragHandler(
    private val scope: CoroutineScope,
    private val offset: SheetDragOffset,
    private val onDismiss: Function0<*>,
    private val sheetHeight: K0.i0,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragEnd = {
                if (offset.animatable.value > sheetHeight.floatValue / 4) {
                    onDismiss.invoke()
                } else {
                    // TaskDispatcher kind 27 launches LaunchBlock, which springs the offset back to 0.
                    app.dispatch.TaskDispatcher(27, scope, offset).invoke()
                }
            },
            onVerticalDrag = { change, dragAmount ->
                change.consume()
                scope.launch { offset.snapTo((offset.animatable.value + dragAmount).coerceAtLeast(0f)) }
            },
        )
    }
}
