/*
 * Abstract kind base that only forwards its int value to Base642.
 */
package app.descriptor;

import kinds.Base642;

public abstract class BaseKind extends Base642 {
    public BaseKind(int value) {
        super(value);
    }
}
