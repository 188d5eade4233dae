/*
 * Holds one TimestampedEvent subclass, set at construction and returned unchanged by
 * getEventClass.
 */
package com.bitmovin.player.castapi;

import com.bitmovin.player.events.TimestampedEvent;

public class CastEventBinding {
    private Class<? extends TimestampedEvent> eventClass;

    public CastEventBinding(Class<? extends TimestampedEvent> eventClass) {
        this.eventClass = eventClass;
    }

    public Class<? extends TimestampedEvent> getEventClass() {
        return eventClass;
    }

}
