/*
 * Converts a SourceConfig, or its OfflineSourceConfig subclass, to and from a JSON object. The
 * source URL is stored under a key named after the source type (dash, hls, smooth or progressive),
 * followed by optional poster, title, description, VR, thumbnail, metadata and DRM members;
 * offline configs add drm_key, cache_dir, state_file and restrict_to_offline. deserialize uses the
 * requested type to pick the class, then fills optional fields only for keys that are present, and
 * VR and thumbnail values go through the Gson context so whatever adapters it has registered for
 * those types apply. serialize mirrors this, with DRM written by writeDrmConfigs and read back
 * inline.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack;
import com.bitmovin.player.api.offline.OfflineSourceConfig;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.SourceType;
import com.bitmovin.player.api.vr.VrConfig;
import com.bitmovin.player.api.vr.VrContentType;
import com.bitmovin.player.download.OfflineSourceConfigFiles;
import com.google.android.exoplayer2.C;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceConfigAdapter implements JsonSerializer<SourceConfig>,
        JsonDeserializer<SourceConfig> {

    @Override
    public SourceConfig deserialize(JsonElement json, Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {

        // getAsJsonObject throws if the input is not a JSON object.
        final JsonObject jsonObject = json.getAsJsonObject();

        String sourceUrl;
        SourceType sourceType;

        // Keys are tried in this order, so an object with both hls and progressive becomes an Hls
        // source with the hls URL; with none of the four keys parsing fails.
        if (jsonObject.has("dash")) {
            sourceUrl = jsonObject.getAsJsonPrimitive("dash").getAsString();
            sourceType = SourceType.Dash;
        } else if (jsonObject.has("hls")) {
            sourceUrl = jsonObject.getAsJsonPrimitive("hls").getAsString();
            sourceType = SourceType.Hls;
        } else if (jsonObject.has("smooth")) {
            sourceUrl = jsonObject.getAsJsonPrimitive("smooth").getAsString();
            sourceType = SourceType.Smooth;
        } else if (jsonObject.has("progressive")) {
            sourceUrl = jsonObject.getAsJsonPrimitive("progressive").getAsString();
            sourceType = SourceType.Progressive;
        } else {
            throw new JsonParseException("No source is provided");
        }

        SourceConfig sourceConfig;

        // Only a request for exactly OfflineSourceConfig.class takes the offline path; any other
        // requested type yields a plain SourceConfig.
        if (typeOfT.equals(OfflineSourceConfig.class)) {
            sourceConfig = createOfflineSourceConfig(context, jsonObject, sourceUrl, sourceType);
        } else {
            sourceConfig = new SourceConfig(sourceUrl, sourceType);
        }

        if (jsonObject.has("poster")) {
            sourceConfig.setPosterSource(jsonObject.getAsJsonPrimitive("poster").getAsString());
        }

        // persistentPoster is read only from inside an options object, and is applied even when no
        // poster key is present.
        if (jsonObject.has("options")) {
            JsonObject options = jsonObject.getAsJsonObject("options");

            if (options.has("persistentPoster")) {
                boolean persistentPoster = options.getAsJsonPrimitive("persistentPoster").getAsBoolean();
                sourceConfig.setPosterPersistent(persistentPoster);
            }
        }

        if (jsonObject.has("title")) {
            sourceConfig.setTitle(jsonObject.getAsJsonPrimitive("title").getAsString());
        }

        if (jsonObject.has("description")) {
            sourceConfig.setDescription(jsonObject.getAsJsonPrimitive("description").getAsString());
        }

        if (jsonObject.has("vr")) {
            // A null result from the context leaves the config's VR setting untouched.
            VrConfig vrConfig = context.deserialize(jsonObject.get("vr"), VrConfig.class);
            if (vrConfig != null) {
                sourceConfig.setVrConfig(vrConfig);
            }
        }

        if (jsonObject.has("thumbnailTrack")) {
            // Unlike vr, the thumbnail result is set even when the context returns null.
            sourceConfig.setThumbnailTrack(context.<ThumbnailTrack>deserialize(jsonObject.get("thumbnailTrack"), ThumbnailTrack.class));
        }

        if (jsonObject.has("metadata")) {

            Map<String, String> metaData = new HashMap<>();
            // Each metadata value is converted with getAsString, so it must be readable as a
            // string; an object value makes Gson throw.
            JsonObject metadataObject = jsonObject.get("metadata").getAsJsonObject();
            for (Map.Entry<String, JsonElement> metaDataElement : metadataObject.entrySet()) {
                metaData.put(metaDataElement.getKey(), metaDataElement.getValue().getAsString());
            }
            sourceConfig.setMetadata(metaData);
        }

        if (jsonObject.has("drm")) {
            JsonObject drmObject = jsonObject.getAsJsonObject("drm");

            DrmConfig drmConfig;
            // Only a widevine entry is read; a drm object holding just playready, which serialize
            // can write, sets no DRM config.
            if (drmObject.has("widevine")) {
                JsonObject player = drmObject.getAsJsonObject("widevine");
                // LA_URL must be present in a widevine entry; without it this line fails.
                String laUrl = player.getAsJsonPrimitive("LA_URL").getAsString();

                drmConfig = new WidevineConfig(laUrl);

                if (player.has("headers")) {
                    drmConfig.setHttpHeaders(readHeaders(player));
                }

                sourceConfig.setDrmConfig(drmConfig);
            }
        }

        return sourceConfig;
    }

    /**
     * Returns null when drm_key is absent; otherwise the context converts the value to a byte
     * array.
     */
    private static byte[] readDrmKey(JsonDeserializationContext context, JsonObject jsonObject) {
        byte[] drmKey = null;
        if (jsonObject.has("drm_key")) {
            drmKey = context.deserialize(jsonObject.get("drm_key"), byte[].class);
        }

        return drmKey;
    }

    /**
     * cache_dir and state_file are both converted to File by the context, and an absent key gives
     * null.
     */
    private static File readCacheDir(JsonDeserializationContext context, JsonObject jsonObject) {
        File cacheDir = null;
        if (jsonObject.has("cache_dir")) {
            cacheDir = context.deserialize(jsonObject.get("cache_dir"), File.class);
        }

        return cacheDir;
    }

    private static File readStateFile(JsonDeserializationContext context, JsonObject jsonObject) {
        File stateFile = null;
        if (jsonObject.has("state_file")) {
            stateFile = context.deserialize(jsonObject.get("state_file"), File.class);
        }

        return stateFile;
    }

    /**
     * restrict_to_offline defaults to false when absent.
     */
    private static boolean readRestrictToOffline(JsonObject jsonObject) {
        boolean offlineRestriction = false;
        if (jsonObject.has("restrict_to_offline")) {
            offlineRestriction = jsonObject.getAsJsonPrimitive("restrict_to_offline").getAsBoolean();
        }

        return offlineRestriction;
    }

    private static OfflineSourceConfig createOfflineSourceConfig(final JsonDeserializationContext context,
                                                                 JsonObject jsonObject, String sourceUrl,
                                                                 SourceType sourceType) {

        byte[] drmId = readDrmKey(context, jsonObject);
        File cacheDirectory = readCacheDir(context, jsonObject);
        File stateFile =  readStateFile(context, jsonObject);
        boolean restrictToOffline = readRestrictToOffline(jsonObject);

        return new OfflineSourceConfig(sourceUrl, sourceType, drmId, cacheDirectory, stateFile, restrictToOffline, null);
    }

    /**
     * Reads a headers array of objects with name and value members; entries with an empty name are
     * skipped, and a repeated name keeps the last value, e.g. two entries named A with values 1
     * then 2 give A mapped to 2.
     */
    private HashMap<String, String> readHeaders(JsonObject playerObject) {

        JsonArray headersArray = playerObject.getAsJsonArray("headers");
        HashMap<String, String> headers = new HashMap<>();

        for (JsonElement element : headersArray) {
            JsonObject headerElement = element.getAsJsonObject();

            String name = headerElement.getAsJsonPrimitive("name").getAsString();
            String value = headerElement.getAsJsonPrimitive("value").getAsString();

            if (name == null || name.isEmpty() || value == null) {
                continue;
            }

            headers.put(name, value);
        }

        return headers;
    }

    @Override
    public JsonElement serialize(SourceConfig src, Type typeOfSrc, JsonSerializationContext context) {

        JsonObject jsonSourceConfig = new JsonObject();

        // A source type outside these four cases adds no URL key, and deserialize then rejects the
        // result.
        switch (src.getType()) {
            case Dash:
                jsonSourceConfig.addProperty("dash", src.getUrl());
                break;
            case Hls:
                jsonSourceConfig.addProperty("hls", src.getUrl());
                break;
            case Smooth:
                jsonSourceConfig.addProperty("smooth", src.getUrl());
                break;
            case Progressive:
                jsonSourceConfig.addProperty("progressive", src.getUrl());
                break;
        }

        // options is written only together with a poster, so a persistent flag set without a
        // poster is not serialized.
        if (src.getPosterSource() != null) {
            if (src.getPosterSource() != null) {
                jsonSourceConfig.addProperty("poster", src.getPosterSource());

                JsonObject options = new JsonObject();
                options.addProperty("persistentPoster", src.isPosterPersistent());
                jsonSourceConfig.add("options", options);
            }
        }

        if (src.getTitle() != null) {
            jsonSourceConfig.addProperty("title", src.getTitle());
        }

        if (src.getDescription() != null) {
            jsonSourceConfig.addProperty("description", src.getDescription());
        }

        ThumbnailTrack thumbnailTrack = src.getThumbnailTrack();
        if (thumbnailTrack != null) {
            jsonSourceConfig.add("thumbnailTrack", context.serialize(thumbnailTrack));
        }

        // The single DRM config is wrapped in a list for writeDrmConfigs, which may still write
        // nothing for it.
        if (src.getDrmConfig() != null) {
            List<DrmConfig> configs = new ArrayList<>();
            configs.add(src.getDrmConfig());

            JsonObject jsonDrmConfigs = writeDrmConfigs(configs);
            jsonSourceConfig.add("drm", jsonDrmConfigs);
        }

        // A VR config whose content type is None is left out entirely.
        if (src.getVrConfig() != null && src.getVrConfig().getVrContentType() != VrContentType.None) {
            jsonSourceConfig.add("vr", context.serialize(src.getVrConfig()));
        }

        if (src.getMetadata() != null) {
            jsonSourceConfig.add("metadata", context.serialize(src.getMetadata()));
        }

        // Offline sources also store the DRM key, the cache directory and track-state file
        // resolved through OfflineSourceConfigFiles, and the offline restriction, under the same
        // keys createOfflineSourceConfig reads.
        if (src instanceof OfflineSourceConfig) {
            OfflineSourceConfig offlineSrc = (OfflineSourceConfig) src;

            byte[] drmId = offlineSrc.getDrmId();
            File cacheDir = OfflineSourceConfigFiles.getCacheDirectory(offlineSrc);
            File stateFile = OfflineSourceConfigFiles.getTrackStateFile(offlineSrc);
            boolean restrictToOffline = offlineSrc.isRestrictToOffline();


            // These four keys are written even when a value is null; context.serialize then yields
            // a JSON null.
            jsonSourceConfig.add("drm_key", context.serialize(drmId));
            jsonSourceConfig.add("cache_dir", context.serialize(cacheDir));
            jsonSourceConfig.add("state_file", context.serialize(stateFile));
            jsonSourceConfig.add("restrict_to_offline", context.serialize(restrictToOffline));
        }

        return jsonSourceConfig;
    }


    /**
     * Builds an object keyed by DRM type, widevine or playready according to the config's UUID,
     * each holding LA_URL and, when headers exist, a headers array of name/value objects. Configs
     * with another UUID or no license URL are skipped, and a later config of the same type
     * replaces an earlier one.
     */
    private JsonObject writeDrmConfigs(List<DrmConfig> drmConfigs) {

        JsonObject drmConfigObject = new JsonObject();

        for (DrmConfig tmpDrmConfig : drmConfigs) {

            String drmType = null;

            if (tmpDrmConfig.getUuid() == WidevineConfig.UUID) {
                drmType = "widevine";
            }
            if (tmpDrmConfig.getUuid() == C.PLAYREADY_UUID) {
                drmType = "playready";
            }

            if (drmType == null || tmpDrmConfig.getLicenseUrl() == null) {
                continue;
            }

            JsonObject drm = new JsonObject();
            drm.addProperty("LA_URL", tmpDrmConfig.getLicenseUrl());

            // An empty header map adds no headers member.
            if (tmpDrmConfig.getHttpHeaders() != null && tmpDrmConfig.getHttpHeaders().size() > 0) {
                JsonArray headers = new JsonArray();

                for (Map.Entry<String, String> tmpHeader : tmpDrmConfig.getHttpHeaders().entrySet()) {
                    JsonObject header = new JsonObject();
                    header.addProperty("name", tmpHeader.getKey());
                    header.addProperty("value", tmpHeader.getValue());

                    headers.add(header);
                }

                drm.add("headers", headers);
            }

            drmConfigObject.add(drmType, drm);
        }

        return drmConfigObject;
    }
}
