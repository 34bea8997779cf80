package state;

/** A float value read on demand (the share sheet's drag offset). */
public interface FloatProvider {
    Object getValue();
}
