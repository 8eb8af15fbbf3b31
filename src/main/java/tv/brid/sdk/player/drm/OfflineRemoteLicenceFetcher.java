/*
 * Downloads a Widevine offline licence for a DASH stream, caches it, and restarts playback on the
 * main thread. It loads the manifest, reads the DRM init data of the first period's format, and
 * asks OfflineLicenseHelper for the key set. A successful download is stored with a one-hour
 * expiry, after which DRMPlayer.playDRMVideo is posted to the main looper. The method returns the
 * key bytes paired with an absolute expiry time in milliseconds, or null when the manifest or
 * format cannot be loaded.
 */
package tv.brid.sdk.player.drm;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.OptIn;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.dash.DashUtil;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;

import java.io.IOException;

import tv.brid.sdk.player.drm.store.BaseKeyStore;
import tv.brid.sdk.player.drm.store.DrmKeyVO;

public class OfflineRemoteLicenceFetcher {

    private HttpDataSource.Factory factory;
    private Context context;
    private static final long INTERVAL_HOUR = 3600 * 1000;
    private static final long INTERVAL_TEST = 30 * 1000;
    private DRMPlayer drmPlayer;

    public OfflineRemoteLicenceFetcher(DRMPlayer drmPlayer, Context context, HttpDataSource.Factory factory) {
        this.drmPlayer = drmPlayer;
        this.context = context;
        this.factory = factory;
    }

    @OptIn(markerClass = UnstableApi.class)
    public Pair downloadLicense(String url, Uri uri, int videoId) {
        // The helper sends licence requests to the given URL, which is the one with DRMPlayer's
        // appended parameters.
        OfflineLicenseHelper offlineLicenseHelper = OfflineLicenseHelper.newWidevineInstance(url, factory, new DrmSessionEventListener.EventDispatcher());
        HttpDataSource httpDataSource = factory.createDataSource();
        DashManifest dashManifest = null;
        try {
            // A failed manifest load is only printed, and the null check below then ends the
            // method.
            dashManifest = DashUtil.loadManifest(httpDataSource, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dashManifest == null) {
            return null;
        }
        Format format = null;
        try {
            // Only period 0 is inspected, so DRM data in later periods is not considered.
            format = DashUtil.loadFormatWithDrmInitData(httpDataSource, dashManifest.getPeriod(0));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (format == null) {
            return null;
        }
        byte[] keyData = null;
        try {
            // If the download throws, keyData stays null and the method returns the pair (null,
            // 0).
            keyData = offlineLicenseHelper.downloadLicense(format);
        } catch (DrmSession.DrmSessionException e) {
            e.printStackTrace();
        }
        Long licenceDurationRemainingSec = null;
        if (keyData != null) {
            try {
                // The helper returns remaining seconds, and this turns them into an absolute time:
                // 7200 s with now at 1,000,000 ms gives 8,200,000 ms.
                licenceDurationRemainingSec = (Long) offlineLicenseHelper.getLicenseDurationRemainingSec(keyData).first;
                licenceDurationRemainingSec = System.currentTimeMillis() + licenceDurationRemainingSec * 1000;
                DrmKeyVO drmKeyVO = new DrmKeyVO();
                drmKeyVO.setKey(keyData);
                // The stored expiry does not use the duration above but is fixed at one hour from
                // now.
                drmKeyVO.setExpirationTime(System.currentTimeMillis() + INTERVAL_HOUR);
                drmKeyVO.setVideoid(videoId);
                BaseKeyStore.INSTANCE(context).store(drmKeyVO);
                // The restart runs on the main looper, so the second playDRMVideo call touches the
                // player off this background thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    drmPlayer.playDRMVideo();
                });
            } catch (DrmSession.DrmSessionException e) {
                e.printStackTrace();
            }

        } else {
            licenceDurationRemainingSec = 0L;
        }
        return new Pair<byte[], Long>(keyData, licenceDurationRemainingSec);
    }

}
