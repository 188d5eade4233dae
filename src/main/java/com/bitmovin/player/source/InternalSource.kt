/*
 * Extends the public Source contract with members used only inside the SDK: an identifier,
 * per-source factories and services, a way to receive a SourceBundle, buffer-level queries and
 * unloading. Several properties share their names and types with public members of SourceBundle.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.audio.AudioTrackIdStorage
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.dashmetadata.MetadataItem
import com.bitmovin.player.di.MediaSourceFactory
import com.bitmovin.player.di.singletons.MetadataTrack
import com.bitmovin.player.events.EmitterAttachable
import com.bitmovin.player.source2.CustomDrmSessionManagerProvider

/**
 * Internal source interface that adds SDK-internal members to [Source].
 */
internal interface InternalSource : Source {

    val id: String
    val mediaSourceFactory: MediaSourceFactory
    /**
     * Nullable here, while SourceBundle's metadataSchedule is non-null, so callers must handle a
     * missing schedule.
     */
    val metadataSchedule: MetadataTrack<MetadataItem>?
    val drmSessionManagerProvider: CustomDrmSessionManagerProvider
    val deficiencyService: SourceEventSink
    val metadataManager: EmitterAttachable
    val audioTrackIdStorage: AudioTrackIdStorage

    fun attachBundle(sourceBundle: SourceBundle)
    fun getBufferLevel(type: BufferType, media: MediaType): BufferLevel
    fun unload()
}
