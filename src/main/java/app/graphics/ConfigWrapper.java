/*
 * Carries one ChannelRegistry in a final field set at construction.
 */
package app.graphics;

public final class ConfigWrapper {
    public final ChannelRegistry config;

    public ConfigWrapper(ChannelRegistry config) {
        this.config = config;
    }
}
