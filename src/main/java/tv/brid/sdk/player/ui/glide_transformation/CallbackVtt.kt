package tv.brid.sdk.player.ui.glide_transformation

/**
 * Told the text of a downloaded VTT file, or why the download failed.
 */
interface CallbackVtt {
    fun onSuccess(content: String)

    fun onError(e: Exception)
}
