/*
 * Immutable record of a saved placement. It holds the KeyScope selector it belongs to, a label and
 * path, a nullable generationId, a configuration generation, a server name and address, a restore
 * time in milliseconds and a restorable flag. PlacementProfileStore encodes, stores and reloads
 * it, and ProfileAwareStore compares its selector with a scope to decide whether to clear it.
 * copy$default makes altered copies in which selector, label and serverName are always kept.
 */
package app.vpnprofile;

import app.tunnel.KeyScope;

public final class PlacementProfile {
    public final long configGeneration;
    public final Long generationId;
    public final String label;
    public final String path;
    public final long restoreTimeMs;
    public final boolean restorable;
    public final String serverAddress;
    public final String serverName;
    public final KeyScope selector;

    public PlacementProfile(KeyScope selector, String label, String path, Long generationId, long configGeneration, String serverName, String serverAddress, long restoreTimeMs, boolean restorable) {
        this.selector = selector;
        this.label = label;
        this.path = path;
        this.generationId = generationId;
        this.configGeneration = configGeneration;
        this.serverName = serverName;
        this.serverAddress = serverAddress;
        this.restoreTimeMs = restoreTimeMs;
        this.restorable = restorable;
    }

    // Copies the profile; a set bit in mask keeps the profile's own value instead of the argument.
    public static PlacementProfile copy$default(PlacementProfile profile, String path, Long generationId, long configGeneration, String serverAddress, long restoreTimeMs, boolean restorable, int mask) {
        // Mask bits follow parameter positions: 4 path, 8 generationId, 16 configGeneration, 64
        // serverAddress, 128 restoreTimeMs, 256 restorable. Bits 1, 2 and 32 are never read,
        // because selector, label and serverName always come from the profile. Example: mask 12
        // keeps the old path and generationId and takes the other four values from the arguments;
        // mask 0 takes all six arguments.
        KeyScope selector = profile.selector;
        String label = profile.label;
        if ((mask & 4) != 0) {
            path = profile.path;
        }
        String newPath = path;
        if ((mask & 8) != 0) {
            generationId = profile.generationId;
        }
        Long newGenerationId = generationId;
        if ((mask & 16) != 0) {
            configGeneration = profile.configGeneration;
        }
        long newConfigGeneration = configGeneration;
        String serverName = profile.serverName;
        if ((mask & 64) != 0) {
            serverAddress = profile.serverAddress;
        }
        String newServerAddress = serverAddress;
        if ((mask & 128) != 0) {
            restoreTimeMs = profile.restoreTimeMs;
        }
        long newRestoreTimeMs = restoreTimeMs;
        if ((mask & 256) != 0) {
            restorable = profile.restorable;
        }
        return new PlacementProfile(selector, label, newPath, newGenerationId, newConfigGeneration, serverName, newServerAddress, newRestoreTimeMs, restorable);
    }

    /** The name the Xray runtime calls copy$default by. */
    public static PlacementProfile copy(PlacementProfile profile, String path, Long generationId, long configGeneration, String serverAddress, long restoreTimeMs, boolean restorable, int mask) {
        return copy$default(profile, path, generationId, configGeneration, serverAddress, restoreTimeMs, restorable, mask);
    }

    /**
     * Prints only configGeneration and restorable. Selector, label, path, generationId, server
     * name and address and restore time never appear in the string.
     */
    @Override
    public final String toString() {
        return "PlacementProfile(configGeneration=" + this.configGeneration + ", restorable=" + this.restorable + ")";
    }
}
