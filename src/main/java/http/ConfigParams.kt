package http

import android.content.Context

/** Body of the config request: the client id, the install referrer (COId) and the advertising id (PSId). */
class ConfigParams(context: Context, installReferrer: String?, advertisingId: String?) : EventJsonObject() {
    /**
     * org.json drops a key put with a null value, so a missing referrer or ad id leaves COId or
     * PSId out of the body.
     */
    init {
        put("clid", context.getOrCreateLocalPrefs().getClientId())
        put("COId", installReferrer)
        put("PSId", advertisingId)
    }
}
