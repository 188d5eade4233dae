package com.bitmovin.player.casting.data.caf

/**
 * Whether the cast receiver sends credentials with segment and manifest requests.
 */
internal data class CafSourceOptions(
    val sendCredentialsForSegments: Boolean,
    val sendCredentialsForManifests: Boolean,
)
