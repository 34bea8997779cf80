/*
 * Callback that stores an AutofillId in the u field of a shared u_2 holder and returns x_2.a. Mode
 * 0 keeps only the first id it sees. Every other mode overwrites u on each call, so the last id
 * passed wins.
 */
package app.autofill;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.functions.Function1;

import android.view.autofill.AutofillId;

public final class AutofillIdSetter implements Function1 {
    public final Ref.ObjectRef target;
    public final int mode;

    public AutofillIdSetter(Ref.ObjectRef target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke(Object beforeId) {
        AutofillId id;
        switch (this.mode) {
            case 0:
                // Only the first candidate is kept
                id = (AutofillId) beforeId;
                Intrinsics.checkNotNullParameter(id, "candidateId");
                if (this.target.element == null) {
                    this.target.element = id;
                }
                return Unit.INSTANCE;
            case 1:
                id = (AutofillId) beforeId;
                Intrinsics.checkNotNullParameter(id, "resolvedUsernameId");
                // Modes 1 and above always replace u. A later call therefore discards any id set
                // earlier, including one kept by mode 0.
                this.target.element = id;
                return Unit.INSTANCE;
            case 2:
                id = (AutofillId) beforeId;
                Intrinsics.checkNotNullParameter(id, "resolvedUsernameId");
                this.target.element = id;
                return Unit.INSTANCE;
            default:
                id = (AutofillId) beforeId;
                Intrinsics.checkNotNullParameter(id, "resolvedUsernameId");
                this.target.element = id;
                return Unit.INSTANCE;
        }
    }

    /** Stores id by this setter's mode, as invoke does; the field-detection passes call it so. */
    public final void assign(AutofillId id) {
        invoke(id);
    }
}
