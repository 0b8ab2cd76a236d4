package bridge

/**
 * The plug-in host's side of a call: JSON text, or the error text.
 */
interface Callback {
    /**
     * The result is JSON text and may be null; errors carry only text.
     */
    fun onSuccess(result: String?)
    fun onError(error: String)
}
