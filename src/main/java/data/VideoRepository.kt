package data

import com.movie.retroflix.bean.VideoInfo
import com.movie.retroflix.net.apiService

/**
 * The category pages and play URLs, from the video service at NetworkApi.BASE_URL.
 */
class VideoRepository {

    /**
     * One page (from 1) of the videos of a menu; null when the service answers no list.
     */
    suspend fun getVideoList(page: Int, menu: String?): List<VideoInfo>? {
        return apiService.videoList(page, menu)?.data
    }

    /**
     * The first play URL the service gives for the video; null when it gives none.
     */
    suspend fun getPlayUrl(id: String): String? {
        return apiService.videoDetail(id)?.data?.playUrl?.firstOrNull()
    }
}
