package app.transport;

/**
 * Only two kinds exist; STANDARD has ordinal 0 and GRAPHENE 1.
 */
public enum EngineKind {
    STANDARD,
    GRAPHENE;

    public static final EngineKindCompanion Companion = new EngineKindCompanion();
}
