package app.share.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction

/**
 * Keyboard options whose [defaults] bits (capitalization, autoCorrect, keyboardType, imeAction,
 * ...) leave only the IME action given: the search field's keyboard shows a search key.
 */
class SearchFieldKeyboardOptions(defaults: Int) {
    @JvmField val options: KeyboardOptions =
        if (defaults and 8 == 0) KeyboardOptions(imeAction = ImeAction.Search) else KeyboardOptions.Default
}

/** Keyboard actions whose [defaults] bits (onDone, onGo, onNext, onPrevious, onSearch, onSend) leave only [action] as onSearch. */
class SearchFieldKeyboardActions(action: Function1<KeyboardActionScope, Unit>, defaults: Int) {
    @JvmField val actions: KeyboardActions =
        if (defaults and 16 == 0) KeyboardActions(onSearch = action) else KeyboardActions.Default
}
