package tv.brid.sdk.player.ui.double_tap_layout;

/**
 * Told where the player view was double tapped.
 */
public interface PlayerDoubleTapListener {
    void onDoubleTap(float posX, float posY);
}
