/*
 * Converts between Android values and JSON or text forms: Base64 strings to and from bytes,
 * bitmaps and drawables; argument lists holding HashMap and ArrayList trees to JSONObject and
 * JSONArray; and results to JSON strings handed to a Callback. Caller-supplied JsonDecoder and
 * JsonGenerator objects do the per-element work, while these helpers handle nulls, iteration and
 * nesting. Each create*Callback function wraps a Callback in a ResultCallback that serializes the
 * result before passing it on and forwards errors unchanged.
 */
package bridge

import callbacks.ResultCallback
import app.items.PageableItemList
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * These exact class tokens are what unwrapArg, mapToJsonObject and listToJsonArray compare against
 * to spot nested containers that need converting.
 */
private val mapClass = HashMap::class.java
private val listClass = ArrayList::class.java

fun encodeBase64(bytes: ByteArray?): String? =
    bytes?.let { android.util.Base64.encodeToString(it, android.util.Base64.NO_WRAP) }

/**
 * Accepts plain Base64 or a data URL, for which only the text after the first comma is decoded;
 * for example "data:image/png;base64,XYZ" decodes "XYZ".
 */
fun decodeBase64(value: String?): ByteArray? {
    if (value == null)
        return null

    if (value.startsWith("data:")) {
        // looks like a data url
        return android.util.Base64.decode(value.substringAfter(','), android.util.Base64.NO_WRAP)
    }

    return android.util.Base64.decode(value, android.util.Base64.NO_WRAP)
}

fun encodeBitmap(bitmap: Bitmap?): String? {
    if (bitmap == null)
        return null

    val outputStream = ByteArrayOutputStream()
    // JPEG has no alpha channel, so any transparency is lost in the encoded string.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
    return encodeBase64(outputStream.toByteArray())
}

/**
 * Scales the decoded bitmap by the display density, so a 100x50 image at density 2.0 becomes a
 * 200x100 drawable.
 */
fun decodeDrawable(value: String?, context: Context): BitmapDrawable? {
    if (value == null)
        return null

    val bytes = decodeBase64(value)!!
    var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    val density = context.resources.displayMetrics.density
    val newWidth = (bitmap.width * density).toInt()
    val newHeight = (bitmap.height * density).toInt()
    bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)

    return BitmapDrawable(context.resources, bitmap)
}

fun decodeBitmap(value: String?): Bitmap? {
    if (value == null)
        return null

    val bytes = decodeBase64(value)!!
    val options = BitmapFactory.Options()
    // RGB_565 stores 2 bytes per pixel, which keeps byteCount lower than the default ARGB_8888
    // before the size check below.
    options.inPreferredConfig = Bitmap.Config.RGB_565
    var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)

    // bitmaps above 5000000 bytes are scaled down by the square root of the size ratio
    val shrinkFactor = bitmap.byteCount / 5000000.0
    // For example, 20,000,000 bytes gives 4, so width and height are each halved.
    if (bitmap.byteCount > 5000000)
        // Dividing each side by the square root of the factor divides the pixel count, and so
        // byteCount, by about the factor, which brings the result to roughly 5,000,000 bytes.
        bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width / Math.sqrt(shrinkFactor)).toInt(), (bitmap.height / Math.sqrt(shrinkFactor)).toInt(), false)
    return bitmap
}

fun asArrayList(args: Any): ArrayList<*> =
    args as ArrayList<*>

/**
 * Each element is read with getJSONObject, so every element must be a JSON object; the decoder's
 * outputs, nulls included, keep the array's order.
 */
fun jsonArrayToList(array: JSONArray?, decoder: JsonDecoder): List<*>? {
    if (array == null)
        return null

    val list = ArrayList<Any?>()
    val length = array.length()
    for (i in 0 until length)
        list.add(decoder.decode(array.getJSONObject(i)))

    return list
}

/**
 * The value passed to action may be JSONObject.NULL rather than a Kotlin null.
 */
fun JSONObject.forEachKey(action: (String, Any) -> Unit) {
    for (key in this.keys()) {
        action(key, this.get(key))
    }
}

fun JSONArray.forEachIndexed(action: (Int, Any) -> Unit) {
    // For an empty array the range is 0..-1, which is empty, so action is never called.
    for (index in 0..this.length() - 1) {
        action(index, this.get(index))
    }
}

