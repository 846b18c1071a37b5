package http

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** Writes the stats request body: `"stats":{"clid":…,"events":[…]}`. */
class StatsJsonBuilder(private val context: Context, private val events: List<EventJsonObject>) :
    Function1<EventJsonObject, Unit> {

    override fun invoke(json: EventJsonObject) {
        // put replaces any "stats" value already in json.
        json.put("stats", JSONObject().apply {
            put("clid", context.getOrCreateLocalPrefs().getClientId())
            // Events keep the order of the list; an empty list gives "events":[].
            put("events", JSONArray(events))
        })
    }
}
