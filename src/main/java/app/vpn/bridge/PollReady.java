package app.vpn.bridge;

/**
 * Poll outcome carrying the prepared request for the executor.
 */
public final class PollReady {
    public final io.flutter.view.k_2 request;

    public PollReady(io.flutter.view.k_2 request) {
        this.request = request;
    }
}
