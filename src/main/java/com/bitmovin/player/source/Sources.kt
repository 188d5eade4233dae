/*
 * Creates public sources and supplies the error that attachment-dependent members raise when no
 * bundle is attached.
 */
package com.bitmovin.player.source

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.events.DefaultSourceEventEmitter
import java.util.UUID

/**
 * The Nothing return type lets it stand on the right side of ?: in any getter.
 */
fun failNotAttached(): Nothing = throwNotAttached()

private fun throwNotAttached(): Nothing =
    error("The source is not attached to any player")

/** Creates an unloaded public source that can later be attached to a player. */
fun createSource(sourceConfig: SourceConfig): Source {
    // The random UUID suffix keeps ids distinct when two sources share one url.
    val sourceId = "${sourceConfig.url}-${UUID.randomUUID()}"
    // Events are delivered through a handler on the main looper.
    val eventEmitter = DefaultSourceEventEmitter(Handler(Looper.getMainLooper()))
    val source = PlayerSourceImpl(
        id = sourceId,
        config = sourceConfig,
        eventEmitter = eventEmitter,
    )
    // The emitter and the source each need the other, so the link is set after construction.
    eventEmitter.setSource(source)
    return source
}
