package app.result

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * 直接用传入的 intent 启动，结果封装为 ActivityResult
 *
 */
class IntentPassthroughContract : ActivityContract() {

    companion object {}

    /**
     * input must be an Intent, otherwise the cast throws ClassCastException.
     */
    override fun createIntent(context: Context, input: Any?): Intent = passIntent(context, input as Intent)

    /**
     * 传递的数据
     *
     * @param context activity 本身
     * @param input 发送的 intent
     * @return intent
     */
    fun passIntent(context: Context, input: Intent): Intent {
        return input
    }

    /**
     * The result code and data are wrapped unchanged.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) = ActivityResult(resultCode, intent)
}
