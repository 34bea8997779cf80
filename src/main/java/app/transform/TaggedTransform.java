package app.transform;

import kotlin.jvm.functions.Function1;

/**
 * The element transform of a joinToString. Kinds 26 and 28 (the contacts queries' "contact_id IN
 * (...)" clause) turn every batch element into a "?" placeholder, so the ids travel as selection
 * arguments and never as SQL text.
 */
public final class TaggedTransform implements Function1 {
    public final int kind;

    public TaggedTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object element) {
        return "?";
    }
}
