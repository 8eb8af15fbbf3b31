/*
 * Stand-in for Prebid Mobile (org.prebid.mobile), which the registry does not serve: only the members the
 * SDK's PrebidPlayer calls. It answers as an ad service with no demand: the SDK initialises, and every
 * demand request completes with NO_BIDS, so the player falls back to its ad error path.
 */
package org.prebid.mobile;

import org.prebid.mobile.api.data.BidInfo;

public class InStreamVideoAdUnit {
    private final String configId;

    public InStreamVideoAdUnit(String configId, int width, int height) {
        this.configId = configId;
    }

    public void setVideoParameters(VideoParameters parameters) {
    }

    public void fetchDemand(OnFetchDemandResult listener) {
        listener.onComplete(new BidInfo(ResultCode.NO_BIDS, null));
    }
}
