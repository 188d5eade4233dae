package com.bitmovin.player.core

import android.content.Context
import android.content.pm.PackageManager
import com.bitmovin.player.ads.isImaAvailable
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.casting.BitmovinCastManager
import com.bitmovin.player.di2.PlayerComponent2
import com.bitmovin.player.di2.PlayerComponent3
import com.bitmovin.player.di2.PlayerComponent4
import com.bitmovin.player.di2.PlayerComponent5
import com.bitmovin.player.di2.PlayerComponentImpl
import com.bitmovin.player.di2.PlayerCoreComponent
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source.LicenseKeyHolder

/** Create player from [PlayerConfig] or an advertising player */
fun createPlayer(context: Context, playerConfig: PlayerConfig, isAdPlayer: Boolean = false): Player {
    // The key is resolved in order: advertising marker, config key, then manifest; with none
    // found, creation fails with LicenseKeyMissingException.
    val licenseKeyHolder = LicenseKeyHolder(
        when {
                // We may use an advertising player internally to
                // handle advertising.
                isAdPlayer -> "advertising"
                // If a local license key is provided, we use that one.
                // Otherwise, we look for a key in the `AndroidManifest.xml`.
                else -> playerConfig.key ?: context.readLicenseKeyFromManifest() ?: throw LicenseKeyMissingException()
            },
    )
    // Cast counts only when the cast manager was initialized and the config enables it.
    val useCast = BitmovinCastManager.isInitialized() && playerConfig.remoteControlConfig.isCastEnabled
    val useIma = isImaAvailable()
    val playerCoreComponent: PlayerCoreComponent =
        when {
            // The advertising player always uses its own component, whatever Cast or IMA
            // availability is.
            isAdPlayer -> PlayerComponent2.factory().create(context, playerConfig, licenseKeyHolder)
            // There are 4 different player flavors, depending on whether IMA/Cast is available.
            !useCast && !useIma -> PlayerComponent4.factory().create(context, playerConfig, licenseKeyHolder)
            useCast && !useIma -> PlayerComponentImpl.factory().create(context, playerConfig, licenseKeyHolder)
            !useCast && useIma -> PlayerComponent5.factory().create(context, playerConfig, licenseKeyHolder)
            else -> PlayerComponent3.factory().create(context, playerConfig, licenseKeyHolder)
        }
    // The cast assumes every component yields a DefaultPlayer; the player receives its component
    // so it can reach it later.
    return (playerCoreComponent.player as DefaultPlayer).apply {
        setPlayerComponent(playerCoreComponent)
    }
}

/** Convert a playlist config to a list of internal sources */
internal fun PlaylistConfig.internalSources(): List<InternalSource> {
    // Every source must be an InternalSource, otherwise the cast throws ClassCastException.
    return this.sources.map { it as InternalSource }
}

internal fun Context.readLicenseKeyFromManifest(): String? {
    // Any failure reading the package metadata yields null instead of throwing, so the caller
    // falls through to LicenseKeyMissingException.
    return runCatching {
        packageManager
            .getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("BITMOVIN_PLAYER_LICENSE_KEY")
    }.getOrNull()
}
