/*
 * Builds single-sample subtitle sources whose media periods are RetryingMediaPeriod instances in
 * place of the stock period. The nested factory carries its configured track id, error policy,
 * end-of-stream flag and tag into each source. The source then hands its stored data spec, format,
 * duration and policy to every period it creates, so settings flow from factory to source to
 * period.
 */
package com.bitmovin.player.exoplayer

import com.bitmovin.player.source2.RetryingMediaPeriod
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

internal class SubtitleMediaSource(
    trackId: String?,
    subtitle: MediaItem.SubtitleConfiguration,
    dataSourceFactory: DataSource.Factory,
    durationUs: Long,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    treatLoadErrorsAsEndOfStream: Boolean,
    tag: Any?,
) : SingleSampleMediaSource(
    trackId,
    subtitle,
    dataSourceFactory,
    durationUs,
    loadErrorHandlingPolicy,
    treatLoadErrorsAsEndOfStream,
    tag,
) {

    /**
     * Each call builds a fresh period from the source's own state; the period id feeds the event
     * dispatcher that reports this period's loads.
     */
    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long) =
        RetryingMediaPeriod(
            dataSpec,
            dataSourceFactory,
            transferListener,
            format,
            durationUs,
            loadErrorHandlingPolicy,
            createEventDispatcher(id),
            treatLoadErrorsAsEndOfStream,
        )

    /**
     * Exposes the sample format so callers can read subtitle details without reaching into the
     * superclass.
     */
    val subtitleFormat: Format
        get() = format

    class SubtitleMediaSourceFactory(dataSourceFactory: DataSource.Factory) :
        SingleSampleMediaSource.Factory(dataSourceFactory) {
        /**
         * The return type is narrowed to SubtitleMediaSource so callers can reach subtitleFormat
         * without a cast.
         */
        override fun createMediaSource(
            subtitle: MediaItem.SubtitleConfiguration,
            durationUs: Long,
        ): SubtitleMediaSource {
            return SubtitleMediaSource(
                trackId,
                subtitle,
                dataSourceFactory,
                durationUs,
                loadErrorHandlingPolicy,
                treatLoadErrorsAsEndOfStream,
                tag,
            )
        }
    }
}
