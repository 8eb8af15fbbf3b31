/*
 * Runs the main screen's update check against an upgrade service and exposes the answer through
 * updateLiveData. checkUpdate is the only request here: it sends the package name with the
 * configured app id and key, then posts the returned UpdateInfo, or null when the request fails,
 * so observers must accept null.
 */
package com.movie.retroflix.model

import androidx.lifecycle.MutableLiveData
import com.movie.retroflix.bean.RefreshInfo
import com.movie.retroflix.bean.UpdateInfo
import com.movie.retroflix.net.Parameter
import com.movie.retroflix.net.apiService
import com.bridenix.base.ext.launchRequest
import com.bridenix.base.viewmodel.BaseViewModel
import config.ApiConfig
import data.VideoRepository
import ui.animation.AppUtils

class MainModel : BaseViewModel() {
    private val upgradeUrl = "https://upgrade.example/"
    private val adBaseUrl = "https://adapi.example"
    val repository = VideoRepository()
    val items = mutableListOf<Any>()
    val infoLiveData = MutableLiveData<Any>()
    var updateLiveData = MutableLiveData<UpdateInfo>()
    val detailLiveData = MutableLiveData<Any>()
    var page = 1
    var lastQuery = ""
    val cache = hashMapOf<String, Any>()
    val paramMap = HashMap<String, Any>()
    val refreshInfo = RefreshInfo()
    fun checkUpdate() {
        val parameter = Parameter().setParameter("packageName", AppUtils.getPackageName())
        // The parameters are built once, before the coroutine starts, from the packageName set
        // above plus the ApiConfig id and key.
        val parameters = parameter.createParameters(
            ApiConfig.appId(), ApiConfig.appKey()
        )
        launchRequest(block = {
            apiService(upgradeUrl).checkUpdate(parameters)
        }, success = {
            updateLiveData.postValue(it)
        }, error = { it, _ ->
            updateLiveData.postValue(null)
        })
    }

}
