/*
 * Maps manifest, JSON, video, audio and text formats to their MIME type strings. Each enum's
 * toString returns the raw string, so a value can be used wherever a MIME string is expected.
 */
package com.bitmovin.player.di.singletons

enum class MimeType(val mimeType: String) {
    Json("application/json"),

    Dash("application/dash+xml"),

    Hls("application/x-mpegURL"),

    SmoothStreaming("application/vnd.ms-sstr+xml");

    override fun toString() = mimeType

    enum class VideoMimeType(val mimeType: String) {
        Mp4("video/mp4"),

        WebM("video/webm"),

        H263("video/3gpp");

        override fun toString() = mimeType
    }

    enum class AudioMimeType(val mimeType: String) {
        Mp4("audio/mp4"),

        Mpeg("audio/mpeg");

        override fun toString() = mimeType
    }

    enum class TextMimeType(val mimeType: String) {
        WebVtt("text/vtt");

        override fun toString() = mimeType
    }
}
