package recovery;

/** Why a placement fetch failed; carried by app.vpn.bridge.FetchFailed with the response, if any. */
public interface FetchFailure {
}
