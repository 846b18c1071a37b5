package http

/** When [debug] is on, requests and answers are logged. */
object HttpSettings {
    @JvmField var debug = false
}
