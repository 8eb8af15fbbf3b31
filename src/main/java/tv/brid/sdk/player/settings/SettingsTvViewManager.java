/*
 * Runs the TV settings panel. The constructor binds the rendition, speed and captions entries,
 * gives each one focus styling and the shared key listener, and focuses rendition. onClick sends
 * each entry to its handler. The handler hides the entries, sets the title and fills the shared
 * list with a new adapter. After layout, a posted task checks and focuses the row for the current
 * value. Picking a row applies the value, shows its text as the entry's subtitle, closes the menu
 * through the player, hides the list and brings the entries back. Back only hides the list and
 * restores the entries.
 */
package tv.brid.sdk.player.settings;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayerImpl;
import tv.brid.sdk.player.adapters.RenditionOptionTvAdapter;
import tv.brid.sdk.player.adapters.SettingsOptionTvAdapter;
import tv.brid.sdk.player.ui.BridTvFocusChangeListener;

/**
 * Drives the TV settings menu. Three entries open sub-lists, and one RecyclerView is reused for
 * the rendition, speed and captions lists.
 */
@UnstableApi
public class SettingsTvViewManager implements View.OnClickListener {
    LinearLayout settingsHolder;
    TextView settingsTitle;
    RecyclerView settingsOptionsRv;
    View captionsSettingsTv, renditionSettingsTv, speedSettingsTv;
    Context context;
    BridPlayerImpl bridPlayer;
    /**
     * Starts true on construction and is only read or written through its getter and setter here.
     */
    Boolean isSettingsMenuOnTvOpen;

    /**
     * Kept as a field for the speed list, while the rendition and captions adapters are local to
     * showOptions.
     */
    private SettingsOptionTvAdapter settingsOptionTvAdapter;

    public SettingsTvViewManager(LinearLayout settingsHolder, Context context, BridTvFocusChangeListener keyListener, BridPlayerImpl bridPlayer) {
        this.settingsHolder = settingsHolder;
        this.context = context;
        this.bridPlayer = bridPlayer;
        isSettingsMenuOnTvOpen = true;
        settingsTitle = this.settingsHolder.findViewById(R.id.tvSettingsHolderTitle);
        settingsOptionsRv = this.settingsHolder.findViewById(R.id.rv_options_list_tv);
        this.renditionSettingsTv = this.settingsHolder.findViewById(R.id.rendition_settings_tv);
        this.renditionSettingsTv.setOnClickListener(this);
        this.speedSettingsTv = this.settingsHolder.findViewById(R.id.speed_settings_tv);
        this.speedSettingsTv.setOnClickListener(this);
        this.captionsSettingsTv = this.settingsHolder.findViewById(R.id.captions_settings_tv);
        this.captionsSettingsTv.setOnClickListener(this);

        // Each entry swaps between its plain and selected icon with focus. For example, the
        // rendition entry shows icon_hd_selected while focused and icon_hd otherwise.
        changeFocusForSettingsTvMenu(renditionSettingsTv, R.drawable.icon_hd, R.drawable.icon_hd_selected);
        changeFocusForSettingsTvMenu(speedSettingsTv, R.drawable.icon_speed, R.drawable.icon_speed_selected);
        changeFocusForSettingsTvMenu(captionsSettingsTv, R.drawable.icon_captions, R.drawable.icon_captions_selected);

        this.renditionSettingsTv.setOnKeyListener(keyListener);
        this.speedSettingsTv.setOnKeyListener(keyListener);
        this.captionsSettingsTv.setOnKeyListener(keyListener);

        // Requesting focus here runs the rendition entry's focus listener, so it starts in its
        // selected style.
        this.renditionSettingsTv.requestFocus();
    }

