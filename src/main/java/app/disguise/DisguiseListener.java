package app.disguise;

/**
 * A host activity the calculator disguise can restyle: DisguiseManager re-applies its splash
 * theme, recents label and icon, and secure flag whenever the disguise state changes.
 */
public interface DisguiseListener {
    void applySplashTheme();
}
