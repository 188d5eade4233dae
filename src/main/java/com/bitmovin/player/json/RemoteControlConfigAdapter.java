/*
 * Converts a RemoteControlConfig to and from a flat JSON object in which receiverStylesheetUrl
 * sits beside the custom receiver entries. serialize writes the URL when set and then each custom
 * entry as a top-level string property; deserialize reads the URL back and collects every other
 * top-level key into the custom map.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.api.casting.RemoteControlConfig;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RemoteControlConfigAdapter implements JsonSerializer<RemoteControlConfig>,
        JsonDeserializer<RemoteControlConfig> {
    @Override
    public JsonElement serialize(final RemoteControlConfig src, Type typeOfSrc,
            final JsonSerializationContext context) {

        JsonObject jsonObject = new JsonObject();

        if (src.getReceiverStylesheetUrl() != null) {
            jsonObject.addProperty("receiverStylesheetUrl", src.getReceiverStylesheetUrl());
        }

        Map<String, String> customReceiverConfig = src.getCustomReceiverConfig();
        if (customReceiverConfig == null) {
             return jsonObject;
        }

        // A custom key equal to receiverStylesheetUrl is added after the URL and replaces it in
        // the object.
        for (Map.Entry<String, String> entry : customReceiverConfig.entrySet()) {
            jsonObject.addProperty(entry.getKey(), entry.getValue());
        }

        return jsonObject;
    }

    @Override
    public RemoteControlConfig deserialize(final JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {

        RemoteControlConfig remoteControlConfig = new RemoteControlConfig();
        JsonObject entireRemoteControlConfig = json.getAsJsonObject();

        if (entireRemoteControlConfig.has("receiverStylesheetUrl")) {
            JsonPrimitive title = entireRemoteControlConfig.getAsJsonPrimitive("receiverStylesheetUrl");
            remoteControlConfig.setReceiverStylesheetUrl(title.getAsString());
        }

        Map<String, String> mapOfCustomData = new HashMap<>();

        // For {"receiverStylesheetUrl":"s","a":"1"} the URL becomes s and the custom map holds a
        // mapped to 1; every value read here must be a JSON primitive.
        for (String tmpKey : entireRemoteControlConfig.keySet()) {

            if (tmpKey.equals("receiverStylesheetUrl")) {
                continue;
            }

            mapOfCustomData.put(tmpKey, entireRemoteControlConfig.getAsJsonPrimitive(tmpKey).getAsString());
        }

        // With no other keys the custom config is not set, so it keeps whatever the new
        // RemoteControlConfig starts with.
        if (mapOfCustomData.size() > 0) {
            remoteControlConfig.setCustomReceiverConfig(mapOfCustomData);
        }

        return remoteControlConfig;
    }
}
