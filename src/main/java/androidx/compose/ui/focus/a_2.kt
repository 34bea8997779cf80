package androidx.compose.ui.focus

import W0.p_2

/** focusRequester under R8's name. */
object a_2 {
    @JvmStatic fun a(modifier: p_2, requester: b1.p_2): p_2 = p_2(modifier.modifier.focusRequester(requester.requester))
}
