package app.sort;

import android.app.assist.AssistStructure;

import app.autofill.AutofillUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Small one-argument functions, by kind.
 * Kind 7: drops the outcome of a message sent to Dart (the audio player's events need no answer).
 * Kind 9: whether a web domain is missing or blank, to filter such domains out.
 * Kind 10: the web domain of an autofill structure, or null.
 */
public final class SortKeyMapper implements Function1 {
    private final int kind;

    public SortKeyMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 7:
                return Unit.INSTANCE;
            case 9: {
                String domain = (String) value;
                return domain == null || domain.trim().isEmpty();
            }
            case 10:
                return AutofillUtils.findStructureWebDomain((AssistStructure) value);
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
