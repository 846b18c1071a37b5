/*
 * Holds one event's name, identifiers, timestamp and optional JSON parameters; only time and
 * optionalParams can be changed after creation.
 */
package app.events

import com.pelririx.android.stats.events.EventNames

/**
 * This class is responsible for encapsulating event properties.
 */
data class StatsEvent(
    @JvmField val sequence: Int, // Used in Database
    @JvmField val name: EventNames,
    @JvmField val eventId: String,
    @JvmField var time: Long,
    @JvmField val cgid: String,
    @JvmField var optionalParams: String?
) {

    /**
     * Builds an event that has no database sequence yet, so sequence defaults to 0.
     */
    constructor(
        name: EventNames,
        eventId: String,
        time: Long,
        cgid: String,
        optionalParams: String?
    ) : this(0, name, eventId, time, cgid, optionalParams)

    /**
     * The text labels sequence as "id", which differs from the eventId field.
     */
    override fun toString(): String =
        "Event(id=$sequence, name=$name, eventId=$eventId, time=$time, cgid=$cgid, optionalParams=$optionalParams)"
}
