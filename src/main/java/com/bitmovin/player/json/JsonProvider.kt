/*
 * Holds a single Gson configured with the player's own adapters, so every caller writes and reads
 * these types the same way.
 */
package com.bitmovin.player.json

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.source.SourceConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The one Gson the player serializes with. Source configs (offline ones included), thumbnail
 * tracks, thumbnails and remote control configs go through the adapters of this package; built on
 * first use and shared.
 */
internal object JsonProvider {
    /**
     * The hierarchy adapter also covers subclasses of SourceConfig, while the other three adapters
     * apply only to their exact types. By default, lazy builds the instance once, under a lock.
     */
    private val instance: Gson by lazy {
        GsonBuilder()
            .registerTypeHierarchyAdapter(SourceConfig::class.java, SourceConfigAdapter())
            .registerTypeAdapter(ThumbnailTrack::class.java, ThumbnailTrackAdapter())
            .registerTypeAdapter(Thumbnail::class.java, ThumbnailAdapter())
            .registerTypeAdapter(RemoteControlConfig::class.java, RemoteControlConfigAdapter())
            .create()
    }

    /**
     * Every call returns the same instance.
     */
    fun gson(): Gson = instance
}
