package tv.brid.sdk.player.listeners;

/**
 * Receives the player's events ("pinit", "pload", "play", "pause", "end", "error", ...) with the
 * reference of the player that sent them.
 */
public interface BridPlayerListener {
    void onEvent(String event, String playerReference);
}
