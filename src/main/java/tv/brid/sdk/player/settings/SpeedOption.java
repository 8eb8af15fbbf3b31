/*
 * A single playback speed option that carries its row position in the list and a checked flag.
 */
package tv.brid.sdk.player.settings;

public class SpeedOption implements SettingsOption {
    private final float speed;
    /**
     * Defaults to false and changes only through setChecked.
     */
    private boolean isChecked;
    private final int positionInRv;

    public SpeedOption(float speed, int position) {
        this.speed = speed;
        this.positionInRv = position;
    }

    @Override
    public String getDisplayText() {
        // Exact equality is safe because speeds are built from multiples of 0.25. For example, 1.0
        // shows "Normal", 1.5 shows "1.5x" and 0.25 shows "0.25x".
        if (speed == 1.0f) {
            return "Normal";
        } else {
            return speed + "x";
        }
    }

    @Override
    public void performAction() {
    }

    /**
     * The row index given at construction, which getPositionByPlaybackSpeed returns for a matching
     * speed.
     */
    public int getPosition() {
        return this.positionInRv;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
