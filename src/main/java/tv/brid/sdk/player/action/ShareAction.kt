package tv.brid.sdk.player.action

import android.content.Context
import android.content.Intent
import tv.brid.domain.Video

/**
 * Opens the system share sheet with the video's name and its URL.
 */
class ShareAction(private val context: Context, private val videoVO: Video) : Action {

    override fun perform() {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, videoVO.name)
            putExtra(Intent.EXTRA_TEXT, videoVO.defaultVideoUrl)
        }
        context.startActivity(Intent.createChooser(intent, videoVO.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
