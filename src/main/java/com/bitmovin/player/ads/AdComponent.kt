package com.bitmovin.player.ads

import android.view.ViewGroup

/**
 * AdsManager2 keeps only the new view; a null view makes its next loader use an audio-only
 * container.
 */
internal interface AdComponent {
    /**
     * Notify of updates to the AdView in which the AdMedia should be displayed.
     * @param[oldAdViewGroup] The old AdView. Optional and only for convenience.
     * @param[newAdViewGroup] The AdView from this point forward. Can be null (no AdBanners available).
     */
    fun moveAdView(oldAdViewGroup: ViewGroup? = null, newAdViewGroup: ViewGroup?)
}
