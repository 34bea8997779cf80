/*
 * Capture filter that completes its future with the first total capture result it accepts. When an
 * account is given, its type picks the template check that a result must pass.
 */
package app.dispatch;

import android.hardware.camera2.TotalCaptureResult;

import app.concurrent.Completer;
import app.concurrent.CompleterFuture;
import app.helpers.IndexRangeHelper;

public final class CaptureResultFilter implements CaptureFilter {
    public final CompleterFuture future = IndexRangeHelper.create(new NativeTransport(this, 5));
    public Completer completer;
    public final Account account;

    public CaptureResultFilter(Account account) {
        this.account = account;
    }

    /**
     * With no account, every result is accepted. Types 2 and 4 call the template check with false,
     * and any other type calls it with true. A rejected result returns false and leaves the
     * completer untouched.
     */
    @Override
    public final boolean accepts(TotalCaptureResult totalCaptureResult) {
        Account account = this.account;
        if (account != null) {
            boolean matches;
            switch (account.type) {
                case 2:
                    matches = ResultFilters.hasTemplate(totalCaptureResult, false);
                    break;
                case 4:
                    matches = ResultFilters.hasTemplate(totalCaptureResult, false);
                    break;
                default:
                    matches = ResultFilters.hasTemplate(totalCaptureResult, true);
                    break;
            }
            if (!matches) {
                return false;
            }
        }
        // Requires completer to be assigned before any result is accepted. The same result both
        // completes the future and is reported as accepted.
        completer.set(totalCaptureResult);
        return true;
    }
}
