/*
 * Declares one read-only scope property of type Resolution.
 */
package com.bitmovin.player.di.singletons

internal interface ScopeHolder {
    val scope: Resolution
}
