package bridge

import org.json.JSONObject

/**
 * Turns one value into its JSON object.
 */
fun interface JsonGenerator {
    /**
     * Both value and result may be null; a lambda can implement it.
     */
    fun generate(value: Any?): JSONObject?
}
