/*
 * Static one-line wrappers around the Android autofill, receiver-registration and dataset APIs.
 * Callers can build Dataset, SaveInfo and FillResponse objects without naming the framework
 * classes. Each method forwards its arguments unchanged; the only fixed values are the
 * save-failure message, the receiver flag and the save type.
 */
package app.autofill;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.service.autofill.Dataset;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveInfo;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.widget.RemoteViews;

import com.landevan.pro.autofill.AutofillAuthActivity;

public abstract class AutofillHelpers {
    /**
     * Reports a failed save to the framework with a fixed message; none of the caller's values are
     * included.
     */
    public static void failSave(SaveCallback callback) {
        callback.onFailure("Could not save password");
    }

    // Flag 4 registers the receiver as not exported
    public static void registerReceiver(AutofillAuthActivity activity, BroadcastReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter, 4);
    }

    public static Dataset.Builder newDatasetBuilder() {
        return new Dataset.Builder();
    }

    /**
     * The RemoteViews passed here becomes the dataset's presentation for values added later.
     */
    public static Dataset.Builder newDatasetBuilderFromViews(RemoteViews presentation) {
        return new Dataset.Builder(presentation);
    }

    // Save type 9 covers password and username
    public static SaveInfo.Builder newSaveInfoBuilder(AutofillId[] requiredIds) {
        return new SaveInfo.Builder(9, requiredIds);
    }

    public static void doNothing() {
    }

    /**
     * The cast makes the null argument match the two-argument setValue, so this field gets no
     * value in the dataset.
     */
    public static void setNullValue(Dataset.Builder builder, AutofillId autofillId) {
        builder.setValue(autofillId, (AutofillValue) null);
    }

    public static void setValue(Dataset.Builder builder, AutofillId autofillId, AutofillValue autofillValue) {
        builder.setValue(autofillId, autofillValue);
    }

    public static void readRequestId(FillRequest fillRequest) {
        fillRequest.getId();
    }

    /**
     * Datasets are added in call order. Both this method and setSaveInfo change the given builder,
     * and building it is left to the caller.
     */
    public static void addDataset(FillResponse.Builder builder, Dataset dataset) {
        builder.addDataset(dataset);
    }

    public static void setSaveInfo(FillResponse.Builder builder, SaveInfo saveInfo) {
        builder.setSaveInfo(saveInfo);
    }
}
