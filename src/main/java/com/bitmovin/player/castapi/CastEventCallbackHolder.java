/*
 * Pairs an event name with its TimestampedEvent payload. Both are fixed at construction.
 */
package com.bitmovin.player.castapi;

import com.bitmovin.player.events.TimestampedEvent;
import com.bitmovin.player.json.CastEventCallbackAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * Gson uses CastEventCallbackAdapter for this type in place of reflective field mapping, so
 * changes to the JSON form belong in that adapter.
 */
@JsonAdapter(CastEventCallbackAdapter.class)
public class CastEventCallbackHolder<T extends TimestampedEvent> {
    private String eventName;
    private T payload;

    public CastEventCallbackHolder(String eventName, T payload) {
        this.eventName = eventName;
        this.payload = payload;
    }

    public String getEventName() {
        return eventName;
    }

    public T getPayload() {
        return payload;
    }
}
