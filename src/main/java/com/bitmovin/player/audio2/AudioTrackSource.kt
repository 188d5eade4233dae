/*
 * Keeps the stored audio selection in step with the preferred audio quality while the volume
 * store's connection state is Disconnected. A coroutine started in init watches that state.
 * Disconnected starts collecting preferred-quality changes, and Connected cancels that collection.
 * Each change is applied to the current period's selection. Dispose cancels the whole scope, which
 * stops both coroutines.
 */
package com.bitmovin.player.audio2

import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source2.UidMatcher
import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.store.SourceAction
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class AudioTrackSource @Inject constructor(
  private val sourceId: String,
  private val store: SelectionHost,
  scopeProvider: ScopeProvider,
) : Disposable {

  private val scope = scopeProvider.createScope()
  private var connectionJob: Job? = null

  init {
    scope.launch {
      store.getVolumeStore().connectionState.state().collect { state ->
        when (state) {
          ConnectionState.Connected -> connectionJob?.cancel()
          ConnectionState.Disconnected -> {
            connectionJob = scope.launch {
              collectAudioQualities()
            }
          }
          else -> {}
        }
      }
    }
  }

  private suspend fun collectAudioQualities() {
    store.selection.preferredAudioQuality.state().collect { audioQuality ->
      val periodId =
        store.selection
          .audioSelectionBySource
          .value.keys
          .firstOrNull { key -> UidMatcher.matchesUid(key, store.selection.currentPeriodKey.value) }
          ?: return@collect

      val currentMapping = store.selection.audioSelectionBySource.value[periodId] ?: return@collect

      val isAutoSelected = audioQuality == AudioQualitySource.AUTO
      val isSelectedWithAutoQuality =
        audioQuality == currentMapping.quality && currentMapping.isQualityAutoSelected

      // The dispatch keeps the current quality and track, and only the auto flag changes. Picking
      // AUTO sets the flag to true. Explicitly picking the quality that auto selection already
      // chose sets it to false.
      if (isAutoSelected || isSelectedWithAutoQuality) {
        store.dispatch(
          SourceAction.UpdateSelectedAudio(
            sourceId = sourceId,
            periodId = periodId,
            audioQuality = currentMapping.quality,
            audioTrack = currentMapping.track,
            isQualityAutoSelected = isAutoSelected,
          ),
        )
      }
    }
  }

  override fun dispose() {
    scope.cancel()
  }
}
