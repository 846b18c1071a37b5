package billing.prefs

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Wrapper class for the shared preferences in the SDK.
 */
class QuickBillingPrefs(context: Context) {

    /**
     * Holds the application context weakly so this wrapper never keeps it alive; callers must
     * handle null.
     */
    val contextRef = WeakReference(context.applicationContext)

    init {
        context.getSharedPreferences("quick_billing", Context.MODE_PRIVATE)
    }
}
