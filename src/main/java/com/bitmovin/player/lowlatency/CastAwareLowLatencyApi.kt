/*
 * Routes low-latency reads and writes between a local player and an optional remote one, based on
 * whether casting is active. Reads go through selectPlayer, so they show the remote player only
 * while casting. Configuration writes reach both players.
 */
package com.bitmovin.player.lowlatency

import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.cast.CastRemoteControl
import com.bitmovin.player.core.PlayerEngine as PlayerCore
import com.bitmovin.player.source.FeatureModule
import com.bitmovin.player.source.RemotePlayer

internal class CastAwareLowLatencyApi(
    private val localPlayer: FeatureModule,
    private val remotePlayer: RemotePlayer?,
    private val remoteControlApi: CastRemoteControl?,
) : LowLatencyApi {

    /**
     * Falls back to the local player when there is no remote player, or when the cast control is
     * null or reports not casting.
     */
    private fun selectPlayer(): PlayerCore {
        return if (remotePlayer == null || remoteControlApi?.isCasting != true) {
            localPlayer
        } else {
            remotePlayer
        }
    }

    override var catchupConfig: LowLatencySynchronizationConfig?
        get() = selectPlayer().lowLatency.catchupConfig
        set(value) {
            remotePlayer?.lowLatency?.catchupConfig = value
            localPlayer.lowLatency.catchupConfig = value
        }

    override var fallbackConfig: LowLatencySynchronizationConfig?
        get() = selectPlayer().lowLatency.fallbackConfig
        set(value) {
            remotePlayer?.lowLatency?.fallbackConfig = value
            localPlayer.lowLatency.fallbackConfig = value
        }

    override val latency: Double
        get() = selectPlayer().lowLatency.latency

    override var targetLatency: Double
        get() = selectPlayer().lowLatency.targetLatency
        set(value) {
            // Unlike the config setters, this updates the remote target only while casting; the
            // local target is updated in every case.
            if (remotePlayer != null && remoteControlApi?.isCasting == true) {
                remotePlayer.lowLatency.targetLatency = value
            }
            localPlayer.lowLatency.targetLatency = value
        }
}
