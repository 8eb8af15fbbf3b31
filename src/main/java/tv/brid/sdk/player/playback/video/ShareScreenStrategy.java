/*
 * Ends a video by running the share action for the stored video and then restarting playback.
 * create builds a new instance on every call and overwrites the static INSTANCE. The container
 * supplies the ShareAction built for that video.
 */
package tv.brid.sdk.player.playback.video;

import tv.brid.domain.Video;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.BridPlayerImpl;
import tv.brid.sdk.api.SdkContainer;
import tv.brid.sdk.player.action.Action;
import tv.brid.sdk.player.action.ShareAction;
import tv.brid.sdk.player.playback.VideoEndStrategy;

public class ShareScreenStrategy implements VideoEndStrategy {
    private static ShareScreenStrategy INSTANCE;

    private SdkContainer sdkContainer;
    private Video videoVO;

    private ShareScreenStrategy() {
    }

    private ShareScreenStrategy(SdkContainer sdkContainer, Video videoVO) {
        this.sdkContainer = sdkContainer;
        this.videoVO = videoVO;
    }

    public static ShareScreenStrategy create(SdkContainer sdkContainer, Video videoVO) {
        INSTANCE = new ShareScreenStrategy(sdkContainer, videoVO);

        return INSTANCE;
    }

    @Override
    public void onVideoEnded(BridPlayer bridPlayer) {
        // The container builds the share action from the video given at create, so the shared
        // video is fixed at that point.
        Action shareAction = sdkContainer.provide(ShareAction.class, videoVO);
        shareAction.perform();

        // The restart is skipped when no player is passed; when one is passed it must be a
        // BridPlayerImpl, or the cast throws ClassCastException.
        if (bridPlayer != null)
            ((BridPlayerImpl) bridPlayer).getBridPlayerEngine().restart();
    }


}
