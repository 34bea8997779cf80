package tasks;

import bravavia.BravaViaManager;

/**
 * Merged runnable; the constructor's kind picks its body.
 * Kind 23: the sensor lock's refresh tick (BravaViaManager.refreshTask). While the foreground
 * service runs it reconciles the manager once a second, so a test window ends on time and a
 * sensor that stopped sending is reported, then posts itself again.
 */
public final class DeferredAction implements Runnable {
    public final Object target;
    public final int kind;

    public DeferredAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        BravaViaManager manager = (BravaViaManager) target;
        manager.handler.removeCallbacks(this);
        if (!manager.serviceRunning || manager.serviceStopping) {
            return;
        }
        manager.update();
        manager.handler.postDelayed(this, 1000L);
    }
}
