/*
 * Identifies a track by its period, group and track indices.
 */
package com.bitmovin.player.offline2

internal data class StateKey(val periodIndex: Int, val groupIndex: Int, val trackIndex: Int)
