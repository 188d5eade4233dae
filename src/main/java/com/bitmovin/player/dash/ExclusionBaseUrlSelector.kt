/*
 * Chooses a base URL through ExoPlayer's exclusion list, which skips URLs excluded after load
 * errors.
 */
package com.bitmovin.player.dash

import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl
import javax.inject.Inject

internal class ExclusionBaseUrlSelector @Inject constructor(
    private val baseUrlExclusionList: BaseUrlExclusionList,
) : BaseUrlSelector {

    override fun selectUrl(urls: List<BaseUrl>): String {
        // When every URL is excluded and the list returns null, the first URL is used anyway. An
        // empty list makes first() throw NoSuchElementException.
        val selectedBaseUrl = baseUrlExclusionList.selectBaseUrl(urls) ?: urls.first()
        return selectedBaseUrl.url
    }
}
