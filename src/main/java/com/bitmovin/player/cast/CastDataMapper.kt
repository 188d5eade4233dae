/*
 * Turns a SourceConfig into the values a Google Cast MediaInfo needs: the content URL, the MIME
 * type, generic metadata, and a custom-data payload serialized to JSON with the JsonProvider's
 * Gson. The custom data carries the source metadata and the credential flags from the
 * RemoteControlConfig. When the source has a DRM config, it also carries a CafDrmConfig whose DRM
 * system is chosen from the config's UUID. The public methods keep no state and hand off to
 * private helpers. Every branch switches on CastReceiverVersion, and V3 is the only case those
 * exhaustive `when` expressions handle.
 */
package com.bitmovin.player.cast

import android.net.Uri
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.casting.data.caf.CafDrmConfig
import com.bitmovin.player.casting.data.caf.CafSourceOptions
import com.bitmovin.player.casting.data.caf.MediaInfoCustomData
import com.bitmovin.player.drm3.DrmType
import com.bitmovin.player.json.JsonProvider
import com.bitmovin.player.di.singletons.toJwk
import com.bitmovin.player.di.singletons.streamMimeType
import com.bitmovin.player.di.singletons.toBase64
import com.google.android.exoplayer2.C
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import org.json.JSONArray
import org.json.JSONObject

internal object CastDataMapper {

    fun createCustomData(
        sourceConfig: SourceConfig,
        googleCastReceiverVersion: CastReceiverVersion,
        remoteControlConfig: RemoteControlConfig
    ): MediaInfoCustomData {
        return sourceConfig.buildCustomData(googleCastReceiverVersion, remoteControlConfig)
    }

    fun getSourceUrl(sourceConfig: SourceConfig, responseVersion: CastReceiverVersion): String {
        return when (responseVersion) {
            CastReceiverVersion.V3 -> sourceConfig.url
        }
    }

    fun createMetadata(sourceConfig: SourceConfig): MediaMetadata {
        return buildMetadata(sourceConfig)
    }

    fun getCastContentType(
        sourceConfig: SourceConfig,
        responseVersion: CastReceiverVersion
    ): String? {
        return getContentType(sourceConfig, responseVersion)
    }

    /**
     * Serializes the [MediaInfoCustomData] using the [JsonProvider]. Returns null for null input.
     */
    fun toJsonObject(data: MediaInfoCustomData?): JSONObject? {
        return data?.let { JSONObject(JsonProvider.gson().toJson(it)) }
    }

    private fun getContentType(
        sourceConfig: SourceConfig,
        receiverVersion: CastReceiverVersion
    ): String? {
        val streamMimeType = sourceConfig.streamMimeType

        return when (receiverVersion) {
            CastReceiverVersion.V3 -> streamMimeType
        }
    }

    private fun SourceConfig.buildCustomData(
        casterVersion: CastReceiverVersion,
        remoteControlConfig: RemoteControlConfig
    ): MediaInfoCustomData {
        return when (casterVersion) {
            // drmConfig is null when the source has none, so the receiver then gets no DRM
            // section. The three credential flags are copied as they are from the
            // RemoteControlConfig.
            CastReceiverVersion.V3 -> MediaInfoCustomData(
                drmConfig = drmConfig?.mapToCasterVersion(
                    remoteControlConfig.sendDrmLicenseRequestsWithCredentials
                ),
                metadata = metadata,
                options = CafSourceOptions(
                    sendCredentialsForSegments =
                        remoteControlConfig.sendSegmentRequestsWithCredentials,
                    sendCredentialsForManifests =
                        remoteControlConfig.sendManifestRequestsWithCredentials
                )
            )
        }
    }

    /**
     * Maps the DRM system UUID to a DrmType. Any UUID other than Widevine, ClearKey or PlayReady
     * throws IllegalArgumentException, which propagates out of createCustomData and so out of
     * building the MediaInfo.
     */
    private fun DrmConfig.mapToCasterVersion(withCredentials: Boolean): CafDrmConfig {
        val drmType = when (uuid) {
            C.WIDEVINE_UUID -> DrmType.Widevine
            C.CLEARKEY_UUID -> DrmType.Clearkey
            C.PLAYREADY_UUID -> DrmType.Playready
            else -> throw IllegalArgumentException("Unknown DRM system: ${this.uuid}")
        }

        // For ClearKey, the keys are sent inline as a data URI in place of a license server URL.
        // The other systems use licenseUrl, or an empty string when it is null.
        val licenseUrl =
            if (this is ClearKeyConfig) this.toClearKeyDataUri()
            else this.licenseUrl ?: ""

        // Header entries with a null key are dropped and null values become empty strings, so
        // every sent pair is non-null. A null header map stays null.
        return CafDrmConfig(
            drmType,
            licenseUrl,
            this.httpHeaders?.filter { it.key != null }?.mapValues { it.value ?: "" },
            withCredentials
        )
    }

    /**
     * The metadata always has the generic media type. When a poster URL is set, it is parsed as a
     * Uri and added as the only image.
     */
    private fun buildMetadata(sourceConfig: SourceConfig): MediaMetadata {
        val metadata = MediaMetadata(
            MediaMetadata.MEDIA_TYPE_GENERIC
        )

        // Missing title or description is sent as an empty string, so both keys are always
        // present. The description is the subtitle that Cast receivers and controllers show.
        metadata.putString(MediaMetadata.KEY_TITLE, sourceConfig.title ?: "")
        metadata.putString(MediaMetadata.KEY_SUBTITLE, sourceConfig.description ?: "")

        sourceConfig.posterSource?.let {
            metadata.addImage(WebImage(Uri.parse(it)))
        }
        return metadata
    }

    /**
     * Builds a JWK set of the form {"keys":[...]} with one JWK per ClearKey entry, in entry order.
     * It then Base64-encodes the UTF-8 bytes of its JSON text and prefixes the result with the
     * application/json data URI header. An entry lacking a key ID is still converted, using the
     * placeholder passed to toJwk.
     */
    private fun ClearKeyConfig.toClearKeyDataUri(): String {
        val jwkSet = JSONObject().apply {
            put(
                "keys",
                JSONArray().apply {
                    entries.forEach {
                        put(it.toJwk(missingKidPlaceholder = ""))
                    }
                }
            )
        }

        val base64JwkSet = toBase64(jwkSet.toString().toByteArray(Charsets.UTF_8))

        return "data:application/json;base64,$base64JwkSet"
    }
}
