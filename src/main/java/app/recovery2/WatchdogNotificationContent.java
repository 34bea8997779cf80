/*
 * Value describing what the watchdog notification shows: the verdict, a RecoveryPhase content key,
 * two flags about a turn-off action, and whether a tap opens the app. Equality and hashing use all
 * five fields, so two contents built from the same inputs compare equal and hash alike.
 */
package app.recovery2;

import app.tunnel.TunnelRoute;

/** The content of the watchdog notification. */
public final class WatchdogNotificationContent {
    public final TunnelRoute verdict;
    public final RecoveryPhase contentKey;

    public final boolean turnOffAction;
    public final boolean turnOffLiftsBlock;

    /** Whether tapping the notification opens the app. */
    public final boolean opensApp;

    public WatchdogNotificationContent(TunnelRoute verdict, RecoveryPhase contentKey, boolean turnOffAction, boolean turnOffLiftsBlock, boolean opensApp) {
        this.verdict = verdict;
        this.contentKey = contentKey;
        this.turnOffAction = turnOffAction;
        this.turnOffLiftsBlock = turnOffLiftsBlock;
        this.opensApp = opensApp;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WatchdogNotificationContent) {
                WatchdogNotificationContent other = (WatchdogNotificationContent) o;
                // verdict and contentKey are compared with ==. The three flags are primitives
                // compared by value.
                if (this.verdict == other.verdict && this.contentKey == other.contentKey && this.turnOffAction == other.turnOffAction && this.turnOffLiftsBlock == other.turnOffLiftsBlock && this.opensApp == other.opensApp) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // The chain is ((((verdict * 31 + contentKey) * 31 + turnOffAction) * 31 +
        // turnOffLiftsBlock) * 31) + opensApp. Each flag contributes 1231 for true or 1237 for
        // false.
        int result = this.verdict.hashCode() * 31;
        result = (this.contentKey.hashCode() + result) * 31;
        result = (result + Boolean.hashCode(this.turnOffAction)) * 31;
        result = (result + Boolean.hashCode(this.turnOffLiftsBlock)) * 31;
        // opensApp is added last and not multiplied, so flipping it from false to true lowers the
        // hash by exactly 6.
        return Boolean.hashCode(this.opensApp) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WatchdogNotificationContent(verdict=");
        sb.append(this.verdict);
        sb.append(", contentKey=");
        sb.append(this.contentKey);
        sb.append(", turnOffAction=");
        sb.append(this.turnOffAction);
        sb.append(", turnOffLiftsBlock=");
        sb.append(this.turnOffLiftsBlock);
        sb.append(", opensApp=");
        sb.append(this.opensApp);
        sb.append(")");
        return sb.toString();
    }
}
