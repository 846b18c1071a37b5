/*
 * Writes an event's printable name, id, sequence, time as a decimal string, and cgid into a JSON
 * object, leaving out optional parameters.
 */
package app.events

import http.EventJsonObject

/**
 * Adds core event properties to a [JSONObject].
 */
class EventBaseJsonBuilder(private val event: StatsEvent) : Function1<EventJsonObject, Unit> {

    override fun invoke(json: EventJsonObject) {
        json.put("name", event.name.printableName)
        json.put("id", event.eventId)
        json.put("sequence", event.sequence)
        json.put("time", event.time.toString())
        json.put("cgid", event.cgid)
    }
}
