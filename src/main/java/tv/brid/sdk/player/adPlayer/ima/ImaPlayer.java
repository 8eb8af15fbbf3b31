package tv.brid.sdk.player.adPlayer.ima;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerControlView;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;

import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.BridPlayerImpl;
import tv.brid.sdk.brid_network.domain.AdTagVO;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.engine.ads.AdProvider;
import tv.brid.sdk.lifecycle.LifecycleTrackerKt;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.ViewabilityAnalyticsRunner;
import tv.brid.sdk.player.adPlayer.AdPlayerType;
import tv.brid.sdk.player.adPlayer.IAdPlayer;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.ui.UtilsKt;

@UnstableApi
public class ImaPlayer extends IAdPlayer implements Resumable, PlayerControlView.VisibilityListener {
    /**
     * Starts true and is flipped by the IMA events: true on CONTENT_PAUSE_REQUESTED and RESUMED,
     * false on CONTENT_RESUME_REQUESTED, PAUSED, AD_BREAK_FETCH_ERROR and on release.
     * closeAdFullscreen acts only while it is true.
     */
    public boolean isAdPlaying = true;
    /**
     * Used both as the first delay and as every repeat delay of the tracking loop, so progress is
     * reported to IMA about four times a second.
     */
    private static final long INITIAL_DELAY_MS = 250L;
    /**
     * Milliseconds of ad playback, not wall-clock time, that must pass after a tap before
     * hideAdOverlay hides the overlay; a paused ad therefore keeps its overlay.
     */
    private final long timeAfterTapped = 2700;
    /**
     * Owned by this class: built in the constructor and released by releaseImaPlayer or stop.
     */
    private final ExoPlayer imaPlayer;
    /**
     * The content player; it is read for the starting mute state and the content progress sent to
     * IMA, muted together with the ad by the mute button, and put back on the view by
     * revertPlayer.
     */
    private final ExoPlayer originPlayer;
    private final Context context;
    private AudioManager audioManager;
    private BridPlayerListener mListener;
    private BridStyledPlayerView playerView;
    private ContentProgressProvider contentProgressProvider;
    private VideoAdPlayer videoAdPlayer;
    /**
     * Set by IMA through addCallback; the progress and ended notifications call it without a null
     * check, so they rely on IMA having registered it first.
     */
    private VideoAdPlayer.VideoAdPlayerCallback adCallbacks;
    /**
     * The ad most recently passed to loadAd; IMA receives it back with every progress and ended
     * callback.
     */
    private AdMediaInfo adMediaInfo;
    private ImaSdkSettings imaSdkSettings;
    private AdsLoader adsLoader;
    private AdsLoaderListener adsLoaderListener;
    /**
     * Ad position in milliseconds, taken when IMA pauses the ad. It is reapplied once, on the next
     * STATE_READY, and cleared to 0 then or when the ad ends.
     */
    private int savedAdPosition;
    private AdsManager adsManager;
    private AdDisplayContainer adDisplayContainer;
    /**
     * Holds the same cast instance as bridPlayer below; both are assigned from the constructor
     * argument.
     */
    private BridPlayerImpl bridPlayerImpl;
    private BridPlayerImpl bridPlayer;
    /**
     * Whatever the resumables set returned when this player was added; releaseImaPlayer puts it
     * back.
     */
    private Resumable previousResumable;
    private Player videoCmsSettings;
    /**
     * Ad duration in milliseconds, stored on each STATE_READY and reported by getAdProgress; it
     * stays 0 until the first ad is ready.
     */
    private int adDuration;
    private ViewGroup exoAdOverlay;
    private ProgressBar exoLoadingBar;
    private ImageView adPlayButton;
    private ImageView adMuteButton;
    private ImageView adFullscreenButton;
    private ProgressBar adProgressBar;
    RelativeLayout overlay;
    private AnalyticsSender analyticsSender;
    private AdProvider adProvider;
    private AdAnalyticDC adAnalyticDC;
    /**
     * Passed on to sendAutoplayEventIfAdExists when IMA reports LOADED.
     */
    private int adType;
    /**
     * Mute state of the ad; written by the mute button, muteAd and the constructor, and used by
     * the button to decide which way to toggle.
     */
    private boolean isMuted;
    private String currentAdTag;
    private ImaSdkFactory sdkFactory;
    /**
     * Set by the viewability runner's callback; while it is false, a PAUSED event restarts the
     * measurement.
     */
    private boolean viewabilityAnalyticSent = false;
    private ViewabilityAnalyticsRunner viewabilityAnalyticsRunner;
    @DrawableRes
    private int muteAdIcon;
    @DrawableRes
    private int unmuteAdIcon;
    @DrawableRes
    private int adPlayIcon;
    @DrawableRes
    private int adPauseIcon;
    /**
     * Starts with the ad_controls drawables; the first fullscreen click switches both fields to
     * the exo_controls drawables for the rest of this player's life.
     */
    private int fullscreenIcon;
    private int fullscreenCloseIcon;
    /**
     * Created by startAdTracking; stays null until the first playAd, which stopAdTracking checks
     * for.
     */
    Runnable runnable;
    Handler handler;
    private TextView exoTitle;

    private boolean isLifecycleInitiatedPause = false;
    /**
     * Ad position in milliseconds when the ad was last tapped; hideAdOverlay measures the 2700 ms
     * from it.
     */
    private long timeWhenTapped = 0;

    /**
     * Kept only when the content player already had a media item; otherwise it stays null.
     */
    MediaItem contentMediaItem;

