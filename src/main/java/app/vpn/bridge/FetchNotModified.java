/*
 * FetchResult case with no data, told apart by its type.
 */
package app.vpn.bridge;

public final class FetchNotModified implements FetchResult {}
