/*
 * FetchResult case pairing a FetchFailure with its ResponseInfo.
 */
package app.vpn.bridge;

import recovery.FetchFailure;

public final class FetchFailed implements FetchResult {
    public final FetchFailure failure;
    public final ResponseInfo response;

    public FetchFailed(FetchFailure failure, ResponseInfo response) {
        this.failure = failure;
        this.response = response;
    }
}
