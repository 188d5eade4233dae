/*
 * Describes a subtitle track as a value type with a fixed text type and a mutable controller that
 * takes cue enter and exit calls. The controller is declared in the body, so it is left out of
 * equals, hashCode, copy and toString, and is a transient field.
 */
package com.bitmovin.player.api.media.subtitle

import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.Track
import com.bitmovin.player.api.media.TrackType

data class SubtitleTrack @JvmOverloads constructor(
    override val url: String?,
    val mimeType: String?,
    override val label: String?,
    override val id: String,
    override val isDefault: Boolean = false,
    val language: String? = null,
    val isForced: Boolean = false,
    val roles: List<MediaTrackRole> = emptyList(),
) : Track {
    /**
     * Keeps the older five-argument form: mimeType is null, isForced is false and roles is empty.
     */
    constructor(url: String?, label: String?, id: String, isDefault: Boolean, language: String?) :
        this(url, null, label, id, isDefault, language)

    /**
     * A getter with no backing field, so it always returns Text and is not part of equals.
     */
    val type: TrackType get() = TrackType.Text

    /**
     * Receives the cues of this track while it is selected.
     */
    @Transient
    var controller: SubtitleTrackController? = null
}

/**
 * Both calls take the cue that is entering or leaving.
 */
interface SubtitleTrackController {
    fun cueEnter(cue: Cue)
    fun cueExit(cue: Cue)
}

/**
 * A lambda returning true or false for each track fits here.
 */
fun interface ForcedSubtitleCallback {
    fun isForcedSubtitle(subtitleTrack: SubtitleTrack): Boolean
}
