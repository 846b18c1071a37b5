package http

/** When [debug] is on, requests and answers are logged. */
object HttpSettings {
    @JvmField var debug = false
}

/** The same switch under the name the config request uses. */
object StatsSettings {
    var enabled by HttpSettings::debug
}
