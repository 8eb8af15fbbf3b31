/*
 * Pages through a video list for one remembered menu and fetches play URLs for single videos,
 * posting results through LiveData. A busy flag drops calls while a page request is running, and
 * page advances only on success, so a failed page is requested again on the next call.
 */
package com.movie.retroflix.model

import androidx.lifecycle.MutableLiveData
import com.movie.retroflix.bean.VideoInfo
import com.bridenix.base.ext.launchRequestOther
import com.bridenix.base.viewmodel.BaseViewModel
import data.VideoRepository

class ListModel : BaseViewModel() {
    private val repository = VideoRepository()
    val loadingState = MutableLiveData<List<VideoInfo>>()
    val videoLiveData = MutableLiveData<VideoInfo>()
    private var menu: String? = null
    private var loading = false
    var page = 1
    fun queryList(menu: String?) {
        // Only the first non-empty menu is remembered; every page asks for it
        if (this.menu.isNullOrEmpty() && !menu.isNullOrEmpty()) {
            this.menu = menu
        }
        if (loading) return
        loading = true
        loadingEvent.postValue(true)
        launchRequestOther(block = {
            repository.getVideoList(page, this.menu)
        }, success = {
            loadingEvent.postValue(false)
            loading = false
            ++page
            loadingState.postValue(it)
        }, error = { it, _ ->
            loading = false
            loadingEvent.postValue(false)
        })
    }

    /**
     * Adds the fetched URL to the given object's own playUrl list and reposts that same object; a
     * failed request posts nothing.
     */
    fun queryPlayUrl(info: VideoInfo) {
        launchRequestOther(block = {
            repository.getPlayUrl(info.id)
        }, success = {
            info.playUrl.add(it)
            videoLiveData.postValue(info)
        }, error = { it, code ->
        })
    }
}
