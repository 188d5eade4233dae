/*
 * Adds a result value class to an event binding.
 */
package com.bitmovin.player.castapi;

import com.bitmovin.player.event.PrivateCastEvent;

public class CastMethodBinding extends CastEventBinding {

    private Class valueClass;

    /**
     * The PrivateCastEvent bound only compiles because PrivateCastEvent extends TimestampedEvent.
     */
    public CastMethodBinding(Class<? extends PrivateCastEvent> eventClass, Class valueClass) {
        super(eventClass);
        this.valueClass = valueClass;
    }

}
