package app.result

import android.content.Context
import android.content.Intent

/**
 * 1. 发送需要的数据 createIntent() 需要
 * 2. 封装返回的结果 parseResult() 需要
 * 3. 直接返回一个同步结果 getSynchronousResult() 可选
 *
 */
abstract class ActivityContract {
    /**
     *  Called to create an intent that can be used to start an activity.
     * @param context 参数，activity 本身
     * @param input 参数，需要发送的数据
     */
    abstract fun createIntent(context: Context, input: Any?): Intent

    /**
     * 可选的同步结果，默认返回 null
     * @param context 参数，activity 本身
     * @param input 参数，需要发送的数据
     */
    open fun getSynchronousResult(context: Context, input: Any?): Output<Any>? = null

    /**
     * Convert the result code and data to the result type of this contract.
     * @param resultCode 参数，返回码
     * @param intent 参数，返回的数据
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): Any?

    class Output<T>(val value: T)
}
