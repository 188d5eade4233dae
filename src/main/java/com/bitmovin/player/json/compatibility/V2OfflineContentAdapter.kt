/*
 * Rebuilds offline content stored in the v2 layout, where the id, base path and source config sit
 * under the keys c, b and a, and hands them to OfflineContent.create.
 */
package com.bitmovin.player.json.compatibility

import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.serialization.requireField
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Offline content adapter to support v2 serialized [OfflineContent] instances.
 */
internal class V2OfflineContentAdapter(private val sourceConfigDeserializer: JsonDeserializer<SourceConfig>) : JsonDeserializer<OfflineContent> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): OfflineContent {
        val jsonObject = json.asJsonObject
        val id: String = jsonObject.requireField("c").asString
        val basePath: String = jsonObject.requireField("b").asString
        // The source config is decoded by the injected deserializer rather than through context,
        // and the Gson context is passed along to it.
        val sourceConfig = sourceConfigDeserializer.deserialize(jsonObject.requireField("a"), SourceConfig::class.java, context)

        return OfflineContent.create(id, basePath, sourceConfig)
    }
}
