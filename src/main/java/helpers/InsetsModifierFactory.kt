package helpers

import app.share.ui.InsetsPaddingFactory

/** The window-insets modifier factory under the readable name (kind 7: bottom insets padding). */
class InsetsModifierFactory(insets: layout.Insets, kind: Int) : InsetsPaddingFactory(insets, kind)
