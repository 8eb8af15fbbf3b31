package tv.brid.sdk.player.settings;

/**
 * Told the text of the settings row that was clicked.
 */
public interface SettingViewClickedListener {
    void onSettingViewClicked(String value);
}
