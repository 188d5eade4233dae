/*
 * Supplies a shared Gson instance that handles OfflineContent through V2OfflineContentAdapter,
 * which wraps a SourceConfigAdapter.
 */
package com.bitmovin.player.serialization

import com.bitmovin.player.json.SourceConfigAdapter
import com.bitmovin.player.json.compatibility.V2OfflineContentAdapter
import com.bitmovin.player.offline.OfflineContent
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Built once, on first access, under Kotlin's default synchronized lazy initialization.
 */
val v2JsonConverter: Gson by lazy {
    GsonBuilder().registerTypeAdapter(OfflineContent::class.java, V2OfflineContentAdapter(SourceConfigAdapter())).create()
}