    private void changeFocusForSettingsTvMenu(View settingsTv, @DrawableRes int noSelectIcon, @DrawableRes int selectIcon) {

        TextView settingsText = settingsTv.findViewById(R.id.tv_settings_text);
        TextView settingsSubtitle = settingsTv.findViewById(R.id.tv_settings_subtitle);

        ImageButton settingsIcon = settingsTv.findViewById(R.id.settings_icon_img);
        ImageView openSettingsIcon = settingsTv.findViewById(R.id.open_settings_btn);

        // The listener updates the title colour, the subtitle colour, the entry icon and the
        // trailing arrow together, so all four always match the entry's focus state.
        settingsTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    settingsText.setTextColor(ContextCompat.getColor(
                            context, R.color.tv_text_main_selected));
                    settingsSubtitle.setTextColor(ContextCompat.getColor(
                            context, R.color.tv_text_subtitle_selected));
                    settingsIcon.setImageDrawable(ContextCompat.getDrawable(
                            context, selectIcon));
                    openSettingsIcon.setImageDrawable(ContextCompat.getDrawable(
                            context, R.drawable.icon_right_selected));
                } else {
                    settingsText.setTextColor(ContextCompat.getColor(
                            context, R.color.tv_text_main));
                    settingsSubtitle.setTextColor(ContextCompat.getColor(
                            context, R.color.tv_text_subtitle));
                    settingsIcon.setImageDrawable(ContextCompat.getDrawable(
                            context, noSelectIcon));
                    openSettingsIcon.setImageDrawable(ContextCompat.getDrawable(
                            context, R.drawable.icon_right));

                }
            }
        });
    }

    /**
     * Only shows the rendition and speed entries again. The shared list is hidden separately by
     * each caller.
     */
    public static void restoreSettingsMenu(SettingsTvViewManager settingsTvViewManager) {
        settingsTvViewManager.showAllSettings();

    }

    private int getPositionByPlaybackSpeed(float speed, List<SpeedOption> speedOptions) {
        // Returns the stored position of the first option whose speed equals the given one, or 0
        // when none does. For example, a speed of 1.0 gives 3, while an unlisted speed such as 1.1
        // falls back to the 0.25x row.
        return speedOptions.stream().anyMatch(item -> item.getSpeed() == speed) ? speedOptions.stream().filter(item -> item.getSpeed() == speed).findFirst().get().getPosition() : 0;
    }

    private int getPositionByRendition(String rendition, List<RenditionOption> renditionList) {
        // Matches by exact label and takes the first match, so duplicate labels resolve to the
        // earlier row. With no match it returns 0.
        return renditionList.stream().anyMatch(item -> item.getLabel().equals(rendition)) ? renditionList.stream().filter(item -> item.getLabel().equals(rendition)).findFirst().get().getPosition() : 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void handleVideoRenditionSettings(View view) {
        // Each map entry becomes an option built from its key, its value and a running index.
        // Positions therefore follow the map's iteration order.
        List<RenditionOption> renditionList = bridPlayer.getBridPlayerEngine().returnRenditionMap().entrySet().stream()
                .map(new Function<Map.Entry<String, String>, RenditionOption>() {
                    // An anonymous Function is used so the counter can live with the mapping. The
                    // counter starts at 0 for each call, since each call builds a new Function.
                    private final AtomicInteger counter = new AtomicInteger(0);

                    @Override
                    public RenditionOption apply(Map.Entry<String, String> entry) {
                        return new RenditionOption(entry.getKey(), entry.getValue(), counter.getAndIncrement());
                    }
                })
                .collect(Collectors.toList());

        // The current rendition is read through a Supplier, so it is fetched when the posted focus
        // task runs, not when the list is built.
        showOptions(view, "Video quality", renditionList, () -> bridPlayer.getBridPlayerEngine().currentRendition(), bridPlayer::changeVideoSource);
    }

    /**
     * Lists the labelled options of an entry with the current one checked and focused; a click
     * shows its label as the entry subtitle, hands it to onChosen and closes the panel.
     */
    private void showOptions(View view, String title, List<RenditionOption> renditionList, Supplier<String> current, Consumer<String> onChosen) {
        hideAllSettings();
        settingsTitle.setText(title);
        TextView subtitleText;
        // The subtitle belongs to the clicked entry, so after a choice it shows the chosen label.
        subtitleText = view.findViewById(R.id.tv_settings_subtitle);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        RenditionOptionTvAdapter renditionOptionTvAdapter = new RenditionOptionTvAdapter(context,renditionList, new RenditionOptionTvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String label) {
                subtitleText.setText(label);
                onChosen.accept(label);
                // The menu is closed through the player before the list is hidden and the entries
                // are restored.
                bridPlayer.closeSettingsMenuOnTv();
                settingsOptionsRv.setVisibility(View.GONE);
                restoreSettingsMenu(SettingsTvViewManager.this);
            }
            @Override
            public void onItemBackClick() {
                settingsOptionsRv.setVisibility(View.GONE);
                restoreSettingsMenu(SettingsTvViewManager.this);
            }
        });

        settingsOptionsRv.setVisibility(View.VISIBLE);
        settingsOptionsRv.setLayoutManager(layoutManager);
        settingsOptionsRv.setAdapter(renditionOptionTvAdapter);
        // View holders exist only after the RecyclerView lays out, so this lookup is posted to run
        // afterwards. If the current row is not laid out, for example because it is scrolled off
        // screen, the holder is null and nothing is checked or focused.
        settingsOptionsRv.post(() -> {
            RenditionOptionTvAdapter.ViewHolder viewHolder = (RenditionOptionTvAdapter.ViewHolder) settingsOptionsRv.findViewHolderForAdapterPosition(getPositionByRendition(
                    current.get(), renditionList
            ));
            if (viewHolder != null) {
                renditionOptionTvAdapter.setCheckedPosition(getPositionByRendition(
                        current.get(), renditionList
                ));
                viewHolder.itemView.requestFocus();
            }
        });
    }


    private void handleVideoSpeedSettings(View view) {
        hideAllSettings();
        settingsTitle.setText("Video playback speed");
        TextView subtitleText;

        subtitleText = view.findViewById(R.id.tv_settings_subtitle);

        List<SpeedOption> speedOptions = new ArrayList<>();

        int position = 0;
        // Multiples of 0.25 are exact in float, so the loop yields exactly 0.25, 0.5 and so on up
        // to 2.0. That is eight options at positions 0 to 7, and the == comparisons in
        // getPositionByPlaybackSpeed work on them.
        for (float i = 0.25f; i <= 2.0f; i += 0.25f) {
            speedOptions.add(new SpeedOption(i, position++));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        settingsOptionTvAdapter = new SettingsOptionTvAdapter(context,speedOptions, new SettingsOptionTvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(float speed, String speedText) {
                // The speed is applied straight to the native player, not through a Consumer as in
                // showOptions.
                PlaybackParameters playbackParameters = new PlaybackParameters(speed);
                bridPlayer.getNativePlayer().setPlaybackParameters(playbackParameters);
                subtitleText.setText(speedText);
                bridPlayer.closeSettingsMenuOnTv();
                settingsOptionsRv.setVisibility(View.GONE);
                restoreSettingsMenu(SettingsTvViewManager.this);
            }

            @Override
            public void onItemBackClick() {
                settingsOptionsRv.setVisibility(View.GONE);
                restoreSettingsMenu(SettingsTvViewManager.this);
            }
        });

        settingsOptionsRv.setVisibility(View.VISIBLE);
        settingsOptionsRv.setLayoutManager(layoutManager);
        settingsOptionsRv.setAdapter(settingsOptionTvAdapter);
        // As with showOptions, the lookup is posted to wait for layout. The player's current speed
        // is read when the task runs.
        settingsOptionsRv.post(() -> {
            SettingsOptionTvAdapter.ViewHolder viewHolder = (SettingsOptionTvAdapter.ViewHolder) settingsOptionsRv.findViewHolderForAdapterPosition(getPositionByPlaybackSpeed(
                    bridPlayer.getNativePlayer().getPlaybackParameters().speed, speedOptions
            ));
            if (viewHolder != null) {
                settingsOptionTvAdapter.setCheckedPosition(getPositionByPlaybackSpeed(
                        bridPlayer.getNativePlayer().getPlaybackParameters().speed, speedOptions
                ));
                viewHolder.itemView.requestFocus();
            }
        });
    }

    /**
     * The captions as the phone's CC dialog lists them, "Off" first; a choice selects its text
     * track, or none, as the dialog's does.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void handleVideoCaptionsSettings(View view) {
        // The cast requires the native player to use a DefaultTrackSelector, or it throws
        // ClassCastException.
        DefaultTrackSelector trackSelector = (DefaultTrackSelector) bridPlayer.getNativePlayer().getTrackSelector();
        List<Format> textTracks = Utils.getAvailableSubtitleFormats(trackSelector);
        List<String> labels = BridPlayerImpl.getSubtitleOptions(textTracks);
        List<RenditionOption> captionList = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            // The value is null and the position equals the label's index in labels, so a row
            // position and a labels index mean the same option.
            captionList.add(new RenditionOption(labels.get(i), null, i));
        }
        // The current label is looked up by the player's caption index. A chosen label is turned
        // back into an index by matching its text, and that index goes to applySubtitleChosen with
        // the same textTracks list the labels came from. Duplicate labels map to the first of
        // them.
        showOptions(view, "Captions", captionList, () -> labels.get(BridPlayerImpl.getCaptionSelectedIndex(bridPlayer)),
                label -> BridPlayerImpl.applySubtitleChosen(bridPlayer, trackSelector, textTracks, getPositionByRendition(label, captionList)));
    }

    /**
     * Only the rendition and speed entries are toggled here; the captions entry keeps its
     * visibility.
     */
    private void hideAllSettings() {
        renditionSettingsTv.setVisibility(View.GONE);
        speedSettingsTv.setVisibility(View.GONE);
    }

    private void showAllSettings() {
        renditionSettingsTv.setVisibility(View.VISIBLE);
        speedSettingsTv.setVisibility(View.VISIBLE);
    }

    public Boolean getSettingsMenuOnTvOpen() {
        return isSettingsMenuOnTvOpen;
    }

    public void setSettingsMenuOnTvOpen(Boolean settingsMenuOnTvOpen) {
        isSettingsMenuOnTvOpen = settingsMenuOnTvOpen;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        // Dispatches on view id. Views with other ids are ignored.
        if (view.getId() == R.id.rendition_settings_tv) {
            handleVideoRenditionSettings(view);
        } else if (view.getId() == R.id.speed_settings_tv) {
            handleVideoSpeedSettings(view);
        } else if (view.getId() == R.id.captions_settings_tv) {
            handleVideoCaptionsSettings(view);
        }
    }
}
