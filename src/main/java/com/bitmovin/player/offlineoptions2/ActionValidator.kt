/*
 * Rejects a requested action on an offline option entry when it conflicts with the entry's current
 * state, by throwing IllegalOperationException; OfflineOptionEntryBase calls validate before
 * storing an action.
 */
package com.bitmovin.player.offlineoptions2

import com.bitmovin.player.api.deficiency.exception.IllegalOperationException
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState

object ActionValidator {

    @Throws(IllegalOperationException::class)
    fun validate(state: OfflineOptionEntryState, action: OfflineOptionEntryAction) {
        checkTransition(state, action)
    }

    @Throws(IllegalOperationException::class)
    private fun checkTransition(state: OfflineOptionEntryState, action: OfflineOptionEntryAction) {
        // States not listed here fall through to the empty else branch and accept every action.
        when (state) {
            OfflineOptionEntryState.NotDownloaded -> {
                check(action != OfflineOptionEntryAction.Delete) {
                    throw IllegalOperationException("It is not possible to delete an asset that is not downloaded")
                }
            }

            OfflineOptionEntryState.Downloaded -> {
                check(action != OfflineOptionEntryAction.Download) {
                    throw IllegalOperationException("It is not possible to download an already downloaded asset")
                }
            }

            // Only a repeated Delete is refused; Download while Deleting passes, as does Delete
            // while Downloading below.
            OfflineOptionEntryState.Deleting -> {
                check(action != OfflineOptionEntryAction.Delete) {
                    throw IllegalOperationException("It is not possible to delete an asset that is already being deleted")
                }
            }

            OfflineOptionEntryState.Downloading -> {
                check(action != OfflineOptionEntryAction.Download) {
                    throw IllegalOperationException("It is not possible to download an asset that is already being downloaded")
                }
            }

            else -> {}
        }
    }
}
