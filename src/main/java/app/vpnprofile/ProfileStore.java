package app.vpnprofile;

/**
 * Where the last placement profile is kept between service starts; {@link PlacementProfileStore}
 * keeps it encrypted in one file.
 */
public interface ProfileStore {
    /** The stored profile, or null when none is usable. */
    PlacementProfile loadProfile();

    /** Forgets the stored profile. */
    void clear();
}
