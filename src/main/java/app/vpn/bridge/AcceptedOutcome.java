/*
 * Marks an accepted result as a Problem outcome; it holds no state.
 */
package app.vpn.bridge;

public final class AcceptedOutcome implements Problem {}
