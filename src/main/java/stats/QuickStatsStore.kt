/*
 * Keeps the stats client's identifiers, request intervals and server-supplied values in the
 * private "quick_stats" SharedPreferences file. The client id is generated once and then reused.
 * Acid and apid fall back to the app manifest's meta-data and throw InitException when still
 * missing or blank. Server values pass through putStat, whose dash-to-underscore key normalization
 * lets config params land on the keys the interval getters read. Writes use apply, except the
 * first-config marker, which uses commit.
 */
package stats

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.pelririx.android.stats.exceptions.InitException
import java.lang.ref.WeakReference
import java.util.UUID

internal class QuickStatsStore(context: Context) {

    private val clientIdKey = "clid"
    private val acidKey = "acid"
    private val apidKey = "apid"
    val installRefererKey = "install_referer"
    val advertisingIdKey = "advertising_id"
    private val cgidKey = "cgid"
    private val configIntervalKey = "config_request_interval"
    private val statsIntervalKey = "stats_request_interval"
    private val defaultInterval = 2
    val latestDauKey = "latest_dau_timestamp"

    // A reference to the context to avoid leaking it
    private val appContextRef = WeakReference(context.applicationContext)

    // Shared preferences used for basic settings
    val prefs: SharedPreferences = context.getSharedPreferences(
        "quick_stats", Context.MODE_PRIVATE
    )

    /**
     * On the first call, creates a random UUID prefixed with "b0-" and stores it. Later calls
     * return the stored id unchanged.
     */
    fun getClientId() =
        prefs.getString(clientIdKey, null) ?: ("b0-${UUID.randomUUID()}").also {
            prefs.edit().putString(clientIdKey, it).apply()
        }

    fun getAcid() : String {
        var acid = prefs.getString(acidKey, null)
        if(acid == null) {
            try {
                // If the application context has already been collected, this is null, the chain
                // yields a null acid, and the method ends in InitException.
                val appContext = appContextRef.get()
                val ai: ApplicationInfo? =
                    appContext?.packageManager?.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
                acid = ai?.metaData?.getString("com.pelririx.android.acid")

            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()

            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            // The lookup result is stored even when null. Putting null removes the key, so a
            // missing manifest entry is looked up again on every later call.
            setAcid(acid)
        }

        // Blank values fail too, including a blank value saved earlier through setAcid.
        if (acid.isNullOrBlank()) throw InitException("Please add acid to manifest or call setAcid()")

        return acid
    }

    // Returns whether a config response has been received, false if never recorded.
    fun isFirstConfigReceived(): Boolean = prefs.getBoolean("first_config_received", false)

    // Records that the first config response has been received.
    fun markFirstConfigReceived() {
        // commit writes synchronously before returning, unlike the apply calls used elsewhere in
        // this class.
        prefs.edit().putBoolean("first_config_received", true).commit()
    }


    fun getStatsRequestInterval(): Int {
        // Returns 2 when no Int is stored under stats_request_interval.
        return prefs.getInt(statsIntervalKey, defaultInterval)
    }

    /**
     * Follows the same lookup, caching and failure rules as getAcid, using the apid meta-data
     * entry instead.
     */
    fun getApid(): String {
        var apid = prefs.getString(apidKey, null)
        if(apid == null) {
            try {
                val appContext = appContextRef.get()
                val ai: ApplicationInfo? =
                    appContext?.packageManager?.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
                apid = ai?.metaData?.getString("com.pelririx.android.apid")

            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()

            } catch (e: NullPointerException) {
                e.printStackTrace()

            }

            setApid(apid)
        }
        if (apid.isNullOrBlank()) throw InitException("Please add apid to manifest or call setApid()")
        return apid

    }

    fun setAcid(acid: String?) {
        prefs.edit().putString(acidKey, acid).apply()
    }

    fun setApid(apid: String?) {
        prefs.edit().putString(apidKey, apid).apply()
    }

    fun setInstallReferer(installReferer: String?) {
        prefs.edit().putString(installRefererKey, installReferer).apply()
    }

    fun setAdvertisingId(advertisingId: String?) {
        prefs.edit().putString(advertisingIdKey, advertisingId).apply()
    }

    // Read the stored cgid string, or "" if not yet set.
    fun getCgid(): String = prefs.getString(cgidKey, "") ?: ""

    fun getConfigRequestInterval(): Int {
        return prefs.getInt(configIntervalKey, defaultInterval)
    }

    fun setLatestDauTimestamp(timeStamp: Long) {
        prefs.edit().putLong(latestDauKey, timeStamp).apply()
    }

    // Persist a stat value, dispatching on its runtime type (Int/String/Long/Boolean); other types are ignored.
    // Keys are normalized so dashes become underscores.
    fun putStat(key: String, value: Any) {
        // For example, a server key "config-request-interval" becomes "config_request_interval",
        // the key that getConfigRequestInterval reads, provided its value is an Int.
        val normalizedKey = key.replace("-", "_")
        when(value) {
            is Int -> prefs.edit().putInt(normalizedKey, value).apply()
            is String -> prefs.edit().putString(normalizedKey, value).apply()
            is Long -> prefs.edit().putLong(normalizedKey, value).apply()
            is Boolean -> prefs.edit().putBoolean(normalizedKey, value).apply()
        }
    }

    fun setCgid(cgidValue: String) = prefs.edit().putString(cgidKey, cgidValue).apply()
}
