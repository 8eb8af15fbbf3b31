/*
 * Persists DRM keys in the app's default SharedPreferences, one string per video id. A key is
 * written as FIELD_KEY followed by Arrays.toString of its bytes, then FIELD_EXPIRATION and the
 * expiry in milliseconds. Bytes {1, -2} with expiry 5000 become "drm_store_field_key[1,
 * -2]drm_store_field_expiration5000". get splits on the two markers and parses the pieces back.
 */
package tv.brid.sdk.player.drm.store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Arrays;

public class BaseKeyStore implements Store<DrmKeyVO> {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    /**
     * The lazily created singleton keeps the Context of the first caller, and later Contexts are
     * ignored.
     */
    private static BaseKeyStore store;

    private static final String FIELD_KEY = "drm_store_field_key";
    private static final String FIELD_EXPIRATION = "drm_store_field_expiration";

    private BaseKeyStore(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is created and reused for every write.
        sharedPreferencesEditor = sharedPreferences.edit();
    }

    public static BaseKeyStore INSTANCE(Context context) {
        if (store == null) {
            store = new BaseKeyStore(context);
        }
        return store;
    }

    private byte[] convertStringToByteArray(String key) {
        // The brackets are stripped and the values split on ", ", so "[]" leaves one empty token
        // and Byte.parseByte throws.
        key = key.substring(1, key.length() - 1);
        String[] bytesStringArray = key.split(", ");
        byte[] result = new byte[bytesStringArray.length];
        for (int i = 0; i < bytesStringArray.length; i++) {
            result[i] = Byte.parseByte(bytesStringArray[i]);
        }
        return result;
    }

    private boolean keyExistsForVideo(int videoId) {
        return sharedPreferences.contains(String.valueOf(videoId));
    }

    @Override
    public DrmKeyVO get(String key) {
        DrmKeyVO drmKeyVO = new DrmKeyVO();
        String keyStr = sharedPreferences.getString(key, null);
        if (keyStr == null) {
            return null;
        }
        String[] split = keyStr.split(FIELD_EXPIRATION);
        // A value without exactly one expiration marker, or below without exactly one key marker,
        // raises IllegalStateException.
        if (split.length != 2) {
            throw new IllegalStateException();
        }
        long expirationTs = Long.parseLong(split[1]);
        int videoId = Integer.parseInt(key);

        String license = split[0];

        split = license.split(FIELD_KEY);

        if (split.length != 2) {
            throw new IllegalStateException();
        }

        String keyStrCleaned = split[1];

        byte[] keyBytes = convertStringToByteArray(keyStrCleaned);
        drmKeyVO.setKey(keyBytes);
        drmKeyVO.setVideoid(videoId);
        drmKeyVO.setExpirationTime(expirationTs);

        return drmKeyVO;
    }


    @Override
    public void store(DrmKeyVO o) {
        String license = FIELD_KEY + Arrays.toString(o.getKey()) + FIELD_EXPIRATION + o.getExpirationTime();
        sharedPreferencesEditor.putString(String.valueOf(o.getVideoid()), license);
        // commit writes synchronously, so the entry is on disk before store returns.
        sharedPreferencesEditor.commit();
    }
}
