/*
 * Describes an audio track as a value type that implements Track and adds language and roles.
 */
package com.bitmovin.player.api.media.audio

import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.Track

data class AudioTrack @JvmOverloads constructor(
    override val url: String?,
    override val label: String?,
    override val id: String,
    override val isDefault: Boolean = false,
    val language: String? = null,
    val roles: List<MediaTrackRole> = emptyList(),
) : Track
