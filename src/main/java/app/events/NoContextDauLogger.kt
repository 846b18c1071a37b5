/*
 * Debug-logs, under the observer's tag, that no context was available to send DAU.
 */
package app.events

import android.util.Log
import com.pelririx.android.stats.events.ApplicationObserver

internal class NoContextDauLogger(private val observer: ApplicationObserver) : Function0<Int> {

    override fun invoke(): Int = Log.d(observer.tag, "onStart: no context. Can't send DAU")
}
