package tv.brid.sdk.player.settings;

/**
 * One row of a settings list.
 */
public interface SettingsOption {
    String getDisplayText();

    void performAction();
}
