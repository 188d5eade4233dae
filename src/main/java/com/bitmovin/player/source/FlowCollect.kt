package com.bitmovin.player.source

import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.timeline.WindowInformation
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.take

/**
 * Runs [action] once with the first non-null window information.
 */
internal suspend inline fun ActiveSelection.collectNonNull(crossinline action: (WindowInformation) -> Unit) =
    windowInformation
        .state()
        .filterNotNull()
        .take(1)
        .collect { action(it) }
