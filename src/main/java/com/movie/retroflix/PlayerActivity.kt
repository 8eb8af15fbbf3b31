package com.movie.retroflix

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import app.databinding.PlayerBinding
import app.event.AppLogger
import com.bridenix.base.activity.BaseActivity
import com.bridenix.base.viewmodel.BaseViewModel

class PlayerActivity : BaseActivity<PlayerBinding, BaseViewModel>() {
    companion object {
        /**
         * The stream address travels as the "url" extra.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
    private var player: ExoPlayer? = null

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string rather than null.
        val url = intent.getStringExtra("url") ?: ""
        AppLogger.log("url:$url")
        // 初始化播放器
        val player = ExoPlayer.Builder(this).build()
        binding.playerView.setPlayer(player)
        // 准备媒体源
        val mediaItem = MediaItem.fromUri(Uri.parse(url))
        // Redirects between http and https are followed, and every request sends this fixed
        // User-Agent.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true) // 允许重定向
            .setUserAgent("Mozilla/5.0") // 设置User-Agent
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(mediaItem)
        // 设置媒体并准备播放
        player.setMediaSource(mediaSource)
        player.prepare()
        // Playback starts as soon as enough is buffered.
        player.playWhenReady = true
        // Kept in the field so onStart, onStop and onDestroy can reach it. The local name shadows
        // the field until here.
        this.player = player
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun createBinding(): PlayerBinding {
        return PlayerBinding.inflate(layoutInflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }

    /**
     * Stopping on onStop halts playback while hidden; onStart prepares it again. The player is
     * released only in onDestroy.
     */
    override fun onStop() {
        super.onStop()
        player?.stop()
    }

    override fun onStart() {
        super.onStart()
        player?.prepare()
    }



}
