package com.quatetra.sdk.channelimpl;

/**
 * 渠道登录事件监听器。
 */
public class ChannelListenerAdapter implements DialogFlowManager.BaseFlow.FlowListener {

    /**
     * Holds the SelfChannel that owns this login listener.
     */
    public final SelfChannel channel;

    public ChannelListenerAdapter(SelfChannel channel) { this.channel = channel; }
}
