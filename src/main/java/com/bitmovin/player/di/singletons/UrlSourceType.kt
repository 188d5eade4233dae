/*
 * Infers a source type from a URL's extension, ignoring case and any query string. Throws
 * IllegalArgumentException when no pattern matches.
 */
package com.bitmovin.player.di.singletons

import com.bitmovin.player.api.source.SourceType
import java.util.regex.Pattern

internal fun detectSourceType(url: String): SourceType {
    // All four patterns are compiled again on every call.
    val hlsUrlPattern = Pattern.compile("\\.m3u8($|\\?.*$)", Pattern.CASE_INSENSITIVE)
    val dashUrlPattern = Pattern.compile("\\.mpd($|\\?.*$)", Pattern.CASE_INSENSITIVE)
    val mp4UrlPattern = Pattern.compile("\\.(mp4|webm)($|\\?.*$)", Pattern.CASE_INSENSITIVE)
    val smoothUrlPattern = Pattern.compile("\\.(ism|ismc)($|(/Manifest($|\\?.*$)|\\?.*$))", Pattern.CASE_INSENSITIVE)

    // Checks run in the order HLS, DASH, progressive, Smooth, and find() searches anywhere in the
    // URL, so "a.m3u8?x=.mpd" is HLS. "video.ISM/Manifest" is Smooth, while "clip.mp4#t=5" matches
    // nothing because a fragment may not follow the extension.
    return when {
        hlsUrlPattern.matcher(url).find() -> SourceType.Hls
        dashUrlPattern.matcher(url).find() -> SourceType.Dash
        mp4UrlPattern.matcher(url).find() -> SourceType.Progressive
        smoothUrlPattern.matcher(url).find() -> SourceType.Smooth
        else -> throw IllegalArgumentException("Could not detect source type of provided URL: $url")
    }
}
