package app.vpn;

/**
 * R8 merged two VPN request holders into this class. Built with the four-argument constructor it
 * is a connect request (u the protocol name, v the label, w the KeyScope, x the PlacementState
 * view); built empty it is a placement poll
 * request that the poll loop fills in (u the ETag, v the owner, w the session record, x the
 * bearer token).
 */
public final class PlacementRequest {
    public Object u;
    public Object v;
    public Object w;
    public Object x;

    public PlacementRequest() {
    }

    public PlacementRequest(String protocol, String label, Object keyScope, Object view) {
        this.u = protocol;
        this.v = label;
        this.w = keyScope;
        this.x = view;
    }
}
