/*
 * Hands out caption labels, cached per format id: the format's language when it has one, otherwise
 * a numbered closed-caption label.
 */
package com.bitmovin.player.track2

import com.google.android.exoplayer2.Format
import javax.inject.Inject

internal class CaptionLabelProvider @Inject constructor() : FormatLabelProvider {
    private val labelsById = mutableMapOf<String, String>()
    /**
     * Advances only when a new id has no language, because getOrPut caches each id's label. The
     * first such id gets "Captions (CC1)" and the next gets "Captions (CC2)".
     */
    private var ccCounter = 1

    override fun getLabel(format: Format): String {
        val id = format.id ?: ""
        return labelsById.getOrPut(id) { format.language ?: createCcLabel() }
    }

    private fun createCcLabel(): String {
        return "Captions (CC%d)".format(ccCounter++)
    }
}
