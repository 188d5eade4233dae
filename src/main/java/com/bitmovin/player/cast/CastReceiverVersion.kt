/*
 * Lists the Cast receiver versions, of which only V3 exists.
 */
package com.bitmovin.player.cast

internal enum class CastReceiverVersion {
    V3
}
