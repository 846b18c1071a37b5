/*
 * Maps each EventNames constant's printable name back to its constant; on a duplicate name, the
 * later constant wins.
 */
package app.events

import com.pelririx.android.stats.events.EventNames

class EventNameLookup {

    val eventNamesByPrintableName: Map<String, EventNames> =
        EventNames.values().associateBy { it.printableName }
}
