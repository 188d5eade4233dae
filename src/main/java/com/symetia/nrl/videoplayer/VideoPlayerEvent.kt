/*
 * Lists the events sent to the React Native side, each carrying the name it is delivered under in
 * JavaScript.
 */
package com.symetia.nrl.videoplayer

/**
 * Represents the events that are sent to the React Native side
 */
enum class VideoPlayerEvent(val jsName: String) {
    EVENT_FULLSCREEN_CHANGE("onFullscreen"),
    EVENT_AD_START("onAdStart"),
    EVENT_AD_COMPLETE("onAdCompleted"),
    EVENT_START("onVideoStart"),
    EVENT_RESUME("onVideoResume"),
    EVENT_PAUSE("onVideoPause"),
    EVENT_FINISHED("onVideoFinished"),
    EVENT_PLAY_NEXT("onPlayNext"),
    EVENT_ERROR("onVideoError"),
    EVENT_QUARTILE_25_COMPLETE("onFirstQuartileComplete"),
    EVENT_QUARTILE_50_COMPLETE("onSecondQuartileComplete"),
    EVENT_QUARTILE_75_COMPLETE("onThirdQuartileComplete"),
    EVENT_SOURCE_LOADED("onSourceLoaded");

    companion object {
        /**
         * Built once, in declaration order, from every constant's jsName.
         */
        val eventNames: List<String> = VideoPlayerEvent.values().map { it.jsName }
    }
}
