/*
 * Stand-in for Prebid Mobile (org.prebid.mobile), which the registry does not serve: only the members the
 * SDK's PrebidPlayer calls. It answers as an ad service with no demand: the SDK initialises, and every
 * demand request completes with NO_BIDS, so the player falls back to its ad error path.
 */
package org.prebid.mobile;

import java.util.HashSet;
import java.util.Map;

public class Util {
    /**
     * The stand-in has no ad server: no bid ever reaches this.
     */
    public static String generateInstreamUriForGam(String adUnit, HashSet<AdSize> sizes, Map<String, String> prebidKeywords) {
        throw new UnsupportedOperationException("no Prebid demand in the stand-in");
    }
}
