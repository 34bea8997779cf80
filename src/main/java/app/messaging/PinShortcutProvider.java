package app.messaging;

/**
 * Marks the application whose launcher activity pinned mini-app shortcuts open.
 */
public interface PinShortcutProvider {
}
