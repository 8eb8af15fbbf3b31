package tv.brid.sdk.player.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.annotation.DrawableRes
import bitmap.CenterCropTransform
import bitmap.RoundedCornersTransform
import com.bumptech.glide.Glide
import transform.CombinedTransformation
import tv.brid.sdk.R
import java.net.URL

class Image {

    /**
     * Blocking network read. Any failure, including a null or malformed URL or
     * NetworkOnMainThreadException on the main thread, is logged and yields null.
     */
    fun getBitmapFile(url: String?): Bitmap? =
        try {
            val url = URL(url)
            val inputStream = url.openStream()
            BitmapFactory.decodeStream(inputStream)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    fun loadImageInTvList(
        imageUrl: String?,
        imageView: ImageView,
        cornerRadius: Int,
        @DrawableRes placeholderId: Int
    ) {
        // A placeholder id of 0 means none was given, so video_placeholder is used.
        val drawable =
            if (placeholderId == 0) {
                R.drawable.video_placeholder
            } else {
                placeholderId
            }

        // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; it is only
        // logged.
        try {
            Glide.with(imageView.context)
                .load(imageUrl)
                .o0(
                    CombinedTransformation(CenterCropTransform(), RoundedCornersTransform(cornerRadius))
                )
                .a0(drawable)
                .l(drawable)
                .into(imageView)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    fun loadImageInView(
        imageUrl: String?,
        imageView: ImageView,
        cornerRadius: Int,
        @DrawableRes placeholderId: Int
    ) {

        val drawable =
            if (placeholderId == 0) {
                R.drawable.video_placeholder
            } else {
                placeholderId
            }

        try {
            Glide.with(imageView)
                .load(imageUrl ?: drawable)
                .f()
                .o0(RoundedCornersTransform(cornerRadius))
                .a0(drawable)
                .l(drawable)
                .l0(true)
                .into(imageView)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }
}
