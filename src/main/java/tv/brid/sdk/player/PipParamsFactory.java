/*
 * Makes a new picture-in-picture params builder; callers must run Android 8.0 or later.
 */
package tv.brid.sdk.player;

import android.app.PictureInPictureParams;

public abstract class PipParamsFactory {
    public static PictureInPictureParams.Builder createBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
