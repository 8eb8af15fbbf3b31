/*
 * Shows or hides player buttons and control bars according to a Player configuration and whether
 * the device is a TV. The constructor looks each view up once and takes a different set on TV than
 * on mobile, so fields for the other device stay null. Each method checks the device type again
 * and touches only its own set, and setButtonVisibility ignores null views. setBranding loads and
 * positions a clickable watermark.
 */
package tv.brid.sdk.player.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import tv.brid.domain.Player;
import tv.brid.sdk.R;

/**
 * Process to hide or display certain UI buttons depending on the player configuration
 */
public class UIVisibilityCustomization {

    private FrameLayout view;
    private Context context;
    private ImageView settings;
    /**
     * Passed separately from the container: the bottom bar, center controls and TV background are
     * looked up inside it, not in the container.
     */
    private View allPlayerControls;
    private TextView txtTitle;
    private ImageView watermark;
    private ImageButton btnPlaylist;
    private ImageButton btnCC;
    private TextView renditionView;
    private RelativeLayout unMuteLayout;
    private ViewGroup mobileControls;
    private ImageButton btnSettings;
    private TextView txtTVTitle;
    private ImageButton btnFullscreen;
    private ImageButton btnShare;
    private ImageButton btnVolume;
    private LinearLayout exoCentralControls;
    private FrameLayout exoBottomBar;
    private View exoControlsBackground;

    public UIVisibilityCustomization(Context context, FrameLayout view,
                                     View allPlayerControls) {
        this.context = context;
        this.view = view;
        // These four views are looked up on both device types; each is null if the layout lacks
        // its id.
        watermark = view.findViewById(R.id.watermark);
        renditionView = view.findViewById(R.id.exo_resolution_SD);
        txtTitle = view.findViewById(R.id.exo_title);
        this.allPlayerControls = allPlayerControls;
        btnPlaylist = view.findViewById(R.id.exo_playlist);
        // Only one branch runs, so mobile fields (volume, fullscreen, share, bars) are null on TV,
        // and TV fields (title, settings, background) are null on mobile.
        if(!UtilsKt.isSDKRunningOnTvDevice(context)) {
            btnVolume = view.findViewById(R.id.exo_mute);
            btnFullscreen = view.findViewById(R.id.exo_fullscreen_brid);
            btnShare = view.findViewById(R.id.exo_share);
            exoBottomBar = allPlayerControls.findViewById(R.id.exo_bottom_bar);
            // This id comes from the media3 UI library's resources, not from this SDK's R.
            exoCentralControls = allPlayerControls.findViewById(androidx.media3.ui.R.id.exo_center_controls);
        }else{
            txtTVTitle = view.findViewById(R.id.txtTitleTV);
            btnSettings = view.findViewById(R.id.exo_settings);
            exoControlsBackground = allPlayerControls.findViewById(R.id.exo_controls_background);
        }
    }

    /**
     * The bottom bar copies the center controls' visibility, e.g. center GONE makes the bar GONE;
     * on TV nothing changes.
     */
    public void activateBottomControlsIfPlayExists() {
        if (!UtilsKt.isSDKRunningOnTvDevice(context))
            exoBottomBar.setVisibility(exoCentralControls.getVisibility());
    }

