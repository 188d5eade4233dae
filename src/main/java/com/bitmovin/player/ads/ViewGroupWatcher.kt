/*
 * Holds a nullable view group behind an observable delegate, so that each assignment, after the
 * value is stored, invokes onViewGroupChanged with the old and new values if a listener is set.
 * Assigning the same instance still fires it.
 */
package com.bitmovin.player.ads

import android.view.ViewGroup
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ViewGroupWatcher(viewGroup: ViewGroup?) {
    private val viewGroupDelegate: ReadWriteProperty<Any?, ViewGroup?> = ViewGroupProperty(viewGroup)
    var viewGroup by viewGroupDelegate
    var onViewGroupChanged: ((ViewGroup?, ViewGroup?) -> Unit)? = null

    inner class ViewGroupProperty(initialValue: ViewGroup?) : ObservableProperty<ViewGroup?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: ViewGroup?, newValue: ViewGroup?) {
            onViewGroupChanged?.invoke(oldValue, newValue)
        }
    }
}
