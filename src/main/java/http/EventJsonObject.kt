package http

import org.json.JSONObject

/** A JSON object that event and request-body builders write into. */
open class EventJsonObject : JSONObject()
