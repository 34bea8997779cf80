/*
 * Answers the platform's autofill requests by delegating to AutofillUtils with the application
 * context: a fill request yields a FillResponse and a save request a handled flag. A Throwable
 * from either delegate is logged and turned into the no-result outcome, a null response for fill
 * and a save failure for save.
 */
package com.landevan.pro.autofill;

import app.autofill.AutofillHelpers;
import app.autofill.AutofillUtils;
import app.cancel.CancelListener;
import app.message.MessageFormats;

import android.content.Context;
import android.os.CancellationSignal;
import android.service.autofill.AutofillService;
import android.service.autofill.FillCallback;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ArxPasswordAutofillService extends AutofillService {
    public static final int requestFlags = 0;

    @Override
    public final void onFillRequest(FillRequest request, CancellationSignal cancellationSignal, FillCallback callback) {
        FillResponse fillResponse;
        // Handed to the cancel listener and read only after the response is built, so building
        // runs to completion even for a cancelled request.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        cancellationSignal.setOnCancelListener(new CancelListener(atomicBoolean, 2));
        AutofillHelpers.readRequestId(request);
        request.getFillContexts().size();
        try {
            Context applicationContextOf = MessageFormats.applicationContextOf(this);
            fillResponse = AutofillUtils.buildFillResponse(applicationContextOf, request);
        } catch (Throwable e) {
            Log.e("ArxAutofill", "onFillRequest failed", e);
            fillResponse = null;
        }
        // A cancelled request is not answered.
        if (!atomicBoolean.get()) {
            // A null response, which is the result after any failure, tells the framework there is
            // nothing to fill.
            callback.onSuccess(fillResponse);
        }
    }

    @Override
    public final void onSaveRequest(SaveRequest request, SaveCallback callback) {
        // Stays false when the delegate throws, so an exception and a false result both end in the
        // failure path.
        boolean handled = false;
        try {
            Context applicationContextOf = MessageFormats.applicationContextOf(this);
            handled = AutofillUtils.handleSaveRequest(applicationContextOf, request);
        } catch (Throwable e) {
            Log.e("ArxAutofill", "onSaveRequest failed", e);
        }
        if (handled) {
            callback.onSuccess();
        } else {
            AutofillHelpers.failSave(callback);
        }
    }
}
