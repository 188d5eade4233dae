package com.bitmovin.player.events;

/**
 * Callback for Player API events.
 *
 * @param <E> The event type.
 */
public interface EventCallback<E extends TimestampedEvent> {

    /**
     * Receives one event. E limits callbacks to TimestampedEvent types.
     */
    void onEvent(E event);

}
