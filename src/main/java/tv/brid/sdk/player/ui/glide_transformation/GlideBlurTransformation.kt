/*
 * Blurs by shrinking the bitmap to an eighth per side and scaling it back up with filtering, e.g.
 * 1920x1080 to 240x135 and back. The output keeps the input size and ignores outWidth and
 * outHeight. Every instance is equal and shares one cache key, so Glide reuses results.
 */
package tv.brid.sdk.player.ui.glide_transformation

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs a poster by scaling it down to an eighth and back up with filtering.
 */
class GlideBlurTransformation(context: Context) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // maxOf keeps each side at least 1 pixel, which createScaledBitmap requires.
        val small = Bitmap.createScaledBitmap(
            toTransform, maxOf(1, toTransform.width / 8), maxOf(1, toTransform.height / 8), true
        )
        return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is GlideBlurTransformation

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "tv.brid.sdk.player.ui.glide_transformation.GlideBlurTransformation"
    }
}
