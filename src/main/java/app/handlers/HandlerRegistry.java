package app.handlers;

import java.util.Map;

import app.channel.MethodChannelHandler;

/**
 * The name ExecutorProviderRegistry gives the sub-API base: a MethodChannelHandler whose map of
 * method name to handler is handlers().
 */
public abstract class HandlerRegistry extends MethodChannelHandler {

    /** Method name to the ChannelHandler that serves it. */
    public abstract Map handlers();

    @Override
    public Map getHandlers() {
        return handlers();
    }
}
