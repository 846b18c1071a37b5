/*
 * StatsUtils is a singleton that holds the shared state of the stats code: a lazily created
 * preference store, a lazily built Room database guarded by a mutex, and request-in-progress flags
 * kept on ResponseParser. The request senders check and set those flags, so a second call only
 * logs while its flag is true; nothing here resets them. The event helpers stamp each StatsEvent
 * with the store's cgid and read, insert or delete events through the database DAO.
 * addDausIfMissing compares the stored last-DAU time with today and records the days that have no
 * DAU. localPrefs must exist before createEvent, sendConfigRequest or addDausIfMissing runs.
 */
package app.stats

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.room.Room
import app.events.CustomEventBroadcaster
import app.events.StatsEvent
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.events.EventNames
import com.pelririx.android.stats.storage.StatsDatabase
import http.ConfigParams
import http.HttpRequestBuilder
import http.HttpSettings
import http.ResponseParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject
import stats.QuickStatsStore
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal object StatsUtils {

    private const val TAG = "StatsUtils"
    @JvmField var configUri = "https://traffic.stats-backend.example/config"

    /**
     * Reading this before getOrCreateLocalPrefs has run throws
     * UninitializedPropertyAccessException; createEvent checks for that and throws its own message
     * instead.
     */
    lateinit var localPrefs: QuickStatsStore
    private var statsDatabase: StatsDatabase? = null
    /**
     * Makes coroutines that call getDatabase at the same time wait in turn, so only one Room
     * instance is built.
     */
    private val databaseMutex = Mutex()

    /**
     * The store is built only on the first call; later calls ignore the context and return the
     * same instance.
     */
    fun getOrCreateLocalPrefs(context: Context) : QuickStatsStore{
        if (!this::localPrefs.isInitialized) {
            localPrefs = QuickStatsStore(context)
        }
        return localPrefs
    }

    fun sendStatsRequest(context: Context) {
        if (ResponseParser.statsRequested) {
            Log.d(TAG, "sendStatsRequest: currently dispatching. Wait until next round")
        } else {
            // The flag is set before the coroutine starts, and this method never clears it.
            ResponseParser.statsRequested = true
            CoroutineScope(Dispatchers.IO).launch {
                StatsGenerator(context).generate()
            }
        }
    }

    fun sendConfigRequest(context: Context, installReferrer: String?, advertisingId: String?) {
        if (ResponseParser.configRequested) {
            Log.d(TAG, "sendConfigRequest: currently dispatching. Wait until next round")
        } else {
            ResponseParser.configRequested = true
            // The marker is written with commit, which saves synchronously, before the broadcast,
            // so the first_config_requested event fires only while the stored marker is false.
            if(!localPrefs.prefs.getBoolean("first_config_requested", false)) {
                localPrefs.prefs.edit().putBoolean("first_config_requested", true).commit()
                CustomEventBroadcaster.broadcastEvent(context, "first_config_requested")
            }
            HttpRequestBuilder().apply {
                uri = configUri
                // HttpSettings is reached statically rather than through the builder, so this
                // write is a shared setting and not a per-request one.
                HttpSettings.debug = false
                useCache = false
                body(ConfigParams(context, installReferrer, advertisingId)).send(ConfigResponseHandler(context))
            }
        }
    }

    fun getDeviceInfo(): String {
        val model = Build.MODEL.trim()
        val manufacturer = Build.MANUFACTURER.trim()
        return "model=$model,manufacturer=$manufacturer"
    }

    fun getAppVersionCode(context: Context): Long {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28 (P); older devices fall back to the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // A missing package gives version code 0 instead of an exception.
            0
        }
    }

    suspend fun loadEvents(context: Context?): ArrayList<StatsEvent> {
        // The DAO result is cast to ArrayList, and the cast throws if the DAO returns another List
        // type.
        return getDatabase(context)!!.statsDao().loadEvents() as ArrayList<StatsEvent>
    }


    fun createEvent(
        eventName : EventNames,
        optionalParams: Map<String, Any>?
    ): StatsEvent {
        if (!this::localPrefs.isInitialized) {
            throw java.lang.Exception("Please initialize QuickStats first by calling Quickstats.initialise()");
        }
        // A null map leaves jsonParams null, and optionalParams on the event then stays null.
        val jsonParams : JSONObject? = optionalParams?.let { JSONObject(optionalParams) }
        val event = StatsEvent(
            eventName,
            UUID.randomUUID().toString(),
            System.currentTimeMillis(),
            localPrefs.getCgid(),
            null
        )

        if(optionalParams != null) {
            event.optionalParams = jsonParams.toString()
        }

        return event
    }

    suspend fun insertEvent(context: Context?, event: StatsEvent) {
        getDatabase(context)!!.statsDao().insertEvents(event)
    }

    suspend fun insertEvents(context: Context?, events : List<StatsEvent>) {
        // The list is spread into the DAO's vararg insert, so all events go in one call.
        getDatabase(context)!!.statsDao().insertEvents(*events.toTypedArray())
    }

    suspend fun deleteEvents(context: Context?, events: ArrayList<StatsEvent>) {
        val eventIds = events.map { it.eventId}
        getDatabase(context)!!.statsDao().deleteEventsWithIds(eventIds)
    }

    /**
     * The context is used only when the first database is built, and a null context at that point
     * throws through !!. After that, the context is ignored.
     */
    suspend fun getDatabase(context: Context?): StatsDatabase? {
        databaseMutex.lock()
        try {
            if (statsDatabase == null) {
                statsDatabase = Room.databaseBuilder(
                    context!!.applicationContext,
                    StatsDatabase::class.java, "quickstats-db"
                ).build()
            }
            return statsDatabase
        } finally {
            // Unlocking in finally keeps a failing Room build from leaving the mutex locked for
            // later callers.
            databaseMutex.unlock()
        }
    }

    @Throws(Exception::class)
    fun addDausIfMissing(context: Context) {
        // Calendar days passed since the last stored DAU; 1 when none was stored yet
        val dayCount = run {
            // -1 means that no DAU time has been stored yet.
            val lastCheck = localPrefs.prefs.getLong(localPrefs.latestDauKey, -1)
            if (lastCheck == -1L) return@run 1
            val from = Date(lastCheck)
            val to = Date(System.currentTimeMillis())
            val ret: MutableList<Date> = ArrayList()
            val cal1 = GregorianCalendar()
            cal1.time = from
            // Every field is cleared down to midnight, local time, so the loop counts whole
            // calendar days and not 24-hour spans.
            cal1[GregorianCalendar.HOUR] = 0
            cal1[GregorianCalendar.HOUR_OF_DAY] = 0
            cal1[GregorianCalendar.MINUTE] = 0
            cal1[GregorianCalendar.SECOND] = 0
            cal1[GregorianCalendar.MILLISECOND] = 0
            val cal2 = GregorianCalendar()
            cal2.time = to
            cal2[GregorianCalendar.HOUR] = 0
            cal2[GregorianCalendar.HOUR_OF_DAY] = 0
            cal2[GregorianCalendar.MINUTE] = 0
            cal2[GregorianCalendar.SECOND] = 0
            cal2[GregorianCalendar.MILLISECOND] = 0
            // For example, a last DAU at 23:00 on day 1 and a current time of 01:00 on day 3 add
            // day 1 and day 2, so the count is 2. A stored time on today or a later day gives 0.
            while (cal1.before(cal2)) {
                ret.add(cal1.time)
                cal1.add(Calendar.DATE, 1)
            }
            ret.size
        }


        // For example, a count of 3 gives one real DAU stamped now and two synthetic DAUs stamped
        // one day and two days earlier.
        if (dayCount >= 2) {
            localPrefs.setLatestDauTimestamp(System.currentTimeMillis())
            Log.d(TAG, "addDausIfMissing: adding 1 DAU for today + synthetic DAU(s)")
            val dauList = mutableListOf(createEvent(EventNames.DAU, mapOf("synthetic" to false)))
            val daysMissing = dayCount - 1
            Log.d(TAG, "adding $daysMissing synthetic DAUs")
            for (i in 1..daysMissing) {
                // Each fill is back-dated from the real event's time in steps of 86,400,000 ms.
                val eventTime = dauList[0].time - i.toDuration(DurationUnit.DAYS).inWholeMilliseconds
                val optionalParams = mapOf("synthetic" to true)
                val daufill = createEvent(EventNames.DAU, optionalParams)
                daufill.time = eventTime
                dauList.add(daufill)
            }
            // These events are stored directly through StatsEventsSaver on the IO dispatcher, not
            // through PelririxStats.dispatchEvent.
            CoroutineScope(Dispatchers.IO).launch {
                StatsEventsSaver(context, dauList)()
            }
        } else if (dayCount == 1) {
            localPrefs.setLatestDauTimestamp(System.currentTimeMillis())
            Log.d(TAG, "addDausIfMissing: adding 1 DAU as synthetic = false")
            PelririxStats.dispatchEvent(context, EventNames.DAU, mapOf("synthetic" to false))
        } else {
            Log.d(TAG, "addDausIfMissing: no DAUs missing")
        }
    }
}
