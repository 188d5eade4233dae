/*
 * Turns ExoPlayer track group info into subtitle tracks for one source. Text groups are expanded
 * into tracks, which are then split by whether the source config knows them. Known tracks,
 * together with config tracks that have no URL, form the side-loaded list. All other tracks form
 * the manifest list.
 */
package com.bitmovin.player.subtitle2

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.track2.FormatLabelProvider
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.TracksInfo
import javax.inject.Inject

internal class SubtitleTrackListBuilder @Inject constructor(
    playerConfig: PlayerConfig,
    sourceId: String,
    sourceProvider: SourceProvider,
    private val subtitleTrackLabelProvider: FormatLabelProvider,
) : SubtitleTrackTranslator {

    /**
     * The source and its config are looked up once, when the object is built, so later config
     * changes are not seen.
     */
    private val sourceConfig = sourceProvider.getSourceById(sourceId).config
    private val forcedCallback = playerConfig.playbackConfig.forcedSubtitleCallback

    override fun translate(trackGroupInfos: List<TracksInfo.TrackGroupInfo>): TranslatedSubtitleTracks {
        // Drops non-text groups and groups with no formats before any tracks are built.
        val bitmovinRelevant = trackGroupInfos
            .filter { it.trackType == C.TRACK_TYPE_TEXT && it.trackGroup.length > 0 }

        val exoplayerTracks = bitmovinRelevant
            .flatMap { info ->
                createSubtitleTracks(
                    group = info.trackGroup,
                    config = sourceConfig,
                    callback = forcedCallback,
                    labelProvider = subtitleTrackLabelProvider,
                )
            }

        // partition keeps input order within both lists. A track that hasSubtitleTrack accepts
        // goes to the first list.
        val (bitmovinTracks, unmappedTracks) = exoplayerTracks.partition { track ->
            hasSubtitleTrack(sourceConfig, track)
        }

        // Subtitle tracks of the source config without a URL are always listed
        val embeddedTracks = sourceConfig.subtitleTracks
            .filter { it.url.isNullOrEmpty() }

        // In the side-loaded list, matched tracks come before the URL-less config tracks.
        return TranslatedSubtitleTracks(
            sideLoadedSubtitleTracks = bitmovinTracks + embeddedTracks,
            manifestSubtitleTracks = unmappedTracks,
        )
    }
}
