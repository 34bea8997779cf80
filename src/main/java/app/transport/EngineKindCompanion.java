package app.transport;

/**
 * The companion of {@link EngineKind} (a Kotlin enum's companion object as Java sees it); nothing
 * in the app calls a member of it.
 */
public final class EngineKindCompanion {
}
