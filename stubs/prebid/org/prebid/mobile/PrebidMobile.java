/*
 * Stand-in for Prebid Mobile (org.prebid.mobile), which the registry does not serve: only the members the
 * SDK's PrebidPlayer calls. It answers as an ad service with no demand: the SDK initialises, and every
 * demand request completes with NO_BIDS, so the player falls back to its ad error path.
 */
package org.prebid.mobile;

import android.content.Context;

import org.prebid.mobile.rendering.listeners.SdkInitializationListener;
import org.prebid.mobile.api.data.InitializationStatus;

public class PrebidMobile {
    public enum LogLevel { DEBUG }

    private static boolean initialized = false;

    public static void setLogLevel(LogLevel logLevel) {
    }

    public static void setPrebidServerAccountId(String accountId) {
    }

    public static void setPrebidServerHost(Host host) {
    }

    public static void setIncludeBidderKeysFlag(boolean include) {
    }

    public static void setIncludeWinnersFlag(boolean include) {
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) listener.onInitializationComplete(InitializationStatus.SUCCEEDED);
    }
}
