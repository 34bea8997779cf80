/*
 * Callback that stores an AutofillId in the u field of a shared u_2 holder and returns x_2.a. Mode
 * 0 keeps only the first id it sees. Every other mode overwrites u on each call, so the last id
 * passed wins.
 */
package app.autofill;

import D9.x_2;

import S9.k_2;
import S9.u_2;

import R9.c_2;

import android.view.autofill.AutofillId;

public final class AutofillIdSetter implements c_2 {
    public final u_2 target;
    public final int mode;

    public AutofillIdSetter(u_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object b(Object beforeId) {
        AutofillId id;
        switch (this.mode) {
            case 0:
                // Only the first candidate is kept
                id = (AutofillId) beforeId;
                k_2.e(id, "candidateId");
                if (this.target.u == null) {
                    this.target.u = id;
                }
                return x_2.a;
            case 1:
                id = (AutofillId) beforeId;
                k_2.e(id, "resolvedUsernameId");
                // Modes 1 and above always replace u. A later call therefore discards any id set
                // earlier, including one kept by mode 0.
                this.target.u = id;
                return x_2.a;
            case 2:
                id = (AutofillId) beforeId;
                k_2.e(id, "resolvedUsernameId");
                this.target.u = id;
                return x_2.a;
            default:
                id = (AutofillId) beforeId;
                k_2.e(id, "resolvedUsernameId");
                this.target.u = id;
                return x_2.a;
        }
    }
}