    /**
     * The player listener of the current ad, see prepareVideoAd.
     */
    private androidx.media3.common.Player.Listener adPlayerListener;

    @NonNull
    @Override
    public AdPlayerType getAdPlayerType() {
        return AdPlayerType.ImaPlayer;
    }

    @DrawableRes
    private int adFullscreenIcon;

    /**
     * Order matters: the ad player adapter must exist before the display container that wraps it,
     * and the container before the ads loader built on it. The ad controls are set up last, since
     * they need the ad player's volume and register obstructions on the container.
     */
    @OptIn(markerClass = UnstableApi.class)
    public ImaPlayer(ExoPlayer preloadedExoPlayer,
                     BridStyledPlayerView playerView,
                     AdProvider adProvider,
                     AnalyticsSender analyticsSender,
                     int adType,
                     BridPlayer bridPlayer,
                     BridPlayerListener mListener,
                     Player videoCmsSettings,
                     String language) {
        this.bridPlayer = (BridPlayerImpl) bridPlayer;
        this.mListener = mListener;
        this.adType = adType;
        this.analyticsSender = analyticsSender;

        // The title view is hidden so it does not show over the ad.
        exoTitle = playerView.findViewById(R.id.exo_title);
        exoTitle.setVisibility(View.INVISIBLE);

        this.adProvider = adProvider;
        originPlayer = preloadedExoPlayer;

        context = playerView.getContext();
        this.playerView = playerView;

        this.videoCmsSettings = videoCmsSettings;
        muteAdIcon = R.drawable.exo_controls_brid_mute;
        unmuteAdIcon = R.drawable.exo_controls_brid_muted;
        adPlayIcon = R.drawable.exo_icon_play;
        adPauseIcon = R.drawable.exo_icon_pause;
        fullscreenIcon  = R.drawable.ad_controls_brid_open_fullscreen;
        fullscreenCloseIcon = R.drawable.ad_controls_brid_close_fullscreen;

        if (preloadedExoPlayer.getCurrentMediaItem() != null) {
            contentMediaItem = preloadedExoPlayer.getCurrentMediaItem();
        }

        exoAdOverlay = playerView.findViewById(androidx.media3.ui.R.id.exo_ad_overlay);
        exoLoadingBar = playerView.findViewById(R.id.exo_loading);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        // With decoder fallback on, ExoPlayer can try another decoder when the first one fails to
        // initialise, instead of failing the ad at once.
        renderersFactory.setEnableDecoderFallback(true);

        sdkFactory = ImaSdkFactory.getInstance();

        imaSdkSettings = sdkFactory.createImaSdkSettings();

        // Bosnian and Montenegrin ads are requested in Serbian; the language is null when the location is unknown
        String adLanguage = language;
        if ("bs".equals(language) || "me".equals(language)) {
            adLanguage = "sr";
        }
        // IMA uses this language for the ad UI text it renders, such as skip and countdown labels.
        imaSdkSettings.setLanguage(adLanguage);

        ExoPlayer.Builder builder = new ExoPlayer.Builder(context);
        builder.setRenderersFactory(renderersFactory);

        imaPlayer = builder.build();

        // The adapter IMA calls to load, play, pause and stop ads on imaPlayer.
        videoAdPlayer = getVideoAdPlayer();

        adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(exoAdOverlay, videoAdPlayer);
        // A playback error in the ad player takes the same path as IMA errors, so the ad provider
        // can move on to the next ad or the content.
        imaPlayer.addListener(new androidx.media3.common.Player.Listener() {
            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                androidx.media3.common.Player.Listener.super.onPlayerError(error);
                onAdAfterError();
            }
        });

        if (mListener != null) {
            this.mListener.onEvent("r", bridPlayer.getPlayerReference());
        }

        // Passing true lets ExoPlayer request and handle audio focus for the ad.
        imaPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // From here on, lifecycle resume and pause events reach this ad player rather than the
        // previous holder.
        previousResumable = LifecycleTrackerKt.getResumablesSet().addReplacing(this);

