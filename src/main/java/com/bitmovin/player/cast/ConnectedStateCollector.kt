/*
 * Wraps a collector so that only Connected values are passed on and every other connection state
 * is dropped.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.state.ConnectionState
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectedStateCollector(private val collector: FlowCollector<ConnectionState>) :
    FlowCollector<ConnectionState> {
    override suspend fun emit(value: ConnectionState) {
        if (value == ConnectionState.Connected) {
            collector.emit(value)
        }
    }
}
