package app.vpnprofile;

/**
 * Why a tunnel stops or a start is abandoned; Codec.decodeReset maps each cause to the stop reason
 * the client sees and to what happens to the saved profile.
 */
public interface ResetRequest {
}
