package bridge

import org.json.JSONObject

/**
 * Turns one JSON object into the host's value.
 */
fun interface JsonDecoder {
    /**
     * A fun interface, so a Kotlin lambda can stand for it.
     */
    fun decode(json: JSONObject): Any?
}
