/*
 * Plays a Widevine-protected DASH video, downloading and caching an offline licence first when
 * none is usable. playDRMVideo looks up the video's stored key. If it is missing or expired, it
 * starts a background task that runs OfflineRemoteLicenceFetcher. On success the fetcher stores
 * the key and posts playDRMVideo back to the main looper, and that second pass finds the fresh
 * key. Playback builds a DASH media source whose DRM configuration carries the stored bytes as the
 * key set id, attaches a DRM event listener, then sets the source on the ExoPlayer and prepares
 * it. DRM session manager errors are reported to the listener as "pcerror".
 */
package tv.brid.sdk.player.drm;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.dash.DefaultDashChunkSource;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import java.util.UUID;

import tv.brid.domain.Video;
import tv.brid.sdk.player.drm.store.BaseKeyStore;
import tv.brid.sdk.player.drm.store.DrmKeyVO;
import tv.brid.sdk.player.listeners.BridPlayerListener;

public class DRMPlayer {

    /**
     * Holds the bytes last read from the store, so it is only set on the playback branch.
     */
    private byte[] key;
    private Context context;
    private String licenceURL = "";
    private String videoURL = "";
    private ExoPlayer exoPlayer;
    private Video videoVO;
    private BridPlayerListener mListener;

    public DRMPlayer(Context context, ExoPlayer exoPlayer, Video videoVO, BridPlayerListener listener) {
        this.context = context;
        this.exoPlayer = exoPlayer;
        this.videoVO = videoVO;
        mListener = listener;
        // Fixed query parameters are appended to the configured Widevine server URL, and this URL
        // is used only for the offline download.
        licenceURL = videoVO.getDrmConfigVO().getWidevine().getWidevineAlpha().getServerURL() + "&os=a&rd=3600";
        videoURL = videoVO.getDashUrl();
    }

    /**
     * The task is created fresh each time because an AsyncTask instance can run only once.
     */
    private void downloadLicence(String licenceURL, String videoURL) {

        new DownloadLicenceTask(this, context, licenceURL, videoURL, videoVO.getId()).execute();

    }

    /**
     * A null entry counts as not expired, so callers must test for null themselves, as
     * playDRMVideo does.
     */
    public boolean isLicenceExpired(DrmKeyVO drmKeyVO) {
        if (drmKeyVO == null) {
            return false;
        }
        long expirationDate = drmKeyVO.getExpirationTime();
        // The comparison is strict: with an expiry of 5000 ms, now at 5000 is still valid and now
        // at 5001 is expired.
        if (System.currentTimeMillis() > expirationDate) {
            return true;
        } else {
            return false;
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    public void playDRMVideo() {

        UUID uuid = C.WIDEVINE_UUID;
        DrmKeyVO drmKeyVO = BaseKeyStore.INSTANCE(context).get(String.valueOf(videoVO.getId()));
        boolean isLicenceExpired = isLicenceExpired(drmKeyVO);
        // Any missing or expired entry leads to a download, and playback resumes only through the
        // fetcher's posted callback.
        if (drmKeyVO == null || isLicenceExpired) {
            //Download licence again
            downloadLicence(licenceURL, videoURL);
        } else {
            // The key field changes only here, when a valid stored key is found.
            key = drmKeyVO.getKey();
            //Play the video with drm
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
                    .setTransferListener(new DefaultBandwidthMeter.Builder(context)
                            .setResetOnNetworkTypeChange(false)
                            .build());
            // Media chunks go through a data source that feeds a bandwidth meter, while the
            // manifest uses a plain HTTP factory.
            DefaultDashChunkSource.Factory chunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
            DefaultHttpDataSource.Factory manifestDataSourceFactory = new DefaultHttpDataSource.Factory();
            DashMediaSource.Factory dashMediaSourceFactory = new DashMediaSource.Factory(chunkSourceFactory, manifestDataSourceFactory);

            MediaItem.DrmConfiguration.Builder drmConfigurationBuilder = new MediaItem.DrmConfiguration.Builder(uuid);

            // The stored bytes are passed as the offline key set id, so the licence is restored
            // instead of requested.
            drmConfigurationBuilder.setKeySetId(key);
            MediaItem mediaItem = new MediaItem
                    .Builder()
                    .setUri(Uri.parse(videoURL))
                    .setDrmConfiguration(drmConfigurationBuilder.build())
                    .setMimeType(MimeTypes.APPLICATION_MPD)
                    .setCustomCacheKey(null).build();
            DashMediaSource mediaSource = dashMediaSourceFactory.createMediaSource(mediaItem);
            // Callbacks run on the main looper, and only the error callback adds behaviour beyond
            // the interface defaults.
            mediaSource.addDrmEventListener(new Handler(Looper.getMainLooper()), new DrmSessionEventListener() {
                @Override
                public void onDrmKeysLoaded(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
                    DrmSessionEventListener.super.onDrmKeysLoaded(windowIndex, mediaPeriodId);
                }

                @Override
                public void onDrmKeysRemoved(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
                    DrmSessionEventListener.super.onDrmKeysRemoved(windowIndex, mediaPeriodId);
                }

                @Override
                public void onDrmKeysRestored(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
                    DrmSessionEventListener.super.onDrmKeysRestored(windowIndex, mediaPeriodId);
                }

                @Override
                public void onDrmSessionAcquired(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, int state) {
                    DrmSessionEventListener.super.onDrmSessionAcquired(windowIndex, mediaPeriodId, state);
                }

                @Override
                public void onDrmSessionManagerError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, Exception error) {
                    // The listener is told before the default handling runs, and it receives no
                    // error details.
                    mListener.onEvent("pcerror", null);
                    DrmSessionEventListener.super.onDrmSessionManagerError(windowIndex, mediaPeriodId, error);
                }

                @Override
                public void onDrmSessionReleased(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
                    DrmSessionEventListener.super.onDrmSessionReleased(windowIndex, mediaPeriodId);
                }
            });
            // A source set here replaces whatever the player held before.
            exoPlayer.setMediaSource(mediaSource);
            exoPlayer.prepare();
        }

    }

    /**
     * The raw AsyncTask has no post-execute step, and the fetcher itself restarts playback.
     */
    public static class DownloadLicenceTask extends AsyncTask {

        private Context context;
        private String licenceUrl;
        private String videoUrl;
        private int videoId;
        private DRMPlayer drmPlayer;

        public DownloadLicenceTask(DRMPlayer drmPlayer, Context context, String licenceUrl, String videoUrl, int videoId) {
            this.drmPlayer = drmPlayer;
            this.context = context;
            this.licenceUrl = licenceUrl;
            this.videoUrl = videoUrl;
            this.videoId = videoId;
        }


        @Override
        public Object doInBackground(Object[] objects) {
            // The fetcher's result is discarded, so a failed download ends silently apart from
            // printed stack traces.
            new OfflineRemoteLicenceFetcher(drmPlayer, context, new DefaultHttpDataSource.Factory()).downloadLicense(licenceUrl, Uri.parse(videoUrl), videoId);
            return null;
        }
    }
}
