package tv.brid.sdk.engine

const val TAG_PLAY_PAUSE = "bbbb"
const val TAG_AD = "aaaa"

/**
 * An ad tag is TAG_AD, a space and the slot index, e.g. preroll is "aaaa 0".
 */
const val TAG_AD_PREROLL = "$TAG_AD 0"
const val TAG_AD_MIDROLL = "$TAG_AD 1"
const val TAG_AD_POSTROLL = "$TAG_AD 2"

/**
 * Both strategies take the engine; only the first call differs.
 */
val playVideoWithoutAdsStrategy: (IBridPlayerEngine) -> Unit = { engine ->
    engine.playCurrentVideo()
}

val playVideoWithAdsStrategy: (IBridPlayerEngine) -> Unit = { engine ->
    engine.playAds()
}
