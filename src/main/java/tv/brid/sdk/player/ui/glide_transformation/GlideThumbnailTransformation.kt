package tv.brid.sdk.player.ui.glide_transformation

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Cuts the thumbnail for a position out of a sprite image, by the VTT cue that covers it. Without
 * a cue the whole image is kept.
 */
class GlideThumbnailTransformation(
    private val position: Long,
    private val segments: List<VttParser.VttSegment>?
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val segment = segments?.firstOrNull { position >= it.start && position < it.end } ?: return toTransform
        if (segment.x + segment.width > toTransform.width || segment.y + segment.height > toTransform.height) return toTransform
        return Bitmap.createBitmap(toTransform, segment.x, segment.y, segment.width, segment.height)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ByteBuffer.allocate(8).putLong(position).array())
    }

    override fun equals(other: Any?): Boolean =
        other is GlideThumbnailTransformation && other.position == position && other.segments == segments

    override fun hashCode(): Int = position.hashCode()
}
