package app.event

import java.util.Observable

/**
 * One Observable for the whole app: activities and fragments add themselves as its observers.
 */
class EventBus private constructor() : Observable() {
    companion object {
        private val instance = EventBus()

        fun getInstance(): EventBus {
            return instance
        }
    }
}
