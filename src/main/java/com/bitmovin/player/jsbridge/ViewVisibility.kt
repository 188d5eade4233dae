package com.bitmovin.player.jsbridge

import android.view.View

/**
 * Hides a view post deferral to UI thread.
 */
internal fun View.hide() = this.postSetInvisible()

/**
 * Shows a view post deferral to UI thread.
 */
internal fun View.show() = this.postSetVisible()

/**
 * Returns without posting if already invisible; otherwise the change applies on a later UI-thread
 * pass.
 */
internal fun View.postSetInvisible() {
    if (this.visibility == View.INVISIBLE) return
    this.post {
        this.visibility = View.INVISIBLE
    }
}

internal fun View.postSetVisible() {
    if (this.visibility == View.VISIBLE) return
    this.post {
        this.visibility = View.VISIBLE
    }
}
