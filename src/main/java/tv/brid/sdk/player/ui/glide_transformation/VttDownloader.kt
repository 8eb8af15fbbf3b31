/*
 * Downloads a text file over HTTP on the IO dispatcher and reports the body or the failure to the
 * callback on the main dispatcher.
 */
package tv.brid.sdk.player.ui.glide_transformation

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VttDownloader {
    fun downloadVttFile(url: String, callbackVtt: CallbackVtt) {
        // A new scope is built for each call and no reference to it is kept.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                val inputStream = connection.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
                reader.use {
                    // The whole body is read into one UTF-8 string; use closes the reader when the
                    // block exits.
                    val content =  reader.readText()
                    withContext(Dispatchers.Main) {
                        callbackVtt.onSuccess(content)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callbackVtt.onError(e)
                }
            }
        }
    }
}
