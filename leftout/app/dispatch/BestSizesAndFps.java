/*
 * Immutable value object holding two size lists and three frame-rate limits, with equality,
 * hashing and a text form that all cover the same five fields. The list fields are compared
 * through their own equals and hashCode, and a null list matches only another null list, so two
 * instances with equal contents count as equal even when the lists are distinct objects.
 */
package app.dispatch;

import java.util.List;

public final class BestSizesAndFps {
    public final List bestSizes;
    public final List bestSizesForStreamUse;
    public final int maxFpsForBestSizes;
    public final int maxFpsForStreamUseCase;
    public final int maxFpsForAllSizes;

    public BestSizesAndFps(List bestSizes, List bestSizesForStreamUse, int maxFpsForBestSizes, int maxFpsForStreamUseCase, int maxFpsForAllSizes) {
        this.bestSizes = bestSizes;
        this.bestSizesForStreamUse = bestSizesForStreamUse;
        this.maxFpsForBestSizes = maxFpsForBestSizes;
        this.maxFpsForStreamUseCase = maxFpsForStreamUseCase;
        this.maxFpsForAllSizes = maxFpsForAllSizes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof BestSizesAndFps) {
            BestSizesAndFps bestSizesAndMaxFpsForConfigs = (BestSizesAndFps) obj;
            List list = this.bestSizes;
            // Each list check falls through to false on the first mismatch, and the three int
            // limits are compared only after both lists match.
            if (list != null ? list.equals(bestSizesAndMaxFpsForConfigs.bestSizes) : bestSizesAndMaxFpsForConfigs.bestSizes == null) {
                List streamUseSizes = this.bestSizesForStreamUse;
                if (streamUseSizes != null ? streamUseSizes.equals(bestSizesAndMaxFpsForConfigs.bestSizesForStreamUse) : bestSizesAndMaxFpsForConfigs.bestSizesForStreamUse == null) {
                    if (this.maxFpsForBestSizes == bestSizesAndMaxFpsForConfigs.maxFpsForBestSizes && this.maxFpsForStreamUseCase == bestSizesAndMaxFpsForConfigs.maxFpsForStreamUseCase && this.maxFpsForAllSizes == bestSizesAndMaxFpsForConfigs.maxFpsForAllSizes) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int bestSizesHash;
        List list = this.bestSizes;
        int streamUseHash = 0;
        if (list == null) {
            bestSizesHash = 0;
        } else {
            bestSizesHash = list.hashCode();
        }
        // Each field is folded in by XOR and then multiplied by the same constant, so field order
        // changes the result. A null list adds 0 here, which keeps the hash consistent with
        // equals.
        int hash = (bestSizesHash ^ 1000003) * 1000003;
        List streamUseSizes = this.bestSizesForStreamUse;
        if (streamUseSizes != null) {
            streamUseHash = streamUseSizes.hashCode();
        }
        int fpsForBestSizes = this.maxFpsForBestSizes;
        int fpsForStreamUseCase = this.maxFpsForStreamUseCase;
        // Folds in the fields in the same order that equals compares them, ending with the
        // all-sizes limit, which is XORed without a final multiply.
        return ((((hash ^ streamUseHash) * 1000003) ^ fpsForBestSizes) * 1000003 ^ fpsForStreamUseCase) * 1000003 ^ this.maxFpsForAllSizes;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BestSizesAndMaxFpsForConfigs{bestSizes=");
        sb.append(this.bestSizes);
        sb.append(", bestSizesForStreamUseCase=");
        sb.append(this.bestSizesForStreamUse);
        sb.append(", maxFpsForBestSizes=");
        sb.append(this.maxFpsForBestSizes);
        sb.append(", maxFpsForStreamUseCase=");
        sb.append(this.maxFpsForStreamUseCase);
        sb.append(", maxFpsForAllSizes=");
        return StringHelper.finish(sb, this.maxFpsForAllSizes, "}");
    }
}
