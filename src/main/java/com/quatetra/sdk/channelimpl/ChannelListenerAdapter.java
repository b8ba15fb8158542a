package com.quatetra.sdk.channelimpl;

/**
 * 渠道登录事件监听器。
 */
public class ChannelListenerAdapter implements ChannelImpl.LoginHandler.LoginListener {

    /**
     * Holds the ChannelImpl that owns this login listener.
     */
    public final ChannelImpl channel;

    public ChannelListenerAdapter(ChannelImpl channel) { this.channel = channel; }
}
