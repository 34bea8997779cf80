/*
 * Bundles an enter config and an exit config with an alpha state that starts at 0.0f and a
 * LayerConfig built from LayerLambda.DEFAULT.
 */
package app.transition;

import app.camera.imaging.FloatState;

public final class TransitionData {
    public final FloatState alpha;
    public final LayerConfig graphicsLayer;
    public final ServerConfig enter;
    public final ServiceInterface exit;

    public TransitionData(ServerConfig serverConfig, ServiceInterface serviceInterface) {
        LayerLambda layerLambda = LayerLambda.DEFAULT;
        LayerConfig layerConfig = new LayerConfig(layerLambda);
        this.enter = serverConfig;
        this.exit = serviceInterface;
        this.alpha = new FloatState(0.0f);
        this.graphicsLayer = layerConfig;
    }
}
