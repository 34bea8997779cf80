package app.pip;

import app.tunnel.KeyScope;
import app.tunnel.PlacementState;

/**
 * A request to apply a placement to the running tunnel: the placement, the key scope it was
 * issued for (null keeps the running one) and whether it must go through even when unchanged.
 */
public final class PipController {
    public final PlacementState placement;
    public final KeyScope keyScope;
    public final boolean forced;

    public PipController(PlacementState placement, KeyScope keyScope, boolean forced) {
        this.placement = placement;
        this.keyScope = keyScope;
        this.forced = forced;
    }
}
