/*
 * Helpers for the login module. One joins a scope array into the space-separated string the auth
 * request takes. Another turns an id token into a React map: it splits the JWT, base64url-decodes
 * the payload, parses the JSON and copies the supported claim values.
 */
package com.symetia.nrl.accountbridge;

import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthUtils {
    static String unwrapToString(ReadableArray scopes) {
        StringBuilder scopesString = new StringBuilder();
        String separator = "";
        // Null entries are skipped without adding a separator, so ["openid", null, "email"] gives
        // "openid email", and an empty array gives "".
        for (int i = 0; i < scopes.size(); i++) {
            if (scopes.isNull(i)) continue;

            scopesString.append(separator);
            scopesString.append(scopes.getString(i));
            separator = " ";
        }
        return scopesString.toString();
    }

    /**
     * Copies only top-level keys, with values as org.json returns them: Boolean, Integer, Long,
     * Double, String, nested objects or arrays, or its null marker.
     */
    static HashMap<String, Object> jsonStringToMap(String data) throws JSONException {
        HashMap<String, Object> resp = new HashMap<>();
        JSONObject jsonToken = new JSONObject(data);
        Iterator<String> keysIterator = jsonToken.keys();

        while (keysIterator.hasNext()) {
            String key = keysIterator.next();
            resp.put(key, jsonToken.get(key));
        }

        return resp;
    }

    static String decodeJWTPayload (String token) throws Exception {
        // Expects the header.payload.signature form; a token with no dot throws here, and
        // getAuthStateMap turns that into null.
        String[] parts = token.split("\\.");
        // Decodes only the payload segment with the URL-safe alphabet.
        byte[] buf = Base64.decode(parts[1], Base64.URL_SAFE);

        return new String(buf, "UTF-8");
    }

    static WritableMap parseJWToken(String token) throws Exception {
        WritableMap resp = Arguments.createMap();
        String decodedPayload = decodeJWTPayload(token);
        HashMap<String, Object> idClaimsMap = jsonStringToMap(decodedPayload);

        for (Map.Entry<String, Object> claim : idClaimsMap.entrySet()) {
            Object value = claim.getValue();
            // Only Boolean, Integer and String claims are copied. A value like 42 arrives as
            // Integer and is kept, while 3000000000 is beyond int range, arrives as Long and is
            // dropped. Doubles, nested objects, arrays and nulls are dropped as well.
            if (value instanceof Boolean) {
                resp.putBoolean(claim.getKey(), (Boolean) value);
                continue;
            }
            if (value instanceof Integer) {
                resp.putInt(claim.getKey(), (Integer) value);
                continue;
            }
            if (value instanceof String) {
                resp.putString(claim.getKey(), (String) value);
            }
        }

        return resp;
    }

}
