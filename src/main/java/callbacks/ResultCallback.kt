package callbacks

/**
 * A plug-in host's result callback: the result object, or the error text.
 */
interface ResultCallback {
    /**
     * The result is untyped and may be null; the receiver casts it.
     */
    fun onResult(result: Any?)
    fun onError(error: String)
}
