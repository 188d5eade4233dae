/*
 * Fills in durations for END-ON-NEXT date ranges, keeping list order and passing all other items
 * through unchanged.
 */
package com.bitmovin.player.providers

import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata

import javax.inject.Inject

internal class ManagerHolder @Inject constructor() : ConfigHolder {

    override fun resolve(
        metadata: List<DateRangeMetadata>,
    ): List<DateRangeMetadata> {
        val results = ArrayList<DateRangeMetadata>(metadata.size)

        metadata.forEachIndexed { index, currentItem ->
            var resolvedItem = currentItem

            if (currentItem.endOnNext) {
                // minOf keeps the start index in bounds for the last item; with no following
                // same-class item, the duration stays as parsed. For example, starts at 10 and 25
                // give a duration of 15.
                val nextItem = metadata
                    // Search in sublist after current item
                    .subList(minOf(index + 1, metadata.size), metadata.size)
                    .firstOrNull { item -> item.classLabel == currentItem.classLabel }

                // If an item with the same class is found, adjust duration.
                nextItem?.let { resolvedItem = currentItem.copy(duration = it.startDate - currentItem.startDate) }
            }

            results.add(resolvedItem)
        }

        return results
    }
}
