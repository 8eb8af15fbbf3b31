/*
 * Loads the list of movie sources and posts it to movieListLiveData, with a busy flag that drops
 * calls while a load is running. queryList runs a flow on the IO dispatcher that asks a remote
 * endpoint for JSON keyed by the device's system language and country. It falls back to the
 * bundled json.txt asset when the response is unsuccessful or the call throws. The text is read
 * line by line, trimmed and joined, then parsed with Gson into VideoData. retry(2) allows up to
 * three attempts in total; if all fail, an empty list is posted, and in both cases the loading
 * flags are cleared.
 */
package com.movie.retroflix.model

import android.content.res.Resources
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.AppLogger
import com.google.gson.Gson
import com.movie.retroflix.base.MyApp
import com.movie.retroflix.bean.MovieSource
import com.movie.retroflix.bean.VideoData
import com.movie.retroflix.net.apiService
import com.bridenix.base.viewmodel.BaseViewModel
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch

class MovieModel : BaseViewModel() {

    val movieListLiveData = MutableLiveData<List<MovieSource>>()
    val loadingLiveData = MutableLiveData<Boolean>()

    private var loading = false

    fun queryList() {
        if (loading) return
        loading = true
        loadingEvent.postValue(true)
        viewModelScope.launch {
            flow {
                var inputStream: InputStream?
                val br: BufferedReader
                val isr: InputStreamReader
                val result = StringBuilder()//读取的文件数据
                var lineString: String?
                try {
                    //当前地区code
                    val country =
                        Resources.getSystem().configuration.locales.get(0).country
                    val language =
                        Resources.getSystem().configuration.locales.get(0).language //当前语言

                    // execute() blocks the calling thread, which is acceptable here because flowOn
                    // runs this block on Dispatchers.IO.
                    val response = apiService("http://clip.example/").movieExplainData(language, country, "Google").execute()
                    if (response.isSuccessful) {
                        Log.e("TAB:", "api true")// for show the log
                        inputStream = response.body()?.byteStream()
                    } else {
                        Log.e("TAB:", "api false")// for  show the log
                        inputStream = MyApp.instance?.applicationContext?.assets?.open("json.txt")

                    }
                } catch (e: Exception) {

                    AppLogger.log(e.message)
                    Log.e("TAB:", e.message.toString())// for show the log
                    inputStream = MyApp.instance?.applicationContext?.assets?.open("json.txt")
                }

                isr = InputStreamReader(inputStream!!)
                br = BufferedReader(isr)
                // Each line is trimmed and appended with no separator, so Gson receives the JSON
                // without newlines or indentation.
                while (br.readLine().also { lineString = it } != null) {
                    result.append(lineString?.trim())
                }
                inputStream?.close()
                isr.close()
                br.close()


                val gson = Gson()
                val videoData =
                    gson.fromJson(result.toString(), VideoData::class.java)
                emit(videoData.movieSourceList)
            }.retry(2).flowOn(Dispatchers.IO)
                .catch {
                    AppLogger.log(it.message)
                    movieListLiveData.postValue(arrayListOf())
                    loading = false
                    loadingEvent.postValue(false)
                }.collect {
                    loading = false
                    loadingEvent.postValue(false)
                    movieListLiveData.postValue(it)
                }
        }
    }

}
