/*
 * Implementations change the sample in place, since manipulate returns nothing.
 */
package com.bitmovin.analytics.data.manipulators

import com.bitmovin.analytics.data.EventData

/**
 * Completes a sample before it is sent.
 */
internal interface EventDataManipulator {
    fun manipulate(data: EventData)
}
