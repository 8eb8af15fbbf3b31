/*
 * A key listener that uses back-key presses to close the player's TV settings menu and lets every
 * other key go through.
 */
package tv.brid.sdk.player.ui;

import android.view.KeyEvent;
import android.view.View;

import androidx.media3.common.util.UnstableApi;

import tv.brid.sdk.api.BridPlayerImpl;

/**
 * Closes the TV settings menu when the back key is pressed
 */
@UnstableApi
public class BridTvFocusChangeListener implements View.OnKeyListener {
    BridPlayerImpl bridPlayer;
    UIVisibilityCustomization visibilityCustomization;

    public BridTvFocusChangeListener(BridPlayerImpl bridPlayer,
                                     UIVisibilityCustomization visibilityCustomization) {
        this.bridPlayer = bridPlayer;
        this.visibilityCustomization = visibilityCustomization;
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the down event is handled, so each press closes the menu once; the matching up
        // event returns false and reaches other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            bridPlayer.closeSettingsMenuOnTv();
            return true;
        }
        return false;
    }

}
