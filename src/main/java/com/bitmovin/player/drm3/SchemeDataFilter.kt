/*
 * Picks out the scheme data entries in DRM init data that match a UUID and carry a payload,
 * copying the entries into a list by index before filtering.
 */
package com.bitmovin.player.drm3

import com.google.android.exoplayer2.drm.DrmInitData
import java.util.UUID

internal fun getSchemeDataForUuid(drmInitData: DrmInitData, uuid: UUID): List<DrmInitData.SchemeData> =
    drmInitData.filterSchemeData(uuid)

private fun DrmInitData.filterSchemeData(uuid: UUID): List<DrmInitData.SchemeData> {
    val allSchemeData = buildList<DrmInitData.SchemeData> {
        repeat(schemeDataCount) {
            add(this@filterSchemeData.get(it))
        }
    }

    return allSchemeData
        .filter { it.matches(uuid) && it.data != null }
        .toList()
}
