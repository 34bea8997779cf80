package b1

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester

/** A focus requester (FocusRequester()) under the Java's name. */
class p_2 {
    @JvmField val requester: FocusRequester = FocusRequester()

    /** Moves focus to the node this requester is attached to. */
    fun requestFocus() = requester.requestFocus()
}

/** The focus manager of the composition under the Java's name. */
class i_2(@JvmField val manager: FocusManager) : nodes.NodeChain {
    /** Clears focus, which also hides the keyboard of a focused text field. */
    fun clearFocus() = manager.clearFocus()

    override fun invalidate(focusDirection: Int, force: Boolean, refreshFocusEvents: Boolean) = manager.clearFocus(force)
}
