/*
 * Reads a React Native ReadableMap of video settings into typed fields, using defaults for missing
 * keys. Player objects are then built from those fields on demand. sourceVideo turns the hls URL,
 * plus an optional poster and thumbnail track, into a Source. adConfig builds a single IMA
 * pre-roll ad whose tag URL gets targeting and device-id query parameters appended. adId and
 * isLimitTracking are not read from the map, so ads are only built once adId is assigned. Both
 * getters build a new result on every access.
 */
package com.symetia.nrl.videoplayer

import android.text.TextUtils
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.facebook.react.bridge.ReadableMap
import java.net.MalformedURLException
import java.net.URL

class VideoConfig(data: ReadableMap) {

    var competition: String
    var contentType: String
    var isAutoPlay: Boolean
    var isLive: Boolean
    var hasNextVideo: Boolean
    var fullscreenView: Boolean
    var match: String
    var round: String
    var season: String
    var source: String
    var title: String
    var topic: String
    var userId: String
    var hls: String
    var contentId: String
    private val adUrl: String
    /**
     * Null until assigned; adConfig builds no ad while it is null, and appendParams sends it as
     * rdid.
     */
    var adId: String? = null
    private val thumbnails: String
    private val showAdverts: Boolean
    private val showAds: Boolean
    /**
     * Sent in the ad URL as is_lat=1 when true and is_lat=0 otherwise.
     */
    var isLimitTracking = false
    var videoId: String
    private val poster: String
    private val targetingParams: String

    /**
     * Null when hls is empty or when building the config or Source throws; the catch swallows any
     * exception, so the caller gets no reason.
     */
    val sourceVideo: Source?
        get() {
            return if (hls == "") {
                null
            } else try {
                val config = SourceConfig.fromUrl(hls)
                // Empty means the key was missing from the map, so the SourceConfig field is left
                // unset.
                if (poster.isNotEmpty()) {
                    config.posterSource = poster
                }

                if (thumbnails.isNotEmpty()) {
                    config.thumbnailTrack = ThumbnailTrack(thumbnails)
                }
                Source.create(config)
            } catch (ignored: Exception) {
                null
            }
        }

    val adConfig: AdvertisingConfig
        get() {
            // Both flags must be true and adId set; otherwise a default AdvertisingConfig with no
            // ad item built here is returned.
            if (!showAdverts || adId == null || !showAds) {
                return AdvertisingConfig()
            }
            // appendParams returns null when adUrl cannot be parsed, which also falls back to the
            // default config.
            val url = appendParams(adUrl) ?: return AdvertisingConfig()

            val adSource = AdSource(AdSourceType.Ima, url)
            // The "pre" position schedules the ad before content playback.
            return AdvertisingConfig(AdItem("pre", adSource))
        }

    /**
     * Returns adUrl with cust_params, idtype, is_lat, rdid and vid appended as query parameters,
     * or null when the URL fails to parse.
     */
    private fun appendParams(adUrl: String): String? {
        var adUrlWithParams: String? = null
        try {
            val parseAdUrl = URL(adUrl)
            val appendedUrl = StringBuilder(adUrl)
            val params = HashMap<String, String>()
            params["cust_params"] = targetingParams
            params["idtype"] = "adid"
            params["is_lat"] = if (isLimitTracking) "1" else "0"
            // The !! holds on the adConfig path, which returns early when adId is null.
            params["rdid"] = adId!!
            params["vid"] = videoId

            appendedUrl.append(if (parseAdUrl.query == null) "?" else "&")
            val keyValuePairs = ArrayList<String>()
            // HashMap iteration order is not fixed, so the parameter order in the URL may vary;
            // the null check skips nothing, since every value is set above.
            for (param in params.keys) {
                val value = params[param]
                if (value != null) {
                    keyValuePairs.add("$param=$value")
                }
            }

            // Yields pairs like idtype=adid&is_lat=0 after the separator.
            appendedUrl.append(TextUtils.join("&", keyValuePairs))

            adUrlWithParams = appendedUrl.toString()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        return adUrlWithParams
    }

    /**
     * Missing keys default to empty strings, autoPlay to true and every other flag to false.
     */
    init {
        competition = data.safeObtainString("competition", "")
        contentType = data.safeObtainString("contentType", "")
        isAutoPlay = data.safeObtainBoolean("autoPlay", true)
        isLive = data.safeObtainBoolean("isLive", false)
        hasNextVideo = data.safeObtainBoolean("hasNextVideo", false)
        fullscreenView = data.safeObtainBoolean("fullscreenView", false)
        match = data.safeObtainString("match", "")
        round = data.safeObtainString("round", "")
        season = data.safeObtainString("season", "")
        contentId = data.safeObtainString("contentId", "")
        source = data.safeObtainString("source", "")
        title = data.safeObtainString("title", "")
        topic = data.safeObtainString("topic", "")
        userId = data.safeObtainString("userId", "")
        hls = data.safeObtainString("hls", "")
        videoId = data.safeObtainString("videoId", "")
        adUrl = data.safeObtainString("adUrl", "")
        thumbnails = data.safeObtainString("thumbnails", "")
        showAdverts = data.safeObtainBoolean("showAdverts", false)
        showAds = data.safeObtainBoolean("showAds", false)
        poster = data.safeObtainString("poster", "")
        targetingParams = data.safeObtainString("targetingParams", "")
    }

    /**
     * Mixes the fields with a multiplier of 31; because adId and isLimitTracking are vars, the
     * hash changes when they are reassigned.
     */
    override fun hashCode(): Int {
        var result = adId?.hashCode() ?: 0
        result = 31 * result + isLimitTracking.hashCode()
        result = 31 * result + showAdverts.hashCode()
        result = 31 * result + adUrl.hashCode()
        result = 31 * result + competition.hashCode()
        result = 31 * result + contentType.hashCode()
        result = 31 * result + isAutoPlay.hashCode()
        result = 31 * result + isLive.hashCode()
        result = 31 * result + hasNextVideo.hashCode()
        result = 31 * result + match.hashCode()
        result = 31 * result + round.hashCode()
        result = 31 * result + season.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + thumbnails.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + topic.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + hls.hashCode()
        result = 31 * result + videoId.hashCode()
        result = 31 * result + poster.hashCode()
        result = 31 * result + targetingParams.hashCode()
        return result
    }
}

// Falls back to the default when the key is missing or holds null
fun ReadableMap.safeObtainString(key: String, defaultValue: String): String =
    if (hasKey(key)) getString(key) ?: defaultValue else defaultValue

/**
 * Unlike safeObtainString, there is no null fallback: a present key is read directly with
 * getBoolean.
 */
fun ReadableMap.safeObtainBoolean(key: String, defaultValue: Boolean): Boolean =
    if (hasKey(key)) getBoolean(key) else defaultValue
