package http

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * POSTs a JSON body to [uri] off the calling thread and hands the JSON answer, or an IOException, to the
 * callback.
 */
class HttpRequestBuilder {
    var uri: String = ""
    var useCache: Boolean = false
    private var json: JSONObject = JSONObject()

    fun body(body: JSONObject): HttpRequestBuilder = apply { json = body }

    fun send(callback: ResponseCallback) {
        // The uri and body are captured now, so changing the builder after send does not affect
        // this request.
        val target = uri
        val payload = json.toString()
        // Each send starts its own scope on the IO dispatcher. Both callbacks run on that IO
        // thread, not the caller's.
        CoroutineScope(Dispatchers.IO).launch {
            val answer = try {
                post(target, payload)
            } catch (e: IOException) {
                callback.onError(e)
                return@launch
            }
            callback.onSuccess(answer)
        }
    }

    private fun post(target: String, payload: String): JSONObject {
        if (HttpSettings.debug) Log.d("Http", "POST $target $payload")
        val connection = URL(target).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.useCaches = useCache
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(payload.toByteArray()) }
            val code = connection.responseCode
            // Any status outside 200..299, redirects included, goes to onError.
            if (code !in 200..299) throw IOException("HTTP $code from $target")
            val text = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            if (HttpSettings.debug) Log.d("Http", "answer $text")
            // A body that is not a JSON object is also reported as an IOException.
            return try { JSONObject(text) } catch (e: JSONException) { throw IOException("Not JSON from $target", e) }
        } finally {
            connection.disconnect()
        }
    }
}
