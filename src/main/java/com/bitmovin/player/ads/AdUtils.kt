/*
 * Helpers for ad setup. They provide a lazily created logger and schedule an ad item by wrapping
 * it in a BaseImaAdBreakConfig and emitting AdManifestLoad. They also restrict the IMA rendering
 * settings to a fixed list of playable mime types and optional UI elements, and turn companion
 * containers into IMA companion ad slots.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.CompanionAdContainer
import com.bitmovin.player.api.advertising.ima.ImaUiElement
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.di.singletons.MimeType
import com.bitmovin.player.di.singletons.MimeType.AudioMimeType
import com.bitmovin.player.di.singletons.MimeType.VideoMimeType
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal val logger: Logger by lazy { LoggerFactory.getLogger(AdsManager2::class.java) }

internal fun ScheduledAdItem.schedule(eventEmitter: PlayerEventEmitter) =
    emitManifestLoad(eventEmitter)

private fun ScheduledAdItem.emitManifestLoad(eventEmitter: PlayerEventEmitter) {
    val imaAdBreakConfig = BaseImaAdBreakConfig(this, null)
    this.setAdConfig(imaAdBreakConfig)
    // The event carries the item's adConfig as read after setAdConfig has replaced it with the
    // wrapper.
    eventEmitter.emit(PlayerEvent.AdManifestLoad(adConfig, null))
}

fun AdsRenderingSettings.config(uiElements: List<ImaUiElement>?) {
    // limit the IMA ad video mime types
    mimeTypes = listOf(
        MimeType.Dash.mimeType,
        MimeType.Hls.mimeType,
        VideoMimeType.Mp4.mimeType,
        VideoMimeType.WebM.mimeType,
        VideoMimeType.H263.mimeType,
        AudioMimeType.Mp4.mimeType,
        AudioMimeType.Mpeg.mimeType
    )
    // A null list leaves IMA's own uiElements setting unchanged. An empty list sets an empty set.
    // Converting to a set drops duplicate elements.
    uiElements?.let { imaUiElements ->
        this.uiElements = imaUiElements.map(ImaUiElement::toUiElement).toSet()
    }
}

/**
 * Each container yields one slot with the same view and width×height. mapNotNull skips any null
 * slot, and an empty list gives an empty result.
 */
fun List<CompanionAdContainer>.companionAdSlots(): List<CompanionAdSlot> = mapNotNull {
    ImaSdkFactory.getInstance().createCompanionAdSlot()?.apply {
        container = it.container
        setSize(it.width, it.height)
    }
}
