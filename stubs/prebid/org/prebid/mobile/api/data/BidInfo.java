/*
 * Stand-in for Prebid Mobile (org.prebid.mobile), which the registry does not serve: only the members the
 * SDK's PrebidPlayer calls. It answers as an ad service with no demand: the SDK initialises, and every
 * demand request completes with NO_BIDS, so the player falls back to its ad error path.
 */
package org.prebid.mobile.api.data;

import java.util.Map;

import org.prebid.mobile.ResultCode;

public class BidInfo {
    private final ResultCode resultCode;
    private final Map<String, String> targetingKeywords;

    public BidInfo(ResultCode resultCode, Map<String, String> targetingKeywords) {
        this.resultCode = resultCode;
        this.targetingKeywords = targetingKeywords;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public Map<String, String> getTargetingKeywords() {
        return targetingKeywords;
    }
}
