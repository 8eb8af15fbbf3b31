package app.cache;

import org.json.JSONObject;

/**
 * Tells whether a JSON payload already holds a given JSON object.
 */
public final class CacheHelper {

    private CacheHelper() { }

    /** True when both are null, or both hold the same JSON text. */
    public static boolean isCached(final JSONObject json, final JSONObject cached) {
        if (json == null || cached == null) {
            return json == cached;
        }
        return json.toString().equals(cached.toString());
    }
}
