/*
 * Maps a manifest stream element index to an HTTP request type through that element's track type;
 * an index outside streamElements throws.
 */
package com.bitmovin.player.smoothstreaming

import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.source2.toHttpRequestType
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest

fun SsManifest.getRequestType(streamElementIndex: Int): HttpRequestType =
    toRequestType(streamElementIndex)

private fun SsManifest.toRequestType(streamElementIndex: Int): HttpRequestType =
    getStreamType(streamElementIndex).toHttpRequestType()

private fun SsManifest.getStreamType(streamElementIndex: Int) =
    streamElements[streamElementIndex].type
