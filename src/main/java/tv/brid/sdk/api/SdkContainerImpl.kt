/*
 * Supplies the SDK's factory map, keyed by class simple name, so SdkContainer can build analytics,
 * sharing, playback, HLS source and network objects on demand. Lambdas that take an argument cast
 * it to the type they need.
 */
package tv.brid.sdk.api

import android.content.Context
import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import tv.brid.domain.Video
import tv.brid.sdk.AnalyticService
import tv.brid.sdk.Analytics
import tv.brid.sdk.brid_network.network.GetVideo
import tv.brid.sdk.brid_network.network.GetVideoConfig
import tv.brid.sdk.brid_network.network.GetLatest
import tv.brid.sdk.brid_network.network.GetLatestConfig
import tv.brid.sdk.brid_network.network.NetworkModuleContainer
import tv.brid.sdk.brid_network.network.NetworksModule
import tv.brid.sdk.player.action.ShareAction

/**
 * sdk dependencies implementation
 *
 */
class SdkContainerImpl(context: Context): SdkContainer() {

    /**
     * The application context is kept so that long-lived objects such as the player do not hold on
     * to an activity.
     */
    private val mContext = context.applicationContext

    /**
     * There is one network module per container, shared by every AnalyticService built here and
     * also returned for NetworksModule.
     */
    private val moduleContainer = NetworkModuleContainer()

    /**
     * A new map and new lambdas are built on each call, because provide and single call addMap on
     * every lookup.
     */
    @OptIn(UnstableApi::class)
    override fun addMap(): Map<String, (Any?)->Any?> = mapOf(
        Analytics::class.java.simpleName to {
            Analytics()
        },
        ShareAction::class.java.simpleName to {
            // The argument must be a Video, and provide called without an argument passes null, so
            // the cast throws.
            ShareAction(mContext, it as Video)
        },
        ExoPlayer::class.java.simpleName to {
            val mediaSourceFactory = DefaultMediaSourceFactory(mContext)
            val renderersFactory = DefaultRenderersFactory(mContext)
            // Seeking back and forward each move 5000 ms, which is five seconds per step.
            ExoPlayer.Builder(mContext)
                .setMediaSourceFactory(mediaSourceFactory)
                .setSeekBackIncrementMs(5000)
                .setSeekForwardIncrementMs(5000)
                .setRenderersFactory(renderersFactory)
                .build()
        },
        MediaSource::class.java.simpleName to {
            val dataSourceFactory = DefaultHttpDataSource.Factory()
            val factory = HlsMediaSource.Factory(dataSourceFactory)
            // Every URI is treated as HLS, and the argument must be a Uri.
            val url = it as Uri
            factory.createMediaSource(MediaItem.fromUri(url))
        },
        AnalyticService::class.java.simpleName to {
            AnalyticService(moduleContainer)
        },
        NetworksModule::class.java.simpleName to {
            moduleContainer
        },
        GetVideo::class.java.simpleName to {
            GetVideo(it as GetVideoConfig)
        },
        GetLatest::class.java.simpleName to {
            // The argument must be a GetLatestConfig.
            GetLatest(it as GetLatestConfig)
        }
    )
}
