/*
 * Caches Widevine licences per video and hands Media3 a session manager that either restores a
 * cached licence or fetches a new one. At construction the provider reads the video's entry from
 * the shared key store and keeps it only if it has not expired. When the player asks for a session
 * manager, that one lookup decides two things: whether the manager is put into playback mode with
 * the cached key set, and whether key requests are answered from the store or sent to the licence
 * server. A fetched key is written back to the store with a one-hour expiry.
 */
package tv.brid.sdk.player.drm;

import android.content.Context;

import androidx.annotation.OptIn;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;
import androidx.media3.exoplayer.drm.MediaDrmCallback;
import androidx.media3.exoplayer.drm.MediaDrmCallbackException;

import java.util.UUID;

import tv.brid.domain.Video;
import tv.brid.sdk.player.drm.store.BaseKeyStore;
import tv.brid.sdk.player.drm.store.DrmKeyVO;

/**
 * Supplies the DRM session manager for one video. Whether the licence is reused or fetched depends
 * on an unexpired key that was found in the key store when this provider was built.
 */
@UnstableApi
public class BridDrmSessionManagerProvider implements DrmSessionManagerProvider {

    /**
     * The key store is the process-wide singleton, and the cached key is read once here and never
     * refreshed.
     */
    BaseKeyStore baseKeyStore;
    private Context context;
    private Video videoVO;
    DrmKeyVO drmKeyVO;

    public BridDrmSessionManagerProvider(Context context, Video videoVO) {
        this.context = context;
        this.videoVO = videoVO;
        baseKeyStore = BaseKeyStore.INSTANCE(context);
        // The store is keyed by the decimal string of the video id, so id 42 is looked up under
        // "42".
        drmKeyVO = baseKeyStore.get(String.valueOf(videoVO.getId()));
        // An expired key is not restored; the licence is fetched again, as DRMPlayer does.
        if (drmKeyVO != null && System.currentTimeMillis() > drmKeyVO.getExpirationTime()) {
            drmKeyVO = null;
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public DrmSessionManager get(MediaItem mediaItem) {
        // A new manager is built on every call, and each one shares the cached key decided at
        // construction.
        DefaultDrmSessionManager drmSessionManager = new DefaultDrmSessionManager.Builder()
                .build(new MediaDrmCallback() {
                    @Override
                    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
                        // The choice rests only on the field captured at construction, not on what
                        // the store holds now.
                        boolean shouldPerformFetch = true;
                        // A key found in the store at construction time is reused instead of fetched
                        if (drmKeyVO != null) {
                            shouldPerformFetch = false;
                        }

                        if (!shouldPerformFetch) {
                            // The entry is read from the store again rather than taken from the
                            // field.
                            return baseKeyStore.get(String.valueOf(videoVO.getId())).getKey();
                        } else {
                            String licenceURL = "";
                            // The server URL comes straight from the video's Widevine config,
                            // without the parameters DRMPlayer appends.
                            licenceURL = videoVO.getDrmConfigVO().getWidevine().getWidevineAlpha().getServerURL();
                            ExoMediaDrm.KeyRequest exoKeyRequest = new ExoMediaDrm.KeyRequest(request.getData(), licenceURL);
                            // The request body is rewrapped with the config's URL so
                            // HttpMediaDrmCallback posts it there.
                            byte[] key = new HttpMediaDrmCallback(licenceURL, new DefaultHttpDataSource.Factory()).executeKeyRequest(uuid, exoKeyRequest);
                            DrmKeyVO drmKeyVO = new DrmKeyVO();
                            drmKeyVO.setKey(key);
                            drmKeyVO.setVideoid(videoVO.getId());
                            // The expiry is one hour of milliseconds from now: with now at
                            // 1,000,000 ms it is 4,600,000 ms.
                            drmKeyVO.setExpirationTime(System.currentTimeMillis() + 3600 * 1000);
                            // The fetched key overwrites any entry stored under the same video id.
                            BaseKeyStore.INSTANCE(context).store(drmKeyVO);
                            return key;
                        }

                    }

                    @Override
                    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) {
                        // Provisioning sends nothing to a server and returns the request's own
                        // bytes.
                        return request.getData();
                    }

                });
        // With a cached key, MODE_PLAYBACK plus a key set id makes DefaultDrmSessionManager
        // restore the offline licence.
        if (drmKeyVO != null) {
            drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, drmKeyVO.getKey());
        }
        return drmSessionManager;
    }
}
