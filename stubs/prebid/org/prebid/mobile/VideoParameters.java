/*
 * Stand-in for Prebid Mobile (org.prebid.mobile), which the registry does not serve: only the members the
 * SDK's PrebidPlayer calls. It answers as an ad service with no demand: the SDK initialises, and every
 * demand request completes with NO_BIDS, so the player falls back to its ad error path.
 */
package org.prebid.mobile;

import java.util.List;

public class VideoParameters {
    private final List<String> mimes;

    public VideoParameters(List<String> mimes) {
        this.mimes = mimes;
    }

    public void setApi(List<Signals.Api> api) {
    }

    public void setMaxBitrate(Integer maxBitrate) {
    }

    public void setMinBitrate(Integer minBitrate) {
    }

    public void setMaxDuration(Integer maxDuration) {
    }

    public void setMinDuration(Integer minDuration) {
    }

    public void setStartDelay(Signals.StartDelay startDelay) {
    }

    public void setPlacement(Signals.Placement placement) {
    }

    public void setPlaybackMethod(List<Signals.PlaybackMethod> playbackMethod) {
    }

    public void setProtocols(List<Signals.Protocols> protocols) {
    }
}
