package tv.brid.sdk.api;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import java.util.ArrayList;
import java.util.List;

import l5.a_2;
import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.domain.Playlist;
import tv.brid.domain.Video;
import tv.brid.sdk.AnalyticService;
import tv.brid.sdk.Analytics;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.brid_network.network.FetchData;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.engine.ads.AdProvider;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.ErrorHandler;
import tv.brid.sdk.player.adapters.PlaylistAdapter;
import tv.brid.sdk.player.ui.UIVisibilityCustomization;
import tv.brid.sdk.player.ui.UtilsKt;
import tv.brid.sdk.player.ui.double_tap_layout.BridPlayerOverlay;

import v1.x_2;

@UnstableApi
public final class BridPlayerImpl extends MediaBrowserServiceCompat implements View.OnClickListener,
        AdapterView.OnItemClickListener, y1.n_2, BridPlayer, AnalyticsSender, FetchData, Resumable, a_2,
        com.github.rubensousa.previewseekbar.a_2.b_2 {

    private Player playerVO;
    private Playlist playlistVO;
    private Partner partnerVO;

    private int playlistId = 0;

    private ExoPlayer player;
    private ArrayList<Video> videoVOS;

    private Context context;
    public SdkContainer sdkContainer;
    private FrameLayout view;

    private LinearLayout extraControlsLayout;
    private ImageButton btnExtraControls;
    private ImageButton hideExtraControls;
    private BridPlayerOverlay playerDoubleTapOverlay;
    private LinearLayout exoBasicControls;
    private BridStyledPlayerView playerView;
    private ImageView btnClosePlaylist;
    private ErrorHandler networkParsingErrorHandler;

    /**
     * This default applies until shouldShowExtraControls() computes the real excess.
     */
    private int shouldShowExtraControls = 5;
    private TextView txtResolutionSD;
    private RelativeLayout playlistHolder;
    private ListView playlist;
    private UIVisibilityCustomization visual;
    private ProgressBar pbLoading;
    private TextView txtTVTitle;
    private TextView txtTitle;
    private ImageButton btnPlayTV;
    private ImageButton btnFullScreen;
    private ImageButton btnShare;
    private ImageButton btnPlaylist;
    private FrameLayout playerHolder;
    private FrameLayout playerOverlayWrapper;
    private AspectRatioFrameLayout playerContentFrame;
    private ImageButton btnPlay;
    private ImageButton btnReplay;
    private View creditsLayout = null;
    private TextView creditsTextView = null;
    private String creditsLabelColor = null;
    int captionSelectedIndex = 0;

    private boolean shouldAutoPlay;
    private boolean playAfterPlaylistClosed;
    private boolean playInitiated;
    private boolean vpaidInProgress;
    /**
     * -1 means no video is selected. The reset sets it back to this value.
     */
    private int currentVideo = -1;
    private int buttonsInitiatedFor = -1;
    private long timeCreated;

    private PlaylistAdapter playListAdapter;
    private AdProvider adProvider;
    private BridPoster bridPoster;

    private @DrawableRes int placeholderPosterImageRes = 0;
    private boolean isInPipMode = false;

    private boolean playEnded = false;
    private boolean loadingIndicator = true;
    private boolean isPipEnabled = false;
    private boolean isTablet = false;
    private AdAnalyticDC adAnalyticDC;

    private void resetPlayerBeforeFetchingData() {
        Utils.log(BridPlayerImpl.class, "resetPlayerBeforeFetchingData");
        if(this.networkParsingErrorHandler != null) {
            this.networkParsingErrorHandler.dismissHandler();
        }
        dismissNetworkErrorView();
        //reset view
        this.timeCreated = System.currentTimeMillis() / 1000;
        this.playerContentFrame.setVisibility(View.VISIBLE);
        //reset flags
        this.playEnded = false;
        this.shouldAutoPlay = false;
        this.playInitiated = false;
        this.vpaidInProgress = false;
        this.currentVideo = -1;
        this.buttonsInitiatedFor = -1;
        //reset data
        this.playerVO = null;
        this.playlistVO = null;
        this.partnerVO = null;
        this.videoVOS = null;
        this.playListAdapter = null;
        this.adProvider = null;

        // The player is null before the first initialization, so only an existing one is touched.
        if(player != null) {
            player.G(false);
            player.seekTo(0);
            playerView.hideController();
        }
        if (txtTitle != null) {
            txtTitle.setVisibility(View.VISIBLE);
        }
        if(this.playlist != null) {
            this.playlist.setVisibility(View.GONE);
        }
        if(this.playlistHolder != null) {
            this.playlistHolder.setVisibility(View.GONE);
        }

        // hidePoster runs before the reference is cleared.
        if(this.bridPoster != null) {
            this.hidePoster();
            this.bridPoster = null;
        }
        // Releasing the player and the ad player comes last, after all flags and data are cleared.
        reinitializePlayReplayButton();
        releasePlayer();
        killAdPlayer();
    }

    private void restartPlayer(){
        player = null;
        initializePlayer();
    }

    private void showLoader(boolean show) {
        Utils.log(BridPlayerImpl.class, "showLoader");
        // With the indicator disabled, both show and hide do nothing, so the bar keeps whatever
        // visibility it already has.
        if(!loadingIndicator)
            return;
        pbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setPlayerCornerRadius(int radius){
        // A radius of zero or less leaves any earlier outline and clipping in place.
        if(radius > 0){
            playerView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline uses the view's size each time it is queried, so it follows
                    // later resizes.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            playerView.setClipToOutline(true);
        }
    }

    private void showPlaylistMobile(boolean endScreen){
        if(isInPipMode)
            return;

        Utils.log(BridPlayerImpl.class, "showPlaylist");
        ViewGroup.LayoutParams layoutParams= playlist.getLayoutParams();
        // The list is sized to the overlay wrapper so that it covers the whole player area.
        layoutParams.height=playerOverlayWrapper.getHeight();
        playlist.setLayoutParams(layoutParams);
        // The adapter is built once per data load. The reset clears it, so new data gets a fresh
        // adapter.
        if(playListAdapter == null) {
            playListAdapter = new PlaylistAdapter(context, videoVOS,currentVideo);
            playlist.setAdapter(playListAdapter);
        } else {
            playListAdapter.setCurrentVideo(currentVideo);
            playListAdapter.notifyDataSetChanged();
        }

        playListAdapter.setPlaceholderResId(placeholderPosterImageRes);
        playlistHolder.setVisibility( View.VISIBLE );
        playlist.setVisibility( View.VISIBLE );
        playlist.bringToFront();
        // This is read before pause() so that it records the state from before the playlist
        // opened.
        playAfterPlaylistClosed = player.p();
        pause();
        sendAnalytics(new AnalyticData("pl", null));
        closeAdLoading();

        // On the end screen with controls on, replay replaces play (except on TV). With controls
        // off, the close button is hidden so the playlist stays.
        if(endScreen) {
            // A null controls flag counts as off here.
            if(Boolean.TRUE.equals(playerVO.getControls())){
                if (!UtilsKt.isSDKRunningOnTvDevice(context)){
                    btnReplay.setVisibility(View.VISIBLE);
                    btnPlay.setVisibility(View.GONE);
                }
            } else {
                btnClosePlaylist.setVisibility( View.GONE  );
            }
        } else {
            btnClosePlaylist.setVisibility( View.VISIBLE  );
        }
    }

    private void setupExtraLayout() {
        if(isInPipMode) {
            return;
        }
        // One more than the excess is moved, because btnExtraControls itself is then added to the
        // basic bar and takes a slot there.
        setupControlsExtraLayout(playerVO, shouldShowExtraControls + 1);
        // ViewGroup.addView throws if the child already has a parent, so the hide button is only
        // added while detached.
        if(hideExtraControls != null && hideExtraControls.getParent() == null) {
            extraControlsLayout.addView(hideExtraControls, extraControlsLayout.getChildCount());
        }
        btnExtraControls.setVisibility(View.VISIBLE);
        // Removing and re-adding moves the overflow button to the end of the basic bar. A plain
        // addView would throw here, since it is already attached.
        exoBasicControls.removeView(btnExtraControls);
        exoBasicControls.addView(btnExtraControls);
    }


    /**
     * This walks the buttons in the same order and count as setupControlsExtraLayout, so it puts
     * back exactly what that method moved out.
     */
    private void reverseExtraLayout(Player player, int numberOfButtons) {
        btnExtraControls.setVisibility(View.GONE);
        View hideExtraBtn = playerView.findViewById(androidx.media3.ui.R.id.exo_overflow_hide);
        exoBasicControls.removeView(hideExtraBtn);
        int numberOfExtraButtons = numberOfButtons;
        if(player.getShareScreen()){
            ((ViewGroup)btnShare.getParent()).removeView(btnShare);
            exoBasicControls.addView(btnShare);
            numberOfExtraButtons --;
            if(numberOfExtraButtons == 0){
                return;
            }
        }

        if(player.getCogwheel()) {
            if(txtResolutionSD != null ) {
                ((ViewGroup) txtResolutionSD.getParent()).removeView(txtResolutionSD);
                exoBasicControls.addView(txtResolutionSD);
                numberOfExtraButtons --;
                if(numberOfExtraButtons == 0){
                    return;
                }
            }
        }

        if(player.getPlaylistScreen()) {
            ((ViewGroup)btnPlaylist.getParent()).removeView(btnPlaylist);
            exoBasicControls.addView(btnPlaylist);
            numberOfExtraButtons --;
            if(numberOfExtraButtons == 0){
                return;
            }
        }
        if(player.getFullscreen()) {
            ((ViewGroup)btnFullScreen.getParent()).removeView(btnFullScreen);
            exoBasicControls.addView(btnFullScreen);
        }
    }

    /**
     * Buttons move in a fixed order (share, resolution, playlist, fullscreen) until
     * numberOfButtons have moved. With 2 and both share and cogwheel on, only those two move. A
     * count of zero or less never reaches zero here, so every enabled button moves.
     */
    private void setupControlsExtraLayout(Player player, int numberOfButtons) {
        int numberOfExtraButtons = numberOfButtons;
        if(player.getShareScreen()) {
            ((ViewGroup) btnShare.getParent()).removeView(btnShare);
            extraControlsLayout.addView(btnShare);
            numberOfExtraButtons--;
            if (numberOfExtraButtons == 0) {
                return;
            }
        }

        if(player.getCogwheel()){
            if(txtResolutionSD != null ) {
                ((ViewGroup) txtResolutionSD.getParent()).removeView(txtResolutionSD);
                extraControlsLayout.addView(txtResolutionSD);
                numberOfExtraButtons--;
                if (numberOfExtraButtons == 0) {
                    return;
                }
            }
        }
        if(player.getPlaylistScreen()) {
            ((ViewGroup) btnPlaylist.getParent()).removeView(btnPlaylist);
            extraControlsLayout.addView(btnPlaylist);
            numberOfExtraButtons--;
            if (numberOfExtraButtons == 0) {
                return;
            }
        }

        if(player.getFullscreen()) {
            ((ViewGroup) btnFullScreen.getParent()).removeView(btnFullScreen);
            extraControlsLayout.addView(btnFullScreen);
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    private int shouldShowExtraControls() {
        if(!UtilsKt.isSDKRunningOnTvDevice(context)) {
            // This is the number of basic controls beyond what fits. On TV it is always 0 and the
            // field keeps its old value.
            shouldShowExtraControls = playerView.numberOfBasicControls(playerVO) - playerView.numOfPossibleControlsToDisplay();
            return shouldShowExtraControls;
        }
        return 0;
    }

    private void showHideTitleBar(int visibility) {
        if(!UtilsKt.isSDKRunningOnTvDevice(context)) {
            if(txtTitle != null) {
                // The title shows only when the title bar is enabled, the caller asks for VISIBLE
                // and the playlist is not on screen. A null titleBar counts as off.
                txtTitle.setVisibility(Boolean.TRUE.equals(playerVO.getTitleBar()) && visibility == View.VISIBLE
                        && playlistHolder.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void setVideoName(Video video) {
        // Only one of the two title views carries the name. The other is blanked so that a stale
        // name never shows.
        if(UtilsKt.isSDKRunningOnTvDevice(context)) {
            if(txtTVTitle != null) {
                txtTVTitle.setText(video.getName());
            }
            if(txtTitle != null) {
                txtTitle.setText("");
            }
        } else {
            if(txtTitle != null) {
                txtTitle.setText(video.getName());
            }
            if(txtTVTitle != null) {
                txtTVTitle.setText("");
            }
        }
    }

    private void sendAnalytics(String event, String info) {
        Utils.log(BridPlayerImpl.class, "sendAnalytics", event);
        // This counts as a full view when at least 50% of the player is on screen.
        int fullViewCount = UtilsKt.getVisiblePercentage(playerView) >= 50 ? 1 : 0;
        String aati = "";
        String adType = "";
        String positionAd = "";
        String waterfallPosition = "";
        String sourceId = "";
        String scheduleId = "";

        if (adAnalyticDC != null) {
            // "b" marks a partner ad and "p" any other. All ad fields stay empty when there is no
            // ad data.
            aati = adAnalyticDC.isPartnerAd() ? "b" : "p";
            adType = String.valueOf(adAnalyticDC.getAdType());
            positionAd = String.valueOf(adAnalyticDC.getAdPosition());
            //Ad waterfall position
            waterfallPosition = String.valueOf(adAnalyticDC.getAdWaterfallPosition());
            sourceId = String.valueOf(adAnalyticDC.getAdSourceId());
            scheduleId = String.valueOf(adAnalyticDC.getAdScheduleId());
        }

        int videoId = 0;
        Video video = getCurrentVideo();
        if (video != null) {
            videoId = video.getId();
        }
        int width = playerView.getWidth();
        int height = (int)Math.round(calculateVideoHeight());
        // The size is sent as "width|height", for example "1280|720".
        final String p_3 = width + "|" + height;
        // "d" is set only when the current video has a DRM config.
        final String dt = video != null && video.getDrmConfig() != null ? "d" : "";

        // "s" is used on TV devices and "m" elsewhere.
        final String platform = UtilsKt.isSDKRunningOnTvDevice(context) ? "s" : "m";
        // No event is sent until both partner and player data are loaded. After a reset both are
        // null, so nothing is sent.
        if (partnerVO != null && playerVO != null) {
            String builtEvent = null;
            Analytics analytics = new Analytics();
            try {
                builtEvent = analytics.createLogStatData(String.valueOf(partnerVO.getId()),
                        String.valueOf(playerVO.getOwner_id()),
                        String.valueOf(playerVO.getId()),
                        String.valueOf(videoId),
                        event,
                        p_3,
                        adType,
                        waterfallPosition,
                        info,
                        aati,
                        platform,
                        String.valueOf(fullViewCount),
                        positionAd,
                        sourceId,
                        dt,
                        scheduleId,
                        playlistId,
                        video != null ? video.getChannel() : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sdkContainer.provide(AnalyticService.class).sendAnalytics( builtEvent );
        }

    }

    private void sendDebug(String message) {
        l9.g_2
            .j( context )
            .b( "https://debug-endpoint.example/?p=" + message.replace("ImaPlayer", "").replace("BridPlayer", "").replace(" ", "-") +
                "----" + System.currentTimeMillis() )
            .a()
            .f()
            .a(new c9.e_2<l9.p_2>() {
                @Override
                public void onCompleted(Exception e, l9.p_2 source) {
                }
            });
    }

    private void setDoubleTapListener() {
        playerDoubleTapOverlay.performListener(new BridPlayerOverlay.PerformListener() {

            @Override
            public void onAnimationEnd() {
                playerDoubleTapOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart() {
                playerDoubleTapOverlay.setVisibility(View.VISIBLE);
            }

            @Nullable
            @Override
            public Boolean shouldForward(@NonNull androidx.media3.common.Player player, @NonNull BridStyledPlayerView bridStyledPlayerView, float x) {
                // An idle or ended player never gets a seek direction, so double taps there do
                // nothing.
                if(player.getPlaybackState() == androidx.media3.common.Player.STATE_IDLE || player.getPlaybackState() == androidx.media3.common.Player.STATE_ENDED) {
                    return null;
                }
                // Taps in the left 35% of the width return false, but only once playback is past
                // 500 ms. Taps in the right 35% return true, but only while the position is before
                // the duration. With a 1000 px wide view, x < 350 gives false, x > 650 gives true,
                // and the middle band gives null.
                if(player.getCurrentPosition() > 500 && (x < (bridStyledPlayerView.getWidth() * 0.35))) {
                    return false;
                }
                else if(player.getCurrentPosition() < player.getDuration() && (x > (bridStyledPlayerView.getWidth() * 0.65))) {
                    return true;
                }
                return null;
            }
        });
    }

    private void setPlayerBasicLoadControls() {
        /*
         * Set Exoplayer basic visual setup for controls playerVO.getControls() to visible
         * if (playerVO.getControls() == false) then hide all controls
         */
        if(this.playerVO.getControls() != null && !this.playerVO.getControls()){
            visual.controlAllPlayerControls(this.playerVO.getControls());
        }
        else if(this.playerVO.getControls() != null && this.playerVO.getControls()){
            visual.enableSingleButtonControl(playerVO);
        }
    }

    private void setUpCreditsText(String customCredits) {
        // Null or blank credits, or running on TV, hides and clears any existing credits.
        // creditsTextView is set together with creditsLayout, so it is non-null here.
        if(customCredits == null || customCredits.trim().isEmpty() || UtilsKt.isSDKRunningOnTvDevice(context)) {
            if(creditsLayout != null) {
                creditsLayout.setVisibility(View.GONE);
                creditsTextView.setText("");
            }
            return;
        }

        if(creditsLayout == null) {
            creditsLayout = LayoutInflater.from(context).inflate(R.layout.player_credits_holder, null);
            // The height is 64 pixels. The top margin equals the video height so the credits sit
            // below the video. It is computed only on first inflation, so later size changes do
            // not move it.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64);
            int offset = (int) calculateVideoHeight();
            params.setMargins(0, offset, 0,0);
            creditsLayout.setLayoutParams(params);
            creditsTextView = creditsLayout.findViewById(R.id.credits_text);
        }

        creditsTextView.setVisibility(View.VISIBLE);
        creditsTextView.setText(customCredits);
        if(creditsLabelColor != null) {
            // The color is stored without '#', so "FF0000" becomes "#FF0000". Color.parseColor
            // throws IllegalArgumentException on a malformed value.
            creditsTextView.setTextColor(Color.parseColor("#"+creditsLabelColor));
        }

        ViewParent parent = creditsLayout.getParent();
        // The layout is detached from any other parent. If it already sits in playerHolder it
        // stays and is not added twice.
        if(parent != null && parent instanceof ViewGroup && parent != playerHolder) {
            ((ViewGroup)parent).removeView(creditsLayout);
        }
        if(creditsLayout.getParent() == null) {
            playerHolder.addView(creditsLayout);
        }
        creditsLayout.setVisibility(View.VISIBLE);
    }

    private void setDrawableForButton(ImageButton button, Drawable externalDrawable, @DrawableRes int playerDrawable, Context context) {
        // An external drawable always wins. A resource id of 0 keeps the button's current image.
        if(externalDrawable == null) {
            if(playerDrawable != 0) {
                button.setImageDrawable(ContextCompat.getDrawable(context, playerDrawable));
            }
        } else {
            button.setImageDrawable(externalDrawable);
        }
    }

    private void setFocusOnPlayButtonTV() {
        if(btnPlayTV != null) {
            btnPlayTV.requestFocus();
        }
    }

    @UnstableApi
    private void showSubtitleSelectionDialog(Context context, ExoPlayer player) {
        x_2 trackSelector = player.b();
        // The dialog is only shown for this track selector type. Otherwise the call does nothing.
        if (trackSelector instanceof androidx.media3.exoplayer.trackselection.b_2) {
            androidx.media3.exoplayer.trackselection.b_2 defaultTrackSelector = (androidx.media3.exoplayer.trackselection.b_2) trackSelector;
            List<Format> textTracks = Utils.getAvailableSubtitleFormats(defaultTrackSelector);

            List<String> subtitleOptions = new ArrayList<>();
            for (int i = 0; i < textTracks.size(); i++) {
                String label = textTracks.get(i).b;
                // Tracks without a label get no entry in the dialog.
                if (label != null) {
                    subtitleOptions.add(label);
                }
            }
            // "Off" takes position 0, so every label's dialog position is its list index plus one.
            subtitleOptions.add(0, "Off");

            new AlertDialog.Builder(context)
                    .setTitle(Utils.getTranslationByCode(context, "subtitle", getPlayerLanguage()))
                    .setSingleChoiceItems(subtitleOptions.toArray(new String[0]), captionSelectedIndex, (dialog, which) -> {
                        subtitleSelectionClicked(defaultTrackSelector, textTracks, dialog, which);
                    })
                    .show();
        }
    }
}
