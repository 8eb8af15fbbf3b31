/*
 * Shows a video's poster image, its title and a play button in a frame inflated from a layout. A
 * host first chooses whether the play button shows, then calls initializePoster to store the
 * video, then loadImage or setPoster to fill in the image and title. A tap on the play button
 * reports the stored video to the registered listener.
 */
package tv.brid.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import tv.brid.domain.Player;
import tv.brid.domain.Video;
import tv.brid.sdk.R;
import tv.brid.sdk.player.ui.Image;
import tv.brid.sdk.player.ui.glide_transformation.GlideBlurTransformation;

public class BridPoster extends FrameLayout implements View.OnClickListener {
    private TextView txtTitle;
    private ImageView poster;
    private ImageButton playButton;
    private boolean showPlayButton;
    /**
     * Set only by initializePoster; both loadImage and onClick read it.
     */
    private Video video;
    private BridPosterListener bridPosterListener;

    public BridPoster(@NonNull Context context, String url) {
        super(context);
        initAttributes(context, url, null);
    }

    public BridPoster(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, null, attrs);
    }

    public BridPoster(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, null, attrs);
    }

    public BridPoster(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, null, attrs);
    }

    /**
     * Every constructor runs this, so the layout's child views are found before any public method
     * uses them.
     */
    private void initAttributes(Context context, String url, AttributeSet attrs) {
        inflate(context, R.layout.brid_poster, this);
        playButton = findViewById(R.id.play_button_poster);

        playButton.setOnClickListener(this);

        poster = findViewById(R.id.exo_poster);
        txtTitle = findViewById(R.id.exo_title);


        // Placeholder and error are the same overlay drawable, so a null or failing url, as the
        // XML constructors give, leaves that drawable on the button.
        Glide.with(this).
                load(url).
                placeholder(R.drawable.exo_controls_brid_play_button_overlay).
                error(R.drawable.exo_controls_brid_play_button_overlay).
                into(playButton);
    }

    public ImageButton getPlayButton() {
        return playButton;
    }

    /**
     * Must run before loadImage, which reads the stored video's name and images, and before a
     * click, which reports that video.
     */
    public void initializePoster(Player player, Video video) {
        this.video = video;
        if (showPlayButton)
            playButton.setVisibility(VISIBLE);
        else
            playButton.setVisibility(GONE);
    }

    /**
     * Checks the visibility of this whole view, not just the image inside it.
     */
    public boolean isPosterShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Takes the first non-null source in the order image, thumbnail, snapshots' ld; when all three
     * are null only the title changes. A radius below 1 is raised to 1, so 0 or -4 both become 1.
     */
    public void loadImage(int cornerRadius, @DrawableRes int placeholder) {
        if (cornerRadius < 1) cornerRadius = 1;
        txtTitle.setText(video.getName());
        if (video.getImage() != null) {
            new Image().loadImageInView(video.getImage(), poster, cornerRadius, placeholder);
        } else if (video.getThumbnail() != null) {
            new Image().loadImageInView(video.getThumbnail(), poster, cornerRadius, placeholder);
        } else if (video.getSnapshots() != null) {
            new Image().loadImageInView(video.getSnapshots().getLd(), poster, cornerRadius, placeholder);
        }


    }

    @Override
    public void onClick(View view) {
        if (bridPosterListener != null)
            bridPosterListener.onBridPosterClicked(video);
    }

    public void setBridPosterListener(BridPosterListener bridPosterListener) {
        this.bridPosterListener = bridPosterListener;
    }

    /**
     * Loads the thumbnail with blur first and rounded corners second, in the listed order, and a
     * radius under 1 becomes 1. The passed video isn't stored, so clicks still report the one from
     * initializePoster.
     */
    public void setPoster(Video video, int cornerRadius) {
        this.txtTitle.setText(video.getName());
        Glide.with(this.poster)
                .load(video.getThumbnail())
                .transform(new GlideBlurTransformation(this.getContext()), new RoundedCorners(cornerRadius < 1 ? 1 : cornerRadius))
                .into(this.poster);
    }

    /**
     * Takes effect at once and is kept for the next initializePoster call.
     */
    public void setShowPlayButton(boolean showPlayButton) {
        this.showPlayButton = showPlayButton;
        playButton.setVisibility(showPlayButton ? VISIBLE : GONE);
    }

    public interface BridPosterListener {
        void onBridPosterClicked(Video video);
    }
}
