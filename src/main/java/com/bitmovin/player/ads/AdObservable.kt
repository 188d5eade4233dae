package com.bitmovin.player.ads

/**
 * Interface for components that can be observed by [AdComponent]s.
 */
internal interface AdObservable {
    /**
     * List of observers of this component.
     */
    var observers: List<AdComponent>

    /**
     * Register a new observer for this component.
     */
    fun addComponent(observer: AdComponent) {
        // Replaces the list with a new one; duplicates are not filtered.
        observers += observer
    }
}
