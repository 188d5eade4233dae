/*
 * Gives a view of a connection-state flow that emits only Connected values, by collecting the
 * wrapped flow through ConnectedStateCollector.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.state.ConnectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectedStateFlow(private val flow: Flow<ConnectionState>) : Flow<ConnectionState> {
    override suspend fun collect(collector: FlowCollector<ConnectionState>) {
        flow.collect(ConnectedStateCollector(collector))
    }
}
