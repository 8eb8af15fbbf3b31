package tv.brid.sdk.player.ui;

/**
 * The focus drawable the skin sets for the TV buttons; 0 while none is set.
 */
public class CustomColor {
    private static CustomColor instance;
    private int color;

    private CustomColor() {
    }

    public static CustomColor getInstance() {
        if (instance == null) {
            instance = new CustomColor();
        }
        return instance;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
