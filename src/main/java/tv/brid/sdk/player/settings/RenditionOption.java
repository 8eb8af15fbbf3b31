package tv.brid.sdk.player.settings;

/**
 * One rendition row of the TV settings: its label, its URL and its position in the list.
 */
public class RenditionOption {
    private final String label;
    private final String url;
    private final int position;
    private boolean isChecked;

    public RenditionOption(String label, String url, int position) {
        this.label = label;
        this.url = url;
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
