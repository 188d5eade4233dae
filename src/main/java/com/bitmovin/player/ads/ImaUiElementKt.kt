/*
 * Maps each ImaUiElement value to the matching IMA SDK UiElement constant; the when is exhaustive
 * without an else branch.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.ima.ImaUiElement
import com.google.ads.interactivemedia.v3.api.UiElement

internal fun ImaUiElement.toUiElement(): UiElement {
    return when (this) {
        ImaUiElement.AdAttribution -> UiElement.AD_ATTRIBUTION
        ImaUiElement.Countdown -> UiElement.COUNTDOWN
    }
}
