/*
 * Stand-in for Prebid Mobile (org.prebid.mobile), which the registry does not serve: only the members the
 * SDK's PrebidPlayer calls. It answers as an ad service with no demand: the SDK initialises, and every
 * demand request completes with NO_BIDS, so the player falls back to its ad error path.
 */
package org.prebid.mobile.api.data;

public enum InitializationStatus {
    SUCCEEDED, SERVER_STATUS_WARNING, FAILED;

    public String getDescription() {
        return name();
    }
}
