/*
 * Extends f_2 with a mutable startPosition long; the constructor passes its int to f_2.
 */
package app.mediametadata;

import R2.f_2;

public final class SampleHolder extends f_2 {
    public long startPosition;

    public SampleHolder(int i) {
        super(i);
    }
}
