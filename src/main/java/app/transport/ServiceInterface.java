package app.transport;

import kotlin.jvm.functions.Function2;

/**
 * Listener of a ChannelManager: invoked with (channel name, Function0 "still current") when an
 * auxiliary subscription succeeds.
 */
public interface ServiceInterface extends Function2 {
}
