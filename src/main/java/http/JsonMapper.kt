package http

import android.content.Context
import app.events.EventNameLookup
import app.events.StatsEvent
import app.stats.StatsUtils
import org.json.JSONArray
import org.json.JSONObject

internal fun Context.getOrCreateLocalPrefs() = StatsUtils.getOrCreateLocalPrefs(this)

object JsonMapper {

    // Maps top-level keys only; nested objects and arrays stay JSONObject or JSONArray values.
    fun toMap(json: JSONObject): Map<String, Any> = json.keys().asSequence().associateWith { json.get(it) }

    /** Reads back the events that EventJsonBuilder / EventBaseJsonBuilder wrote. */
    fun parseEvents(array: JSONArray): ArrayList<StatsEvent> {
        val names = EventNameLookup().eventNamesByPrintableName
        val events = ArrayList<StatsEvent>()
        for (i in 0 until array.length()) {
            val json = array.getJSONObject(i)
            // getValue throws for a name with no lookup entry, and a missing required key throws
            // JSONException. time is written as a string and parsed back to Long here.
            events.add(StatsEvent(json.getInt("sequence"), names.getValue(json.getString("name")), json.getString("id"),
                json.getString("time").toLong(), json.getString("cgid"), json.optJSONObject("optional-params")?.toString()))
        }
        return events
    }
}
