/*
 * Value holding a single fiat amount. It is compared with Double.compare, so NaN equals NaN and
 * 0.0 differs from -0.0, matching its Double.hashCode.
 */
package app.homewidget;

public final class StableSplit {

    public final double fiat;

    public StableSplit(double fiat) {
        this.fiat = fiat;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof StableSplit) && Double.compare(this.fiat, ((StableSplit) obj).fiat) == 0;
    }

    public final int hashCode() {
        return Double.hashCode(this.fiat);
    }

    public final String toString() {
        return "StableSplit(fiat=" + this.fiat + ")";
    }
}
