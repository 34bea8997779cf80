package app.vpn.bridge;

/** State of the stored recovery token of a control session: TokenValid or TokenExpired. */
public interface TokenStatus {
}
