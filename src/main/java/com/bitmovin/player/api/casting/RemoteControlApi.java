/*
 * Casting controls; every Player has them, since Player extends this interface.
 */
package com.bitmovin.player.api.casting;

public interface RemoteControlApi {
    void castVideo();

    void castStop();

    boolean isCasting();

    boolean isCastAvailable();
}
