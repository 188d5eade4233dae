/*
 * Converts a ThumbnailTrack to and from JSON: serialize writes url, id, label and default, while
 * deserialize reads only url and builds the track from it, so the other three members are not
 * restored.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ThumbnailTrackAdapter implements JsonSerializer<ThumbnailTrack>,
        JsonDeserializer<ThumbnailTrack> {

    @Override
    public ThumbnailTrack deserialize(final JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // The url member must be present and a primitive; otherwise this line throws.
        String url = jsonObject.get("url").getAsJsonPrimitive().getAsString();
        ThumbnailTrack thumbnailTrack = new ThumbnailTrack(url);

        return thumbnailTrack;
    }

    @Override
    public JsonElement serialize(ThumbnailTrack src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonThumbnailTrack = new JsonObject();

        // A null url, id or label is written by addProperty as JSON null rather than left out.
        jsonThumbnailTrack.addProperty("url", src.getUrl());
        jsonThumbnailTrack.addProperty("id", src.getId());
        jsonThumbnailTrack.addProperty("label", src.getLabel());
        jsonThumbnailTrack.addProperty("default", src.isDefault());

        return jsonThumbnailTrack;
    }
}
