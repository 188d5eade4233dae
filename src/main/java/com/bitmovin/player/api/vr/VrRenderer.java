/*
 * A renderer contract: callers register per-frame update callbacks and pass the source config
 * whose vrConfig holds the 360° settings.
 */
package com.bitmovin.player.api.vr;

import com.bitmovin.player.api.source.SourceConfig;

/**
 * Draws 360° content; update callbacks get the time since the last frame in seconds.
 */
public interface VrRenderer {
    void addUpdateCallback(UpdateCallback callback);

    void removeUpdateCallback(UpdateCallback callback);

    void setSourceConfig(SourceConfig sourceConfig);

    interface UpdateCallback {
        void update(double delta);
    }
}
