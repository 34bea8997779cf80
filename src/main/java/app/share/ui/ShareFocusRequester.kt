package app.share.ui

import W0.p_2
import androidx.compose.ui.focus.focusRequester

/** focusRequester, as the share sheet's Java calls it. */
object ShareFocusRequester {
    @JvmStatic fun focusRequester(modifier: p_2, requester: b1.p_2): p_2 = p_2(modifier.modifier.focusRequester(requester.requester))
}
