/*
 * Writes the same core fields as the base builder, plus the event's optional parameters.
 */
package app.events

import http.EventJsonObject
import org.json.JSONObject

/**
 * Adds event properties to a [JSONObject].
 */
class EventJsonBuilder(private val event: StatsEvent) : Function1<EventJsonObject, Unit> {

    override fun invoke(json: EventJsonObject) {
        json.put("name", event.name.printableName)
        json.put("id", event.eventId)
        json.put("sequence", event.sequence)
        json.put("time", event.time.toString())
        json.put("cgid", event.cgid)
        // optionalParams is parsed as JSON text into an object, and a null string passes null.
        json.put("optional-params", event.optionalParams?.let { JSONObject(it) })
    }
}
