/*
 * Exposes the display mode size as a Resolution scope, read from the context on first access and
 * cached after that.
 */
package com.bitmovin.player.di.singletons

import android.content.Context
import com.google.android.exoplayer2.util.Util
import javax.inject.Inject

class ContextDisplayResolutionProvider @Inject constructor(
    private val context: Context
) : ScopeHolder {
    private val displayResolution by lazy {
        Util.getCurrentDisplayModeSize(context).toResolution()
    }

    override val scope: Resolution
        get() = displayResolution
}
