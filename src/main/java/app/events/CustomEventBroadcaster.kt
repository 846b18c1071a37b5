/*
 * Sends a named event to the broadcast receivers registered for the "custom_firebase_event"
 * action, addressing each one by its component.
 */
package app.events

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

internal object CustomEventBroadcaster {

    fun broadcastEvent(context: Context, eventName: String) {
        // Any exception is printed and swallowed, so a failed lookup or send never reaches the
        // caller.
        try {
            val intent = Intent("custom_firebase_event")
            val receivers = context.packageManager.queryBroadcastReceivers(intent, 0)
            val metaDataReceivers = context.packageManager.queryBroadcastReceivers(Intent("custom_firebase_event"), PackageManager.GET_META_DATA)
            if (metaDataReceivers.size > 0) {
                // One intent is reused and its component is replaced for each receiver, so each
                // send is explicit.
                for (receiver in receivers) {
                    val info = receiver.activityInfo
                    val name = ComponentName(info.applicationInfo.packageName, info.name)
                    intent.putExtra("eventName", eventName)
                    intent.component = name
                    context.sendBroadcast(intent)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
