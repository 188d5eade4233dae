/*
 * Builds an HLS media period whose per-track sample stream wrappers tag their media requests with
 * a track-specific data type. buildSampleStreamWrapper wraps the inherited data source factory in
 * MediaTypeRemappingDataSourceFactory. It hands that factory, together with the other inherited
 * collaborators, to a new HlsChunkSource and returns a RetryResetSampleStreamWrapper built around
 * that chunk source. All other behaviour, including when wrappers are built, comes from
 * HlsMediaPeriod.
 */
package com.bitmovin.player.hls

import android.net.Uri
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.PlayerId
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.hls.HlsChunkSource
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaPeriod
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper
import com.google.android.exoplayer2.source.hls.TimestampAdjusterProvider
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.TransferListener

class CustomHlsMediaPeriod(
    extractorFactory: HlsExtractorFactory,
    playlistTracker: HlsPlaylistTracker,
    dataSourceFactory: HlsDataSourceFactory,
    mediaTransferListener: TransferListener?,
    drmSessionManager: DrmSessionManager,
    drmEventDispatcher: DrmSessionEventListener.EventDispatcher,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    eventDispatcher: MediaSourceEventListener.EventDispatcher,
    allocator: Allocator,
    compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
    allowChunklessPreparation: Boolean,
    @HlsMediaSource.MetadataType metadataType: Int,
    useSessionKeys: Boolean,
    playerId: PlayerId,
) : HlsMediaPeriod(
    extractorFactory,
    playlistTracker,
    dataSourceFactory,
    mediaTransferListener,
    drmSessionManager,
    drmEventDispatcher,
    loadErrorHandlingPolicy,
    eventDispatcher,
    allocator,
    compositeSequenceableLoaderFactory,
    allowChunklessPreparation,
    metadataType,
    useSessionKeys,
    playerId,
) {
    override fun buildSampleStreamWrapper(
        uid: String,
        trackType: Int,
        playlistUrls: Array<Uri>,
        playlistFormats: Array<Format>,
        muxedAudioFormat: Format?,
        muxedCaptionFormats: MutableList<Format>?,
        overridingDrmInitData: MutableMap<String, DrmInitData>,
        positionUs: Long
    ): HlsSampleStreamWrapper {
        val extractorFactory = extractorFactory
        val playlistTracker = playlistTracker
        // getMediaDataType maps TRACK_TYPE_DEFAULT to 10001, TRACK_TYPE_AUDIO to 10002,
        // TRACK_TYPE_TEXT to 10003 and any other track type to C.DATA_TYPE_MEDIA, so for those
        // other types the remapping below leaves requests unchanged.
        val mediaDataType = trackType.getMediaDataType()
        // Only requests made with C.DATA_TYPE_MEDIA are retyped, and types such as C.DATA_TYPE_DRM
        // pass through. A downstream factory such as NetworkRequestDataSourceFactory can then tell
        // audio requests from text requests.
        val dataSourceFactory = MediaTypeRemappingDataSourceFactory(
            mediaDataType,
            dataSourceFactory
        )
        val mediaTransferListener = mediaTransferListener
        val timestampAdjusterProvider = timestampAdjusterProvider
        val playerId = playerId

        // The chunk source gets the remapping factory, so the segment loads it issues with
        // C.DATA_TYPE_MEDIA carry the per-track type.
        val hlsChunkSource = HlsChunkSource(
            extractorFactory,
            playlistTracker,
            playlistUrls,
            playlistFormats,
            dataSourceFactory,
            mediaTransferListener,
            timestampAdjusterProvider,
            muxedCaptionFormats,
            playerId
        )

        // The period itself is passed to the wrapper, along with the chunk source and the
        // inherited DRM, allocation, error policy and event collaborators.
        return RetryResetSampleStreamWrapper(
            uid,
            trackType,
            this,
            hlsChunkSource,
            overridingDrmInitData,
            allocator,
            positionUs,
            muxedAudioFormat,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            eventDispatcher,
            metadataType,
        )
    }
}
