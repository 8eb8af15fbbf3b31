/*
 * Loads pictures for player views in two ways. getBitmapFile downloads and decodes a URL directly.
 * The two Glide loaders draw into an ImageView with rounded corners. Both loaders map a
 * placeholderId of 0 to video_placeholder and use that drawable for the loading and error states.
 */
package tv.brid.sdk.player.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import tv.brid.sdk.R
import java.net.URL

class Image {

    /**
     * Opens the stream on the calling thread, so the call blocks until decoding ends. Any
     * exception, including one from a null or malformed url, is printed and returns null.
     */
    fun getBitmapFile(url: String?): Bitmap? =
        try {
            val inputStream = URL(url).openStream()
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
        val drawable =
            if (placeholderId == 0) {
                R.drawable.video_placeholder
            } else {
                placeholderId
            }

        // Only OutOfMemoryError is caught here, so any other throwable from the Glide chain
        // reaches the caller.
        try {
            Glide.with(imageView.context)
                .load(imageUrl)
                .transform(
                    MultiTransformation(CenterCrop(), RoundedCorners(cornerRadius))
                )
                .placeholder(drawable)
                .error(drawable)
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
            // Unlike loadImageInTvList, this binds the request to the view itself and loads the
            // placeholder drawable when imageUrl is null. It also bypasses Glide's memory cache on
            // every call.
            Glide.with(imageView)
                .load(imageUrl ?: drawable)
                .centerCrop()
                .transform(RoundedCorners(cornerRadius))
                .placeholder(drawable)
                .error(drawable)
                .skipMemoryCache(true)
                .into(imageView)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }
}
