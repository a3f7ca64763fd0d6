/*
 * Wraps one ServerConfigDto whose field, getter, setter parameter and constructor parameter are
 * all marked @Nullable, so receivers must null-check getServerConfig.
 */
package com.velsavex.event;

import androidx.annotation.Nullable;

import com.welrorex.share.dto.ServerConfigDto;

/**
 * Carries the server config, which may be null.
 */
public class ServerConfigEvent {
    @Nullable
    private ServerConfigDto serverConfig;

    /**
     * Leaves serverConfig null until setServerConfig is called.
     */
    public ServerConfigEvent() {
    }

    @Nullable
    public ServerConfigDto getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(@Nullable ServerConfigDto serverConfig) {
        this.serverConfig = serverConfig;
    }

    public ServerConfigEvent(@Nullable ServerConfigDto serverConfig) {
        this.serverConfig = serverConfig;
    }


}
