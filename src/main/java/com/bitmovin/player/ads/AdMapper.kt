/*
 * Converts IMA SDK ad objects into the player's own ad models. buildAd is the public entry point
 * and hands off to createAd, which chooses a linear or an overlay builder from the ad's isLinear
 * flag. Both builders share the click-through extraction and the metadata builder. The optional
 * SourceConfig only supplies the media file URL and the delivery type, so a null config still
 * yields a complete ad with those two values null.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.vast.AdSurvey
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.advertising.vast.Advertiser
import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.MediaFileDeliveryType
import com.bitmovin.player.api.advertising.vast.UniversalAdId
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.google.ads.interactivemedia.v3.api.Ad as ImaAd
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Created lazily, so the logger is obtained only the first time click-through extraction fails.
 */
private val imaAdLogger: Logger by lazy { LoggerFactory.getLogger("ImaAdBuilder") }

private fun createAd(imaAd: ImaAd, sourceConfig: SourceConfig?): Ad {
    // Any ad that is not linear is mapped as an overlay; no third kind is distinguished.
    return if (imaAd.isLinear) {
        createLinearAd(imaAd, sourceConfig)
    } else {
        createNonLinearAd(imaAd, sourceConfig)
    }
}

private fun createLinearAd(imaAd: ImaAd, sourceConfig: SourceConfig?): DefaultLinearAd {
    // A skip time offset of -1.0 is stored as a null skippableAfter. When sourceConfig is null,
    // mediaFileUrl is null too.
    return DefaultLinearAd(
        width = imaAd.vastMediaWidth,
        height = imaAd.vastMediaHeight,
        duration = imaAd.getDuration(),
        skippableAfter = if (imaAd.getSkipTimeOffset() == -1.0) null else imaAd.getSkipTimeOffset(),
        id = imaAd.adId,
        mediaFileUrl = sourceConfig?.url,
        clickThroughUrl = extractClickThroughUrl(imaAd),
        data = buildAdMetadata(imaAd, sourceConfig),
    )
}

/**
 * Unlike the linear case, this uses the ad's own width and height rather than the VAST media
 * dimensions, and it carries no duration or skip offset.
 */
private fun createNonLinearAd(imaAd: ImaAd, sourceConfig: SourceConfig?): DefaultOverlayAd {
    return DefaultOverlayAd(
        id = imaAd.adId,
        width = imaAd.width,
        height = imaAd.height,
        mediaFileUrl = sourceConfig?.url,
        clickThroughUrl = extractClickThroughUrl(imaAd),
        data = buildAdMetadata(imaAd, sourceConfig),
    )
}

/**
 * delivery is null when no source config is given, so metadata can still be built without a
 * source.
 */
private fun buildAdMetadata(imaAd: ImaAd, sourceConfig: SourceConfig?): DefaultImaAdData {
    // The ad system, advertiser and survey are each built with null as their second argument;
    // every other value is copied straight from the IMA ad.
    return DefaultImaAdData(
        adTitle = imaAd.title,
        adSystem = AdSystem(imaAd.adSystem, null),
        wrapperAdIds = imaAd.adWrapperIds,
        adDescription = imaAd.description,
        advertiser = Advertiser(imaAd.advertiserName, null),
        creative = Creative(
            imaAd.creativeId,
            imaAd.creativeAdId,
            UniversalAdId(
                imaAd.universalAdIdRegistry,
                imaAd.universalAdIdValue,
            ),
        ),
        delivery = sourceConfig?.toDeliveryType(),
        survey = AdSurvey(imaAd.surveyUrl, null),
        mimeType = imaAd.contentType,
        bitrate = imaAd.vastMediaBitrate,
        dealId = imaAd.dealId,
        traffickingParameters = imaAd.traffickingParameters,
    )
}

/**
 * Public wrapper around the private createAd, so callers never choose between linear and overlay
 * themselves.
 */
fun buildAd(ad: ImaAd, sourceConfig: SourceConfig?): Ad {
    return createAd(ad, sourceConfig)
}

private fun extractClickThroughUrl(imaAd: ImaAd): String? {
    return try {
        // Reads a non-public field by reflection. A missing field, denied access, or a null value
        // failing the String cast all land in the catch block, so the click-through URL is
        // best-effort and comes back null on any failure.
        val field = imaAd.javaClass.getDeclaredField("clickThroughUrl")
        field.isAccessible = true
        field.get(imaAd) as String
    } catch (e: Exception) {
        imaAdLogger.debug("Couldn't extract `clickThroughUrl` from IMA ad.")
        null
    }
}

private fun SourceConfig.toDeliveryType(): MediaFileDeliveryType {
    // Only SourceType.Progressive maps to progressive delivery; any other source type yields
    // Streaming.
    return if (type == SourceType.Progressive) {
        MediaFileDeliveryType.Progressive
    } else {
        MediaFileDeliveryType.Streaming
    }
}