        adsLoader = sdkFactory.createAdsLoader(context, imaSdkSettings, adDisplayContainer);
        adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent event) {
                AdError error = event.getError();
                // The shared error handling runs first; the analytics event "ae" then carries the
                // numeric IMA error code.
                onAdAfterError();
                int errorCode = error.getErrorCode().getErrorNumber();
                analyticsSender.sendAnalytics(new AnalyticData("ae", errorCode));
            }
        });
        adsLoaderListener = new AdsLoaderListener();
        adsLoader.addAdsLoadedListener(adsLoaderListener);

        this.bridPlayerImpl = (BridPlayerImpl) bridPlayer;

        // Buttons are looked up only here, so with ad controls off or on a TV device they stay
        // null, which is why later code checks them for null.
        if (bridPlayer.isAdControlsEnabled() && !UtilsKt.isSDKRunningOnTvDevice(context)) {
            initAdControls();
            // The ad starts muted only when the content volume is exactly 0; any other content
            // volume gives the ad a volume of 0.7.
            if (preloadedExoPlayer.getVolume() == 0.f) {
                imaPlayer.setVolume(0);
                isMuted = true;
                adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, unmuteAdIcon));
            } else {
                imaPlayer.setVolume(0.7f);
                adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, muteAdIcon));
            }
            // The runner exists only when ad controls are set up; elsewhere it is null-checked.
            // Its callback sends the "vi" event and marks it as sent.
            viewabilityAnalyticsRunner = new ViewabilityAnalyticsRunner(playerView, () -> {
                analyticsSender.sendAnalytics(new AnalyticData("vi", null));
                viewabilityAnalyticSent = true;
                return null;
            });
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        playerView.setUseController(true);
    }

    /**
     * Finds the ad control views, sets the fullscreen icon to match the current mode, wires the
     * play, mute and fullscreen buttons, and registers the controls with IMA as friendly
     * obstructions.
     */
    private void initAdControls() {
        adPlayButton = playerView.findViewById(R.id.ad_play_button);
        adMuteButton = playerView.findViewById(R.id.ad_mute);
        adFullscreenButton = playerView.findViewById(R.id.ad_fullscreen);
        overlay = playerView.findViewById(R.id.overlay);
        adProgressBar = playerView.findViewById(R.id.ad_progress_bar);

        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (bridPlayer.isFullscreen()) {
                adFullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, fullscreenCloseIcon));
                bridPlayer.setFullscreenIcon(fullscreenCloseIcon);
            } else {
                if (adFullscreenButton != null) {
                    adFullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, fullscreenIcon));
                    bridPlayer.setFullscreenIcon(fullscreenIcon);
                }
            }
        }

        // The button shows the action it will take: play while paused, pause while playing. The
        // "p" or "res" event follows the toggle.
        adPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imaPlayer.isPlaying()) {
                    adPlayButton.setImageResource(adPlayIcon);
                    imaPlayer.pause();
                    if (mListener != null) {
                        mListener.onEvent("p", bridPlayer.getPlayerReference());
                    }
                } else {
                    adPlayButton.setImageResource(adPauseIcon);
                    imaPlayer.play();
                    if (mListener != null) {
                        mListener.onEvent("res", bridPlayer.getPlayerReference());
                    }
                }
            }
        });

        // Both players are muted or restored together, so the content keeps the user's choice once
        // the ad is over; changeMuteButton keeps the content mute button in step.
        adMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMuted) {
                    imaPlayer.setVolume(0.f);
                    originPlayer.setVolume(0.f);
                    adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, unmuteAdIcon));
                    bridPlayer.changeMuteButton(true);
                    isMuted = true;
                } else {
                    imaPlayer.setVolume(0.7f);
                    originPlayer.setVolume(0.7f);
                    adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, muteAdIcon));
                    bridPlayer.changeMuteButton(false);
                    isMuted = false;
                }
            }
        });

        // In fullscreen the overlay is hidden and the fullscreen dialog is closed; otherwise
        // fullscreen is requested. The icon is then set to the next action.
        adFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenIcon = R.drawable.exo_controls_brid_open_fullscreen;
                fullscreenCloseIcon = R.drawable.exo_controls_brid_close_fullscreen;
                if (bridPlayer.isFullscreen()) {
                    overlay.setVisibility(View.GONE);
                    closeAdFullscreen();
                    adFullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, fullscreenIcon));
                    bridPlayer.setFullscreenIcon(fullscreenIcon);
                } else {
                    bridPlayer.setFullScreen(true);
                    adFullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, fullscreenCloseIcon));
                    bridPlayer.setFullscreenIcon(fullscreenCloseIcon);
                }
            }
        });

        registerFriendlyObstruction(overlay, adProgressBar, adPlayButton, adDisplayContainer, adFullscreenButton, adMuteButton);
    }

    /**
     * Tells IMA that these views sit over the ad on purpose, so they are not counted against its
     * viewability measurement. The overlay is always registered as not visible; the controls are
     * registered as video controls only when ad controls are enabled, and any null view is
     * skipped.
     */
    public void registerFriendlyObstruction(ViewGroup overlay, ProgressBar adProgressBar, ImageView adPlayButton, AdDisplayContainer adDisplayContainer, ImageView adFullscreenButton, ImageView adMuteButton) {

        if (adDisplayContainer != null && overlay != null) {
            adDisplayContainer.registerFriendlyObstruction(sdkFactory.createFriendlyObstruction(overlay, FriendlyObstructionPurpose.NOT_VISIBLE, "This overlay is transparent"));
        }

        if (bridPlayer.isAdControlsEnabled()) {
            if (adDisplayContainer != null && adProgressBar != null) {
                adDisplayContainer.registerFriendlyObstruction(sdkFactory.createFriendlyObstruction(adProgressBar, FriendlyObstructionPurpose.VIDEO_CONTROLS, "This is the video player progress bar"));
            }

            if (adDisplayContainer != null && adPlayButton != null) {
                adDisplayContainer.registerFriendlyObstruction(sdkFactory.createFriendlyObstruction(adPlayButton, FriendlyObstructionPurpose.VIDEO_CONTROLS, "This is the custom layout for skip ad"));
            }

            if (adDisplayContainer != null && adFullscreenButton != null) {
                adDisplayContainer.registerFriendlyObstruction(sdkFactory.createFriendlyObstruction(adFullscreenButton, FriendlyObstructionPurpose.VIDEO_CONTROLS, "This is the fullscreen button"));
            }

            if (adDisplayContainer != null && adMuteButton != null) {
                adDisplayContainer.registerFriendlyObstruction(sdkFactory.createFriendlyObstruction(adMuteButton, FriendlyObstructionPurpose.VIDEO_CONTROLS, "This is the mute button"));
            }
        }
    }

    /**
     * Does nothing unless an ad is marked as playing; it closes the dialog, hides the controls,
     * and shows the system bars again.
     */
    private void closeAdFullscreen() {
        if (isAdPlaying) {
            bridPlayerImpl.dismissFullscreenDialog();
            if (bridPlayerImpl.isAdControlsEnabled()) {
                hideAdControls();
                overlay.setVisibility(View.GONE);
            }

            playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * bringToFront keeps each button drawn above the ad surface and the overlay.
     */
    private void showAdControls() {
        adPlayButton.setVisibility(View.VISIBLE);
        adPlayButton.bringToFront();


        adFullscreenButton.setVisibility(View.VISIBLE);
        adFullscreenButton.bringToFront();

        adMuteButton.setVisibility(View.VISIBLE);
        adMuteButton.bringToFront();

    }

    /**
     * INVISIBLE keeps the buttons' layout space, unlike hideAdUiElements, which uses GONE.
     */
    private void hideAdControls() {
        adMuteButton.setVisibility(View.INVISIBLE);
        adFullscreenButton.setVisibility(View.INVISIBLE);
        adPlayButton.setVisibility(View.INVISIBLE);
    }

    /**
     * In picture-in-picture the controller is hidden and nothing else changes. Otherwise a
     * visibility of 1 resumes the ad, 2 leaves it as it is, and any other value pauses it.
     */
    @Override
    @OptIn(markerClass = UnstableApi.class)
    public void onResumeEvent(int screenVisibility) {
        Utils.log(getClass(), "onResumeEvent");
        if (bridPlayerImpl.isInPipMode()) {
            playerView.setUseController(false);
            playerView.hideController();
            return;
        }
        if (screenVisibility == 1) {
            if (imaPlayer == null) {
                return;
            }
            imaPlayer.setPlayWhenReady(true);

            if (adPlayButton != null) {
                adPlayButton.setImageResource(adPauseIcon);
            }
            if (mListener != null) {
                mListener.onEvent("ares", bridPlayer.getPlayerReference());
            }
        } else if (screenVisibility == 2) {
            return;
        } else {
            imaPlayer.pause();
            if (adPlayButton != null) {
                adPlayButton.setImageResource(adPlayIcon);
            }
            if (mListener != null) {
                mListener.onEvent("adcpreq", bridPlayer.getPlayerReference());
            }
        }
    }

    /**
     * Common error handler for ad player, loader and manager errors: the ad provider decides what
     * comes next, the loading view is closed, and the ad UI is hidden.
     */
    public void onAdAfterError() {
        Utils.log(getClass(),"onAdErrorHappened");
        adProvider.checkAdForParamsAfterError();
        bridPlayer.closeAdLoading();
        hideAdUiElements();
    }


    @Override
    public void playAd(@NonNull ArrayList<AdTagVO> adTags, @NonNull AdAnalyticDC adAnalyticDC) {
        playAdVideo();
    }

    /**
     * Each view is null-checked because the controls exist only when ad controls were set up. The
     * progress is reset to 0 so the next ad's bar starts empty.
     */
    private void hideAdUiElements() {
        if (adProgressBar != null)
            adProgressBar.setVisibility(View.GONE);
        if (adPlayButton != null)
            adPlayButton.setVisibility(View.GONE);
        if(adFullscreenButton != null)
            adFullscreenButton.setVisibility(View.GONE);
        if(adMuteButton != null)
            adMuteButton.setVisibility(View.GONE);
        if(overlay != null)
            overlay.setVisibility(View.GONE);
        if (exoAdOverlay != null && !UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }
        }

        if(adProgressBar != null)
            adProgressBar.setProgress(0);
    }

    @Override
    public void release() {
        releaseAdPlayer();
    }

    private boolean isMuted() {
        return isMuted;
    }

    /**
     * Toggles the overlay: any state other than VISIBLE, GONE included, becomes VISIBLE, and
     * VISIBLE becomes INVISIBLE. The buttons follow the overlay, and the play icon is set from
     * whether the ad is playing now.
     */
    private void adjustAdUI() {
        if (overlay.getVisibility() != View.VISIBLE) {
            overlay.setVisibility(View.VISIBLE);
        } else {
            overlay.setVisibility(View.INVISIBLE);
        }

        if (overlay.getVisibility() == View.VISIBLE) {
            showAdControls();
        } else {
            hideAdControls();
        }

        if (imaPlayer.isPlaying()) {
            adPlayButton.setImageResource(adPauseIcon);
        } else {
            adPlayButton.setImageResource(adPlayIcon);
        }
    }

    /**
     * Created once, in the constructor, and added to the ads loader.
     */
    public class AdsLoaderListener implements AdsLoader.AdsLoadedListener {
        private AdsLoaderListener() {
        }

        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            adsManager = adsManagerLoadedEvent.getAdsManager();
            adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    // Viewability measurement stops so a failed ad does not go on being measured.
                    if (viewabilityAnalyticsRunner != null) {
                        viewabilityAnalyticsRunner.stop();
                    }
                    onAdAfterError();
                }
            });
            adsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    // Progress events come several times a second, so only the other events are
                    // logged.
                    if (adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS) {
                        Utils.log(getClass(), "adEvent = " + adEvent.getType());
                    }
                    switch (adEvent.getType()) {
                        // The ads start here; live mode is turned off and the content controller
                        // is disabled while the ads run.
                        case LOADED:
                            adsManager.start();
                            bridPlayer.sendAutoplayEventIfAdExists(adType);
                            bridPlayer.turnOffLiveWhenAdsStarted(true);

                            playerView.setUseController(false);

                            if (mListener != null) {
                                mListener.onEvent("r", bridPlayer.getPlayerReference());
                            }
                            break;
                        case CONTENT_PAUSE_REQUESTED:
                            // The content is paused for the ad, so viewability measurement begins.
                            isAdPlaying = true;
                            if (viewabilityAnalyticsRunner != null) {
                                viewabilityAnalyticsRunner.start();
                            }
                            if (mListener != null) {
                                mListener.onEvent("adstart", bridPlayer.getPlayerReference());
                            }
                            break;
                        case CONTENT_RESUME_REQUESTED:
                            // resumeVideoContent either shows the loading view for another pod or
                            // gives the controller back to the content.
                            isAdPlaying = false;
                            resumeVideoContent();
                            if (mListener != null) {
                                mListener.onEvent("ares", bridPlayer.getPlayerReference());
                            }
                            break;
                        case PAUSED:
                            // The overlay and controls are shown so the user can resume. If no
                            // viewability event was sent yet, the runner is restarted so measuring
                            // starts again.
                            isAdPlaying = false;
                            adsManager.pause();
                            if (bridPlayer.isAdControlsEnabled()) {
                                overlay.setVisibility(View.VISIBLE);
                                showAdControls();
                            }

                            if (!viewabilityAnalyticSent) {
                                if (viewabilityAnalyticsRunner != null) {
                                    viewabilityAnalyticsRunner.stop();
                                    viewabilityAnalyticsRunner.start();
                                }
                            }
                            if (mListener != null) {
                                mListener.onEvent("p", bridPlayer.getPlayerReference());
                            }
                            break;
                        case RESUMED:
                            // The overlay goes from visible to invisible, not gone, so a later tap
                            // can toggle it back through adjustAdUI.
                            isAdPlaying = true;
                            adsManager.resume();

                            if (bridPlayer.isAdControlsEnabled()) {
                                overlay.setVisibility(View.INVISIBLE);
                                hideAdControls();
                            }

                            if (mListener != null) {
                                mListener.onEvent("res", bridPlayer.getPlayerReference());
                            }
                            break;
                        case ALL_ADS_COMPLETED:
                            // The ad provider is told first; the UI is hidden and the listener
                            // gets "v" afterwards.
                            onAdCompleted();


                            if (mListener != null) {
                                mListener.onEvent("v", bridPlayer.getPlayerReference());
                            }

                            if (bridPlayer.isAdControlsEnabled()) {
                                overlay.setVisibility(View.GONE);
                                hideAdControls();
                            }

                            bridPlayer.turnOffLiveWhenAdsStarted(true);
                            break;
                        case AD_BREAK_FETCH_ERROR:
                            // After a failed break fetch, loading is shown if either another
                            // waterfall entry or another pod is left.
                            isAdPlaying = false;
                            resumeVideoContentAfterError();
                            if (viewabilityAnalyticsRunner != null) {
                                viewabilityAnalyticsRunner.start();
                            }

                            if (mListener != null) {
                                mListener.onEvent("adbferror", bridPlayer.getPlayerReference());
                            }
                            break;
                        case TAPPED:
                            // Example: a tap at ad position 3000 ms lets the overlay hide on the
                            // first progress poll after the position passes 5700 ms.
                            timeWhenTapped = imaPlayer.getCurrentPosition();
                            if (mListener != null) {
                                mListener.onEvent("adtap", bridPlayer.getPlayerReference());
                            }
                            // With ad controls on, a tap toggles the overlay; with them off, the
                            // tap itself pauses or resumes the ad.
                            if (bridPlayer.isAdControlsEnabled()) {
                                adjustAdUI();
                            } else if (imaPlayer.isPlaying()) {
                                if (mListener != null) {
                                    mListener.onEvent("p", bridPlayer.getPlayerReference());
                                }
                                imaPlayer.pause();
                            } else {
                                if (mListener != null) {
                                    mListener.onEvent("res", bridPlayer.getPlayerReference());
                                }
                                imaPlayer.play();
                            }
                            break;
                        case CLICKED:
                            if (mListener != null) {
                                mListener.onEvent("adc", bridPlayer.getPlayerReference());
                            }
                            break;
                        case STARTED:
                            bridPlayer.closeAdLoading();
                            playerView.setUseController(false);

                            if (mListener != null) {
                                mListener.onEvent("adstart", bridPlayer.getPlayerReference());
                            }
                            if (analyticsSender != null) {
                                analyticsSender.sendAnalytics(new AnalyticData("i", null));
                            }
                            break;
                        case MIDPOINT:
                            if (mListener != null) {
                                mListener.onEvent("admid", bridPlayer.getPlayerReference());
                            }
                            break;

                        case SKIPPED:
                            if (mListener != null) {
                                mListener.onEvent("s", bridPlayer.getPlayerReference());
                            }
                            break;

                        case COMPLETED:
                            // Fires for each ad of a pod, so the controls are hidden between ads,
                            // and the "v" event goes to both the listener and analytics.
                            if (bridPlayer.isAdControlsEnabled()) {
                                overlay.setVisibility(View.INVISIBLE);
                                hideAdControls();
                            }

                            bridPlayer.turnOffLiveWhenAdsStarted(true);
                            if (mListener != null) {
                                mListener.onEvent("v", bridPlayer.getPlayerReference());
                            }
                            if (analyticsSender != null) {
                                analyticsSender.sendAnalytics(new AnalyticData("v", null));
                            }
                            break;

                        case AD_PROGRESS:
                            // Progress is forwarded only while the ad player is actually playing.
                            if (mListener != null && imaPlayer.isPlaying()) {
                                mListener.onEvent("adprogres", bridPlayer.getPlayerReference());
                            }
                            break;
                        case AD_BUFFERING:
                            if (mListener != null) {
                                mListener.onEvent("adbuff", bridPlayer.getPlayerReference());
                            }
                            break;
                        case AD_BREAK_ENDED:
                            if (mListener != null) {
                                mListener.onEvent("adbend", bridPlayer.getPlayerReference());
                            }
                            break;
                        case AD_BREAK_READY:
                            if (mListener != null) {
                                mListener.onEvent("adbread", bridPlayer.getPlayerReference());
                            }
                            break;
                        case FIRST_QUARTILE:
                            if (mListener != null) {
                                mListener.onEvent("adfirstq", bridPlayer.getPlayerReference());
                            }
                            break;
                        case THIRD_QUARTILE:
                            if (mListener != null) {
                                mListener.onEvent("adthirdq", bridPlayer.getPlayerReference());
                            }
                            break;
                        case AD_PERIOD_ENDED:
                            if (mListener != null) {
                                mListener.onEvent("adperend", bridPlayer.getPlayerReference());
                            }
                            break;
                        case AD_BREAK_STARTED:
                            if (mListener != null) {
                                mListener.onEvent("adbstart", bridPlayer.getPlayerReference());
                            }
                            break;
                        case AD_PERIOD_STARTED:
                            if (mListener != null) {
                                mListener.onEvent("adperstart", bridPlayer.getPlayerReference());
                            }
                            break;
                    }
                }
            });

            // Preloading lets the SDK load the next ad of a pod while the current one plays.
            AdsRenderingSettings renderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings();
            renderingSettings.setPlayAdsAfterTime(5000d);
            renderingSettings.setEnablePreloading(true);

            // Passing the settings to init applies them to this manager's ads.
            adsManager.init(renderingSettings);
        }
    }

    /**
     * Boolean.TRUE.equals treats a null answer from the provider as no next pod, which gives the
     * controller back to the content.
     */
    private void resumeVideoContent() {
        Log.i("NIO", "resumeContent");
        if (Boolean.TRUE.equals(adProvider.isThereNextPod())) {
            bridPlayer.showAdLoading();
        } else {
            playerView.setUseController(true);
        }
    }

    /**
     * Unlike resumeVideoContent, this also checks for a next waterfall entry, so an error can move
     * on to another ad source.
     */
    private void resumeVideoContentAfterError() {
        Log.i("NIO", "resumeContent");
        if (Boolean.TRUE.equals(adProvider.isThereNextWaterfall()) ||
                Boolean.TRUE.equals(adProvider.isThereNextPod())) {
            bridPlayer.showAdLoading();
        } else {
            playerView.setUseController(true);
        }
    }

    /**
     * Hit-tests the touch in raw screen coordinates against the view's rectangle on screen.
     * Example: a view at (100, 200) sized 50 by 40 contains a touch at (120, 230) but not one at
     * (160, 230). A null event gives false.
     */
    private boolean isViewTapped(MotionEvent e, View view) {
        if (e == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int touchX = (int) e.getRawX();
        int touchY = (int) e.getRawY();

        Rect rect = new Rect(x, y, x + view.getWidth(), y + view.getHeight());
        return rect.contains(touchX, touchY);
    }

    /**
     * The player is released and the tracking loop stopped before the manager is dropped; the
     * obstructions are cleared, the previous lifecycle holder is restored, and the loader is
     * released last.
     */
    private void releaseImaPlayer() {
        Utils.log(getClass(), "releaseImaPlayer");
        isAdPlaying = false;
        imaPlayer.release();
        stopAdTracking();
        if (adDisplayContainer != null) {
            adDisplayContainer.unregisterAllFriendlyObstructions();
        }
        if (previousResumable != null) {
            LifecycleTrackerKt.getResumablesSet().addReplacing(previousResumable);
        }

        hideAdUiElements();
        adsManager = null;

        releaseAdsLoader();
    }

    public void stop() {
        // Releases only the ad ExoPlayer; the manager, loader and tracking loop are left as they
        // are.
        imaPlayer.release();
    }

    public void revertPlayer() {
        // Puts the content player back on the shared view.
        Utils.log(getClass(), "revertPlayer");
        playerView.setPlayer(originPlayer);
    }

    /**
     * The adapter through which IMA controls playback; every call is mapped onto imaPlayer or the
     * tracking loop.
     */
    private VideoAdPlayer getVideoAdPlayer() {
        return new VideoAdPlayer() {
            @Override
            public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
                // Stored before preparing, since the progress and ended callbacks hand this object
                // back to IMA.
                ImaPlayer.this.adMediaInfo = adMediaInfo;
                prepareVideoAd(adMediaInfo);
            }

            @Override
            public void playAd(AdMediaInfo adMediaInfo) {
                // Attaches the ad player, starts the progress loop, and hides the content controls
                // and controller.
                playAdVideo();
                startAdTracking();
                bridPlayer.hideControls();
                playerView.hideController();
            }

            @Override
            public void pauseAd(AdMediaInfo adMediaInfo) {
                // The position is saved before the ad player's state changes, so a later
                // STATE_READY can seek back to it. A buffering or not yet started ad is paused too.
                savedAdPosition = (int) imaPlayer.getCurrentPosition();
                imaPlayer.pause();
            }

            @Override
            public void stopAd(AdMediaInfo adMediaInfo) {
                // Only ends progress reporting; the player keeps its media and can be resumed.
                stopAdTracking();
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                long currentImaPlayerPosition = imaPlayer.getCurrentPosition();

                if (bridPlayer.isAdControlsEnabled()) {
                    hideAdOverlay(currentImaPlayerPosition);
                }

                return new VideoProgressUpdate(currentImaPlayerPosition, adDuration);
            }

            @Override
            public void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
                // Only one callback is kept; a later call replaces it.
                adCallbacks = videoAdPlayerCallback;
            }

            @Override
            public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
                adCallbacks = videoAdPlayerCallback;
            }

            @Override
            public void release() {
                // IMA's release request tears down the manager, player and loader as well.
                releaseAdPlayer();
            }

            @Override
            public int getVolume() {
                // Reports the device volume, not the ad player's own volume.
                return imaPlayer.getDeviceVolume();
            }
        };
    }

    // Hides the ad overlay once enough playback time has passed since the last tap
    private void hideAdOverlay(long currentVideoPosition) {
        // Example with a tap at 1000 ms: at position 3800 the gap of 2800 exceeds 2700 and the
        // overlay hides; at 3700 the gap is exactly 2700 and it stays.
        if ((currentVideoPosition - timeWhenTapped) > timeAfterTapped && overlay.getVisibility() == View.VISIBLE) {
            overlay.setVisibility(View.INVISIBLE);
            hideAdControls();
        }
    }

    private void playAdVideo() {
        // playWhenReady is set before the view switches, so the ad starts as soon as the prepared
        // media is ready.
        imaPlayer.setPlayWhenReady(true);
        playerView.setPlayer(imaPlayer);
        playerView.setUseController(false);
    }

    private void prepareVideoAd(AdMediaInfo adMediaInfo) {
        // A new player listener is added for each loaded ad. It replaces the previous ad's
        // listener, which removes itself on STATE_ENDED only when that ad played to its end.
        MediaItem mediaItem = new MediaItem.Builder().setUri(adMediaInfo.getUrl()).build();

        // The media is set before the new listener is added, and prepare runs last, so the new
        // listener sees this ad's STATE_READY.
        imaPlayer.setMediaItem(mediaItem);
        if (adPlayerListener != null) {
            imaPlayer.removeListener(adPlayerListener);
        }
        adPlayerListener = getPlayerEventListener();
        imaPlayer.addListener(adPlayerListener);

        // FIT shows the whole ad inside the view without cropping.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        imaPlayer.prepare();
    }

    // Reports ad progress to the IMA SDK and refreshes the custom UI on a fixed interval
    private void startAdTracking() {
        Log.i("NIO", "startAdTracking");
        // A resumed ad starts tracking again, so the loop of the earlier playAd ends first.
        stopAdTracking();
        // The main looper runs the loop because each tick touches views and IMA callbacks.
        handler = new Handler(Looper.getMainLooper());

        runnable = new Runnable() {
            @Override
            public void run() {
                // The adapter's progress may also hide the overlay as a side effect.
                VideoProgressUpdate adProgress = videoAdPlayer.getAdProgress();
                notifyImaSdkAboutAdProgress(adProgress);

                // The runnable posts itself again, so the loop runs until stopAdTracking removes
                // it.
                handler.postDelayed(this, INITIAL_DELAY_MS);

                updateCustomUi();
            }
        };

        handler.postDelayed(runnable, INITIAL_DELAY_MS);
    }

    private void updateCustomUi() {
        // The bar is shown only while the manager has a current ad and ad controls are enabled;
        // otherwise it is made invisible.
        if (adsManager.getCurrentAd() != null && bridPlayer.isAdControlsEnabled()) {
            VideoProgressUpdate videoProgressUpdate = adsManager.getAdProgress();
            if (adProgressBar != null) {
                adProgressBar.setVisibility(View.VISIBLE);
            }

            // Percent of the ad played, from the manager's progress: 7500 ms of a 30000 ms ad
            // gives 7500 / 30000 * 100 = 25.
            updateAdUiElements((int) (videoProgressUpdate.getCurrentTimeMs() /
                    (float) videoProgressUpdate.getDurationMs() * 100f));
        } else {
            if (adProgressBar != null)
                adProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void updateAdUiElements(int adProgress) {
        if (adProgressBar != null)
            adProgressBar.setProgress(adProgress);
    }

    private void notifyImaSdkAboutAdProgress(VideoProgressUpdate videoProgressUpdate) {
        // Lets IMA fire quartile and progress events and run its own timing from the positions the
        // loop reads.
        adCallbacks.onAdProgress(adMediaInfo, videoProgressUpdate);
    }

    /**
     * A fresh listener is created for each ad, so removing one ad's listener leaves the others as
     * they are.
     */
    private androidx.media3.common.Player.Listener getPlayerEventListener() {
        return new androidx.media3.common.Player.Listener() {

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                androidx.media3.common.Player.Listener.super.onPlaybackStateChanged(playbackState);
                switch (playbackState) {
                    case androidx.media3.common.Player.STATE_READY:
                        // Each time the ad becomes ready it records the duration, goes back once to
                        // any position saved by pauseAd, and makes sure playback continues.
                        adDuration = (int) imaPlayer.getDuration();
                        if (savedAdPosition > 0) {
                            imaPlayer.seekTo(savedAdPosition);
                            savedAdPosition = 0;
                        }
                        imaPlayer.setPlayWhenReady(true);
                        break;
                    case androidx.media3.common.Player.STATE_ENDED:
                        // The saved position is cleared so it cannot be applied to the next ad's
                        // first STATE_READY.
                        savedAdPosition = 0;
                        notifyImaSdkAboutAdEnded();
                        // The listener removes itself so a later state change of this media cannot
                        // report the end again.
                        imaPlayer.removeListener(this);
                        break;
                }
            }
        };
    }

    private void notifyImaSdkAboutAdEnded() {
        savedAdPosition = 0;
        // Tells IMA the current ad finished, which leads to the next ad of the pod or to the end
        // of the break.
        adCallbacks.onEnded(adMediaInfo);
    }

    private void stopAdTracking() {
        // Before the first startAdTracking the handler is null and nothing happens.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void releaseAdPlayer() {
        isAdPlaying = false;
        Utils.log(getClass(), "releaseAdPlayer");
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }
        releaseImaPlayer();

    }

    private void onAdCompleted() {
        Utils.log(getClass(), "onAdCompleted");
        // The ad provider decides what follows the finished ads; the ad UI is hidden after that.
        adProvider.checkAdForParamsAfterCompleted();
        hideAdUiElements();
    }

    @Override
    public void releaseAdsLoader() {
        // Nulling the field makes a second call do nothing.
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
        }
    }

    private void pauseVideoContent() {
        // adAnalyticDC must have been set through setAnalytics before this runs; the "pa" event is
        // sent only for ad type 1.
        isAdPlaying = true;
        if (analyticsSender != null && adAnalyticDC.getAdType() == 1) {
            analyticsSender.sendAnalytics(new AnalyticData("pa", null));
        }
    }

    public boolean getIsAdPlaying() {
        return isAdPlaying;
    }

    /**
     * Returns the same flag as getIsAdPlaying.
     */
    @Override
    public boolean isAdInProgress() {
        return isAdPlaying;
    }

    public void muteAdVideo() {
        // Only the volume changes; isMuted and the mute icon keep their values.
        imaPlayer.setVolume(0);
    }

    public void requestImaAd(String adTag) {
        // A null or empty tag skips the request and goes straight to resuming the content.
        if (adTag != null && !adTag.isEmpty()) {
            currentAdTag = adTag;
            // Content controls are hidden while the ad is requested.
            bridPlayer.setVisibilityToPlayerControlsLayout(false);
            AdsRequest request = sdkFactory.createAdsRequest();
            request.setAdTagUrl(adTag);

            // IMA uses this to place ad breaks in the content. While the content's duration is not
            // known yet it reports not ready instead of a position.
            request.setContentProgressProvider(() -> {
                if (originPlayer.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(originPlayer.getCurrentPosition(), originPlayer.getDuration());
            });

            // The "r" analytics event is still sent when the loader is already released and no
            // request goes out.
            if (adsLoader != null) {
                adsLoader.requestAds(request);
            }

            if (analyticsSender != null) {
                analyticsSender.sendAnalytics(new AnalyticData("r", null));
            }
        } else {
            resumeVideoContent();
        }
    }

    public void adjustVolume(boolean turnUp) {
        // Moves the device music stream one step up or down and shows the system volume UI.
        int direction = turnUp ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
    }

    private void muteAd(boolean toMute) {
        Utils.log(getClass(), "muteAd");
        if (imaPlayer == null) {
            return;
        }
        isMuted = toMute;
        // Unmuting here sets full volume 1, unlike the mute button, which restores 0.7.
        imaPlayer.setVolume(isMuted ? 0 : 1);

        try {
            if (isMuted) {
                if (bridPlayer.isAdControlsEnabled() && adMuteButton != null) {
                    adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, unmuteAdIcon));
                }
            } else if (bridPlayer.isAdControlsEnabled() && adMuteButton != null) {
                adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, muteAdIcon));
            }
        } catch (Resources.NotFoundException ignored) {}
    }

    @Override
    public void onPauseEvent() {
        Utils.log(getClass(), "onPauseEvent");
        // In picture-in-picture the ad keeps playing while the app is paused.
        if (bridPlayerImpl.isInPipMode()) {
            return;
        }

        if (imaPlayer == null) {
            return;
        }

        imaPlayer.pause();

        if (mListener != null) {
            mListener.onEvent("adcpreq", bridPlayer.getPlayerReference());
        }
    }

    @Override
    public void pause() {
        Utils.log(getClass(), "pause");
        // The flag is set before playback is stopped; unlike onPauseEvent, no listener event is
        // sent.
        isLifecycleInitiatedPause = true;
        imaPlayer.setPlayWhenReady(false);
    }

    @Override
    public void setAnalytics(@NonNull AdAnalyticDC adAnalyticDC) {
        this.adAnalyticDC = adAnalyticDC;
    }

    @Override
    public void loadAdContent() {
    }

    @Override
    public void setAdRequest(@NonNull String tag) {
        // Same path as requestImaAd, including the empty-tag fallback to the content.
        requestImaAd(tag);
    }

    @Override
    public void muteAdVideo(Boolean isMute) {
        muteAd(isMute);
    }

    @Override
    public void setPlayerData(@NonNull Player cmsPlayer, @NonNull Partner partner) {

    }

    @Override
    public int defineType() {
        return 2;
    }

}