    /**
     * Show or hide each component of the listed ui based on the player configuration
     *
     * @param player the object contains the customization configuration
     */
    public void enableSingleButtonControl(Player player) {
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            // A null setting leaves that button as it is, but for the cogwheel a null or false
            // value hides the rendition label.
            if (player.getVolume() != null) setButtonVisibility(player.getVolume(), btnVolume);
            if (player.getFullscreen() != null)
                setButtonVisibility(player.getFullscreen(), btnFullscreen);
            if (player.getPlaylistScreen() != null)
                setButtonVisibility(player.getPlaylistScreen(), btnPlaylist);
            if (player.getShareScreen() != null)
                setButtonVisibility(player.getShareScreen(), btnShare);
            if (Boolean.TRUE.equals(player.getCogwheel()))
                renditionView.setVisibility(View.VISIBLE);
            else renditionView.setVisibility(View.GONE);
        } else {
            // On TV these three fields were never looked up and are null, so these calls do
            // nothing because of the null check.
            setButtonVisibility(false, btnFullscreen);
            setButtonVisibility(false, btnVolume);
            setButtonVisibility(false, btnShare);
            if (player.getPlaylistScreen() != null)
                setButtonVisibility(player.getPlaylistScreen(), btnPlaylist);
            // On TV the cogwheel setting drives the settings button instead of the rendition
            // label.
            if (player.getCogwheel() != null)
                setButtonVisibility(player.getCogwheel(), btnSettings);
        }
    }

    /**
     * Hides the watermark
     */
    public void invisibleWatermark() {
        watermark.setVisibility(View.GONE);
    }

    /**
     * Set Watermark resources and configure the branding of the project/video
     *
     * @param position corner of the watermark, 0 to 3; any other value hides it
     * @param imageUrl image of the watermark
     * @param url      link opened when the watermark is clicked
     */
    public void setBranding(int position, String imageUrl, String url) {
        // Glide loads asynchronously at 150x150, so the visibility and position below are applied
        // before the image arrives.
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions().override(150, 150))
                .into(watermark);
        // Fresh WRAP_CONTENT params replace the ones from the layout, with 25 px margins on every
        // side in each corner case.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Shown before the switch, so an out-of-range position such as 4 makes it visible and then
        // GONE again in the default case.
        watermark.setVisibility(View.VISIBLE);
        // 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right; LEFT and RIGHT do not swap
        // in right-to-left layouts.
        switch (position) {
            case 0:
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.setMargins(25, 25, 25, 25);
                watermark.setLayoutParams(layoutParams);
                break;
            case 1:
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                layoutParams.setMargins(25, 25, 25, 25);
                watermark.setLayoutParams(layoutParams);
                break;
            case 2:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                layoutParams.setMargins(25, 25, 25, 25);
                watermark.setLayoutParams(layoutParams);
                break;
            case 3:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParams.setMargins(25, 25, 25, 25);
                watermark.setLayoutParams(layoutParams);
                break;
            default:
                invisibleWatermark();
                break;
        }

        // The listener is set even when the watermark is hidden; with a null url a click does
        // nothing.
        watermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Unboxing a null isVisible throws NullPointerException; a null view is silently skipped.
     */
    public void setButtonVisibility(Boolean isVisible, ImageView view) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * On mobile both bars follow isVisible; on TV only false acts, hiding playlist and settings,
     * and true leaves them unchanged.
     */
    public void controlAllPlayerControls(Boolean isVisible) {
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (isVisible) {
                exoCentralControls.setVisibility(View.VISIBLE);
                exoBottomBar.setVisibility(View.VISIBLE);
            } else {
                exoCentralControls.setVisibility(View.GONE);
                exoBottomBar.setVisibility(View.GONE);
            }
        } else {
            if (!isVisible) {
                btnPlaylist.setVisibility(View.GONE);
                btnSettings.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The children are set together with their container, so showing the container again also
     * brings back play/pause and progress if they had been hidden.
     */
    public void controlAllTvPlayerControls(Boolean isVisible) {
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (isVisible) {
                allPlayerControls.setVisibility(View.VISIBLE);
                allPlayerControls.findViewById(R.id.exo_play_pause_tv).setVisibility(View.VISIBLE);
                allPlayerControls.findViewById(R.id.exo_progress).setVisibility(View.VISIBLE);
            } else {
                allPlayerControls.setVisibility(View.GONE);
                allPlayerControls.findViewById(R.id.exo_play_pause_tv).setVisibility(View.GONE);
                allPlayerControls.findViewById(R.id.exo_progress).setVisibility(View.GONE);
            }
        }
    }

    /**
     * TV only; these views are looked up again on each call because no TV field holds them.
     */
    public void setProgressBarTvShow(Boolean isVisible) {
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (isVisible) {
                allPlayerControls.findViewById(R.id.exo_bottom_bar).setVisibility(View.VISIBLE);
                allPlayerControls.findViewById(R.id.timeline_progress_tv).setVisibility(View.VISIBLE);
            } else {
                allPlayerControls.findViewById(R.id.exo_bottom_bar).setVisibility(View.GONE);
                allPlayerControls.findViewById(R.id.timeline_progress_tv).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the title for the current device type is changed; a missing title view is skipped.
     */
    public void controlPlayerTitle(@NonNull Boolean isVisible) {
        boolean isTV = UtilsKt.isSDKRunningOnTvDevice(context);
        if (isVisible) {
            if (txtTVTitle != null && isTV)
                txtTVTitle.setVisibility(View.VISIBLE);
            else if (txtTitle != null && !isTV)
                txtTitle.setVisibility(View.VISIBLE);

        } else {
            if (txtTVTitle != null && isTV)
                txtTVTitle.setVisibility(View.GONE);
            else if (txtTitle != null && !isTV)
                txtTitle.setVisibility(View.GONE);
        }
    }
}
