/*
 * Plain ad configuration holding only replaceContentDuration.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.AdConfig

data class DefaultAdConfig(
    override val replaceContentDuration: Double?
) : AdConfig
