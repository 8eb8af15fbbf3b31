/*
 * Stand-in for Prebid Mobile (org.prebid.mobile), which the registry does not serve: only the members the
 * SDK's PrebidPlayer calls. It answers as an ad service with no demand: the SDK initialises, and every
 * demand request completes with NO_BIDS, so the player falls back to its ad error path.
 */
package org.prebid.mobile;

public class Signals {
    public static class Api {
        public static final Api VPAID_1 = new Api(1);
        public static final Api VPAID_2 = new Api(2);
        public static final Api MRAID_1 = new Api(3);
        public static final Api ORMMA = new Api(4);
        public static final Api MRAID_2 = new Api(5);
        public static final Api MRAID_3 = new Api(6);
        private final int value;

        public Api(int value) {
            this.value = value;
        }
    }

    public static class Placement {
        public static final Placement InStream = new Placement(1);
        private final int value;

        public Placement(int value) {
            this.value = value;
        }
    }

    public static class PlaybackMethod {
        public static final PlaybackMethod AutoPlaySoundOn = new PlaybackMethod(1);
        private final int value;

        public PlaybackMethod(int value) {
            this.value = value;
        }
    }

    public static class Protocols {
        public static final Protocols VAST_1_0 = new Protocols(1);
        public static final Protocols VAST_2_0 = new Protocols(2);
        public static final Protocols VAST_3_0 = new Protocols(3);
        public static final Protocols VAST_1_0_WRAPPER = new Protocols(4);
        public static final Protocols VAST_3_0_WRAPPER = new Protocols(6);
        public static final Protocols VAST_4_0 = new Protocols(7);
        public static final Protocols VAST_4_0_WRAPPER = new Protocols(8);
        private final int value;

        public Protocols(int value) {
            this.value = value;
        }
    }

    public static class StartDelay {
        private final int value;

        public StartDelay(int value) {
            this.value = value;
        }
    }
}
