package app.transport;

/**
 * Only two kinds exist; STANDARD has ordinal 0 and GRAPHENE 1.
 */
public enum EngineKind {
    STANDARD,
    GRAPHENE;

    public static final EngineKindCompanion Companion = new EngineKindCompanion();

    /** The kind this build is made for: the hardened-OS (Graphene) build. */
    public static final EngineKind FACTORY = GRAPHENE;
}
