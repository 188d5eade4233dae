/*
 * Keeps a resume state and two integer counters, each mirrored to its own file: values are read
 * from disk at construction, changed in memory, then written back straight away. Write failures
 * are logged or printed instead of thrown, so the value in memory can run ahead of the value on
 * disk. reset deletes all three files and reads them again, leaving whatever the readers return
 * once the files are gone.
 */
package com.bitmovin.player.offline3

import android.util.Log
import com.bitmovin.player.storage2.DownloadStateFile
import com.bitmovin.player.storage2.ResumeState
import com.bitmovin.player.storage2.StopReasonFile
import java.io.File
import java.io.IOException

internal class OfflineStateStore(
    completedTasksFile: File,
    completedTaskWeightFile: File,
    offlineStateFile: File,
) {
    private val stateStore = DownloadStateFile(offlineStateFile)
    private val completedTasksStore = StopReasonFile(completedTasksFile)
    private val completedWeightStore = StopReasonFile(completedTaskWeightFile)

    private var currentState: ResumeState = stateStore.readState()

    var completedTasks = completedTasksStore.readStopReason()
        private set

    var completedWeight = completedWeightStore.readStopReason()
        private set

    var state: ResumeState
        get() = currentState
        set(value) {
            // Memory is updated before the write, so a failed write still changes the value
            // callers see.
            currentState = value
            try {
                stateStore.writeState(value)
            } catch (exception: IOException) {
                Log.d("Bitmovin", "Could not store download manager state")
                exception.printStackTrace()
            }
        }

    private fun saveCompletedWeight() {
        try {
            completedWeightStore.writeStopReason(completedWeight)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun saveCompletedTasks() {
        try {
            completedTasksStore.writeStopReason(completedTasks)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun onTaskCompleted() {
        // Locking on this keeps read, add and write together, so concurrent completions cannot
        // lose an increment.
        synchronized(this) {
            completedTasks += 1
            saveCompletedTasks()
        }
    }

    fun reset() {
        stateStore.delete()
        completedTasksStore.delete()
        completedWeightStore.delete()

        // Re-reading after delete picks up the readers' value for a missing file instead of
        // keeping the old counts.
        currentState = stateStore.readState()
        completedTasks = completedTasksStore.readStopReason()
        completedWeight = completedWeightStore.readStopReason()
    }

    fun addCompletedWeight(weight: Int) {
        synchronized(this) {
            // For example, a completedWeight of 30 and a weight of 5 store 35.
            completedWeight += weight
            saveCompletedWeight()
        }
    }
}
