package app.vpn.bridge;

/** Outcome of one placement fetch: FetchSucceeded, FetchNotModified, FetchFailed or FetchEmpty. */
public interface FetchResult extends Signal {
}
