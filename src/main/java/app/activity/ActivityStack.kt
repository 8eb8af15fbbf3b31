/*
 * Keeps activities in a list ordered by most recent push, newest last; push moves an activity
 * already in the list to the end, and remove drops it.
 */
package app.activity

import android.app.Activity
import java.util.LinkedList

object ActivityStack {

    private val activities = LinkedList<Activity>()

    val instance get() = this

    //如果栈中中如果不包含则添加，如果已经包含了，则判断当前Activity是否是最顶层的Activity，如果不是则重新添加
    //入栈
    fun push(activity: Activity) {
        when {
            // An activity that is already last stays where it is; for example, pushing A onto [A,
            // B] gives [B, A].
            activities.contains(activity) -> if (activities.last != activity) {
                activities.remove(activity)
                activities.add(activity)
            }
            else -> activities.add(activity)
        }
    }

    fun remove(activity: Activity) {
        if (activities.contains(activity)) activities.remove(activity)
    }
}
