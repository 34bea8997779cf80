package app.presentation;

import android.service.autofill.Dataset;
import android.service.autofill.Field;
import android.view.autofill.AutofillId;

/**
 * R8 API-level outlines of the API 33 autofill Field calls shared between call sites.
 */
public final class PresentationBuilders {
    private PresentationBuilders() {}

    /** Returns a new Field builder. */
    public static Field.Builder newFieldBuilder() {
        return new Field.Builder();
    }

    /** Sets the field for the autofill id on the dataset builder. */
    public static void setField(Dataset.Builder builder, AutofillId id, Field field) {
        builder.setField(id, field);
    }
}
