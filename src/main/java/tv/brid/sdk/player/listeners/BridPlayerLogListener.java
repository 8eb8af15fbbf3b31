package tv.brid.sdk.player.listeners;

/**
 * Receives the player's log lines.
 */
public interface BridPlayerLogListener {
    void onLog(String message);
}
