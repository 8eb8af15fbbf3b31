/*
 * Reads device and app facts through independent static calls to Android's Build fields, secure
 * settings and package manager.
 */
package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bridenix.base.BaseApp;

/**
 * What the request protocol says about the device and the app.
 */
public class DeviceInfoUtil {

    /**
     * Lint flags ANDROID_ID reads as hardware identifiers, and this annotation silences that
     * warning for the method.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's versionName, or "" when it has none.
     */
    public static String getAppVersion() {
        // Any exception on the way, such as an unknown package or a null application instance,
        // ends in the empty string.
        try {
            Context context = BaseApp.Companion.getInstance();
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
