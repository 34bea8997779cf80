/*
 * FetchResult case carrying the response of a successful fetch.
 */
package app.vpn.bridge;

public final class FetchSucceeded implements FetchResult {
    public final ResponseInfo response;

    public FetchSucceeded(ResponseInfo response) {
        this.response = response;
    }
}
