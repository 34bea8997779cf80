/*
 * Pairs a GrapheneCheck with an ActionTask2 settings object.
 */
package app.security;

import app.vpn.ActionTask2;

public final class SecurityPolicy {
    public final GrapheneCheck check;
    public final ActionTask2 settings;

    public SecurityPolicy(GrapheneCheck grapheneCheck, ActionTask2 actionTask2) {
        this.check = grapheneCheck;
        this.settings = actionTask2;
    }
}
