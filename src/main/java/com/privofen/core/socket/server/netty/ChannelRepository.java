/*
 * Keeps Netty channels by string key in a concurrent map, so several I/O threads can add and drop
 * entries at the same time.
 */
package com.privofen.core.socket.server.netty;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelRepository {

    /**
     * ConcurrentHashMap refuses null keys and values with a NullPointerException.
     */
    private Map<String, Channel> channelCache = new ConcurrentHashMap<String, Channel>();

    public void put(String key, Channel value) {
        channelCache.put(key, value);
    }

    public void remove(String key) {
        channelCache.remove(key);
    }

    public int size() {
        return channelCache.size();
    }

}
