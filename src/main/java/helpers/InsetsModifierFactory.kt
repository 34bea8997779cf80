package helpers

/** The window-insets modifier factory under the readable name (kind 7: bottom insets padding). */
class InsetsModifierFactory(insets: layout.Insets, kind: Int) : C0.J0_2(insets, kind)
