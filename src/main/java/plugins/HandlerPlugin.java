package plugins;

import app.channel.MethodChannelHandler;

/**
 * The name PickerHandlers gives the sub-API base: a MethodChannelHandler routing by method name.
 */
public abstract class HandlerPlugin extends MethodChannelHandler {
}
