/*
 * Factory functions for the ad components: one passes the player's store, events, config, latency
 * controller, IMA ad player and view group into an AdsManager2, and the other returns an
 * AdItemLoader2 built without arguments.
 */
package com.bitmovin.player.ads

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.di.singletons.DependencyCreator
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.timeline.LiveLatencyController
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer

/**
 * Every argument except scopeProvider goes straight to the AdsManager2 constructor in the same
 * order.
 */
internal fun createAdController(
    scopeProvider: ScopeProvider,
    context: Context,
    store: PlayerStateStore2,
    eventEmitter: PlayerEventEmitter,
    configService: ConfigService,
    timeService: LiveLatencyController,
    adPlayer: VideoAdPlayer,
    dependencyCreator: DependencyCreator,
    adViewGroup: ViewGroup?,
): AdsManager2 {
    return AdsManager2(
        context,
        store,
        eventEmitter,
        configService,
        timeService,
        adPlayer,
        dependencyCreator,
        adViewGroup,
    )
}

internal fun createNoOpAdsHandler(): AdItemLoader2 {
    return AdItemLoader2()
}
