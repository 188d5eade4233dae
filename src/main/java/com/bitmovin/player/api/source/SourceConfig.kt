/*
 * Holds what a player needs to load one source, and lets that config travel as a Parcel.
 * writeToParcel and readFromParcel are a fixed-order pair: CREATOR reads url and type itself,
 * builds the config, then calls readFromParcel for the rest. Subclasses such as
 * OfflineSourceConfig append their own fields after super's. The small enums and SourceOptions are
 * the value types those fields use.
 */
package com.bitmovin.player.api.source

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.media.LabelingConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.di.singletons.detectSourceType
import java.util.UUID

enum class SourceType { Hls, Dash, Smooth, Progressive }

enum class LoadingState { Unloaded, Loading, Loaded }

enum class TimelineReferencePoint { Start, End }

/**
 * Where playback starts, in seconds from [startOffsetTimelineReference] (by default the start for
 * VoD and the live edge for live streams).
 */
class SourceOptions @JvmOverloads constructor(
    var startOffset: Double? = null,
    var startOffsetTimelineReference: TimelineReferencePoint? = null,
)

/**
 * A media source to load: its manifest or file [url] and [type], and what to show and play with it.
 * A parcel carries the texts, poster, DRM system with licence URL and headers, thumbnail URL,
 * metadata, codec priorities and options; not the callbacks, subtitle tracks or VR settings.
 */
open class SourceConfig(val url: String, val type: SourceType) : Parcelable {
    var title: String? = null
    var description: String? = null
    var posterSource: String? = null
    var isPosterPersistent = false
    var drmConfig: DrmConfig? = null
    var vrConfig = VrConfig()
    var thumbnailTrack: ThumbnailTrack? = null
    var metadata: Map<String, String>? = null
    var labelingConfig = LabelingConfig()
    var subtitleTracks: List<SubtitleTrack> = emptyList()
    var audioCodecPriority: List<String> = emptyList()
    var videoCodecPriority: List<String> = emptyList()
    var options = SourceOptions()

    /**
     * Returns the config only when its DRM system matches uuid; with no drmConfig, or a config for
     * another system, the result is null.
     */
    fun getDrmConfig(uuid: UUID): DrmConfig? = drmConfig?.takeIf { it.uuid == uuid }

    /**
     * Sets a thumbnail track loaded from [url].
     */
    fun setThumbnailTrack(url: String) {
        thumbnailTrack = ThumbnailTrack(url)
    }

    /**
     * Every write here has a matching read in readFromParcel at the same position. Adding,
     * removing or reordering a write on one side only shifts every later read, including the
     * fields a subclass appends.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(type.name)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(posterSource)
        dest.writeInt(if (isPosterPersistent) 1 else 0)
        // The uuid string doubles as a presence flag: null means no DRM, and only a non-null uuid
        // is followed by the licence URL and headers, which is the shape the reader expects.
        dest.writeString(drmConfig?.uuid?.toString())
        drmConfig?.let {
            dest.writeString(it.licenseUrl)
            dest.writeValue(it.httpHeaders)
        }
        dest.writeString(thumbnailTrack?.url)
        dest.writeValue(metadata)
        dest.writeStringList(audioCodecPriority)
        dest.writeStringList(videoCodecPriority)
        dest.writeValue(options.startOffset)
        dest.writeString(options.startOffsetTimelineReference?.name)
    }

    override fun describeContents() = 0

    /**
     * Reads back what [writeToParcel] wrote, for a config of the given url and type.
     */
    protected fun readFromParcel(parcel: Parcel) {
        // readValue needs a class loader to rebuild the header and metadata maps and the boxed
        // start offset.
        val loader = SourceConfig::class.java.classLoader
        title = parcel.readString()
        description = parcel.readString()
        posterSource = parcel.readString()
        isPosterPersistent = parcel.readInt() != 0
        // For a Widevine uuid the reader takes the licence URL and builds a WidevineConfig. Any
        // other uuid yields a plain DrmConfig with that uuid. A null uuid skips both the URL and
        // the header reads, just as the writer skipped writing them.
        drmConfig = parcel.readString()?.let { UUID.fromString(it) }?.let { uuid ->
            val licenseUrl = parcel.readString()
            (if (uuid == WidevineConfig.UUID) WidevineConfig(licenseUrl) else DrmConfig(licenseUrl, uuid)).apply {
                @Suppress("UNCHECKED_CAST")
                httpHeaders = parcel.readValue(loader) as Map<String, String>?
            }
        }
        // Only the thumbnail URL travels, so the track is rebuilt from the URL alone.
        thumbnailTrack = parcel.readString()?.let { ThumbnailTrack(it) }
        @Suppress("UNCHECKED_CAST")
        metadata = parcel.readValue(loader) as Map<String, String>?
        audioCodecPriority = parcel.createStringArrayList()!!
        // The writer always passes these two lists non-null, so both reads assert non-null; an
        // empty list comes back empty.
        videoCodecPriority = parcel.createStringArrayList()!!
        // A new SourceOptions replaces the default one; a start offset or reference point that was
        // null stays null.
        options = SourceOptions(
            parcel.readValue(loader) as Double?,
            parcel.readString()?.let { TimelineReferencePoint.valueOf(it) },
        )
    }

    companion object {
        /**
         * Builds a config whose type follows from the url's file extension (.m3u8, .mpd, .mp4/.webm,
         * .ism/.ismc); throws IllegalArgumentException if there is none of these.
         */
        @JvmStatic
        fun fromUrl(url: String) = SourceConfig(url, detectSourceType(url))

        @JvmField
        val CREATOR = object : Parcelable.Creator<SourceConfig> {
            // url and type are read first, matching the first two writes. The type travels as its
            // enum name, so valueOf throws if a parcel holds a name that no longer exists.
            override fun createFromParcel(parcel: Parcel) =
                SourceConfig(parcel.readString()!!, SourceType.valueOf(parcel.readString()!!))
                    .apply { readFromParcel(parcel) }

            override fun newArray(size: Int) = arrayOfNulls<SourceConfig>(size)
        }
    }
}
