package presentation;

import android.service.autofill.Dataset;
import android.service.autofill.Field;
import android.service.autofill.Presentations;
import android.view.autofill.AutofillId;

/**
 * R8 API outlines: framework calls that need API 33, kept behind the callers' SDK checks.
 */
public final class PresentationBuilders {
    private PresentationBuilders() {}

    /** Returns a new Presentations.Builder (API 33). */
    public static Presentations.Builder newPresentationsBuilder() {
        return new Presentations.Builder();
    }

    /** Returns a new Field.Builder (API 33). */
    public static Field.Builder newFieldBuilder() {
        return new Field.Builder();
    }

    /** Sets the field on the dataset builder (API 33). */
    public static void setField(Dataset.Builder builder, AutofillId id, Field field) {
        builder.setField(id, field);
    }
}