/**
 * Null entries are skipped, so the array can be shorter than the list; for example [a, null, b]
 * yields two elements.
 */
fun generateJsonArray(list: List<*>?, generator: JsonGenerator): JSONArray? {
    if (list == null)
        return null

    val array = JSONArray()
    for (entry in list)
        if (entry != null)
            array.put(generator.generate(entry))

    return array
}

/**
 * The index must lie within args. Only a top-level HashMap or ArrayList is converted, recursively;
 * any other value is returned as is.
 */
fun unwrapArg(args: ArrayList<*>, index: Int): Any? {
    var value: Any? = args[index]
    // The exact class is compared, so subclasses such as LinkedHashMap pass through unconverted. A
    // null element stays null.
    if (value?.javaClass == mapClass) {
        value = mapToJsonObject(args[index] as java.util.HashMap<*, *>)
    } else if (value?.javaClass == listClass) {
        value = listToJsonArray(args[index] as ArrayList<*>)
    }
    return value
}

/**
 * Every key must be a String, because the cast fails on any other key type.
 */
private fun mapToJsonObject(values: java.util.HashMap<*, *>?): JSONObject? {
    if (values == null)
        return null

    val json = JSONObject()
    val entries = values.entries
    for (entry in entries) {
        val key = entry.key as String
        var value: Any? = entry.value
        if (value?.javaClass == mapClass) {
            value = mapToJsonObject(value as java.util.HashMap<*, *>)
        } else if (value?.javaClass == listClass) {
            value = listToJsonArray(value as ArrayList<*>)
        }
        // A null value is stored as JSON null, since put with null would drop the key.
        json.put(key, value ?: JSONObject.NULL)
    }
    return json
}

private fun listToJsonArray(values: ArrayList<*>?): JSONArray? {
    if (values == null)
        return null

    val json = JSONArray()
    for (i in values.indices) {
        var value: Any?
        if (values[i]?.javaClass == mapClass) {
            value = mapToJsonObject(values[i] as java.util.HashMap<*, *>)
        } else if (values[i]?.javaClass == listClass) {
            value = listToJsonArray(values[i] as ArrayList<*>)
        } else {
            value = values[i]
        }

        json.put(value)
    }
    return json
}

/**
 * Each value is put at its own index, so positions in the result match the input array.
 */
fun arrayToJson(array: Array<Any?>?): JSONArray? {
    if (array == null)
        return null

    val result = JSONArray()
    for ((index, value) in array.withIndex())
        result.put(index, value)
    return result
}

/**
 * Every element must be a String, or the cast throws. Indices arrive in order from 0, so
 * add(index, ...) appends each time.
 */
fun toStringArray(value: JSONArray?): Array<String>? {
    if (value != null) {
        var values = ArrayList<String>()
        value.forEachIndexed { index, arrayValue -> values.add(index, arrayValue as String) }
        return values.toTypedArray<String>()
    }

    return null
}

/**
 * The result is expected to be a PageableItemList, and only its items() are serialized. A null
 * generator or a null result makes onSuccess receive null.
 */
fun createResultCallback(callback: Callback, generator: JsonGenerator?): ResultCallback {
    return object : ResultCallback {
        override fun onResult(result: Any?) {
            val array = generator?.let { generateJsonArray((result as PageableItemList?)?.items(), it) }?.toString()
            callback.onSuccess(array)
        }

        override fun onError(error: String) {
            callback.onError(error)
        }
    }
}

/**
 * The result is expected to be a List; nulls propagate to onSuccess as in createResultCallback.
 */
fun createListCallback(callback: Callback, generator: JsonGenerator?): ResultCallback {
    return object : ResultCallback {
        override fun onResult(result: Any?) {
            callback.onSuccess(generator?.let { generateJsonArray(result as List<*>?, it) }?.toString())
        }

        override fun onError(error: String) {
            callback.onError(error)
        }
    }
}

/**
 * The whole result goes to a single generate call, with no list handling.
 */
fun createCallback(callback: Callback, generator: JsonGenerator?): ResultCallback {
    return object : ResultCallback {
        override fun onResult(result: Any?) {
            callback.onSuccess(generator?.generate(result)?.toString())
        }

        override fun onError(error: String) {
            callback.onError(error)
        }
    }
}
