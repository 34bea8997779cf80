package app.channel;

/**
 * The name QueryHandlers gives the sub-API base: a MethodChannelHandler routing by method name.
 */
public abstract class AccountState extends MethodChannelHandler {
}
