/*
 * Tests the JsonUtilsKt helpers that convert between a plugin host's values and the library's
 * types. These cover base64 and bitmap coding, turning host maps and lists into JSON, and wrapping
 * library callbacks so results arrive as JSON strings. A shared Callback records the latest
 * success and error strings. A shared generator maps any value to an object holding its string
 * form, so expected JSON can be written out literally.
 */
package bridge;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.items.PageableItemList;
import callbacks.ResultCallback;
import testing.Helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    private String success;
    private String error;
    /**
     * Keeps only the latest success and error text; tests assert against these right after each
     * conversion.
     */
    private final Callback callback = new Callback() {
        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    };
    /**
     * Maps any value, null included, to {"value": String.valueOf(value)}; a JSONException is
     * turned into a test failure.
     */
    private final JsonGenerator generator = value -> {
        try {
            return new JSONObject().put("value", String.valueOf(value));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    };

    @Test
    public void convertsWhatAPluginHostPasses() throws Exception {
        assertEquals("aGk=", JsonUtilsKt.encodeBase64("hi".getBytes()));
        // A data-URI prefix is stripped before decoding, so the result matches decoding the bare
        // base64 text.
        assertEquals("hi", new String(JsonUtilsKt.decodeBase64("data:text/plain;base64,aGk=")));
        Bitmap bitmap = JsonUtilsKt.decodeBitmap(Helpers.face(0));
        assertEquals(120, bitmap.getWidth());
        assertEquals(120, JsonUtilsKt.decodeBitmap(JsonUtilsKt.encodeBitmap(bitmap)).getWidth());
        BitmapDrawable drawable = JsonUtilsKt.decodeDrawable(Helpers.face(0), RuntimeEnvironment.getApplication());
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // decodeDrawable scales by screen density: a 120 pixel face becomes (int)(120 * density)
        // pixels wide.
        assertEquals((int) (120 * density), drawable.getBitmap().getWidth());

        HashMap<String, Object> map = new HashMap<>();
        // Nested maps and lists are converted recursively, and both the null list entry and the
        // null map value must remain as JSON nulls rather than be dropped.
        map.put("list", new ArrayList<>(Arrays.asList(1, new HashMap<>(java.util.Map.of("k", "v")), null)));
        map.put("none", null);
        ArrayList<Object> args = new ArrayList<>(Arrays.asList(map, "plain", null));
        JSONObject json = (JSONObject) JsonUtilsKt.unwrapArg(args, 0);
        assertEquals("v", json.getJSONArray("list").getJSONObject(1).getString("k"));
        assertTrue(json.getJSONArray("list").isNull(2));
        assertTrue(json.has("none") && json.isNull("none"));
        // Non-map arguments are returned unchanged, and a null argument gives null.
        assertEquals("plain", JsonUtilsKt.unwrapArg(args, 1));
        assertNull(JsonUtilsKt.unwrapArg(args, 2));
        assertArrayEquals(new String[]{"a", "b"}, JsonUtilsKt.toStringArray(new JSONArray("[\"a\",\"b\"]")));
        assertEquals("[1,null]", JsonUtilsKt.arrayToJson(new Object[]{1, null}).toString());
        // Each array element goes through the given decoder, so [{"a":1}] becomes [1].
        List<?> decoded = JsonUtilsKt.jsonArrayToList(new JSONArray("[{\"a\":1}]"), o -> o.optInt("a"));
        assertEquals(List.of(1), decoded);
        // The null item is skipped, so two inputs give a single element even though the generator
        // could map null.
        assertEquals(1, JsonUtilsKt.generateJsonArray(Arrays.asList("x", null), generator).length());
    }

    @Test
    public void shrinksLargeBitmaps() {
        java.awt.image.BufferedImage big = new java.awt.image.BufferedImage(2000, 2000, java.awt.image.BufferedImage.TYPE_INT_RGB);
        Bitmap bitmap = JsonUtilsKt.decodeBitmap(stub.FaceImages.encodePng(big));
        // A 2000 by 2000 image is decoded at a reduced width of 1581 pixels instead of at full
        // size.
        assertEquals(1581, bitmap.getWidth());
    }

    @Test
    public void callbacksDeliverJsonOrTheError() {
        PageableItemList page = new PageableItemList();
        page.setItems(new ArrayList<>(List.of("p")));
        ResultCallback paged = JsonUtilsKt.createResultCallback(callback, generator);
        // A paged result is serialised as the JSON array of its items, not as a page object.
        paged.onResult(page);
        assertEquals("[{\"value\":\"p\"}]", success);
        JsonUtilsKt.createListCallback(callback, generator).onResult(List.of("l"));
        assertEquals("[{\"value\":\"l\"}]", success);
        JsonUtilsKt.createCallback(callback, generator).onResult("one");
        assertEquals("{\"value\":\"one\"}", success);
        // Without a generator, onSuccess is still called, but with null, which overwrites the
        // previous string.
        JsonUtilsKt.createCallback(callback, null).onResult("one");
        assertNull(success);
        // Errors reach onError with their text unchanged.
        paged.onError("failed");
        assertEquals("failed", error);
    }

    @Test
    public void rejectsWhatItCannotConvert() throws Exception {
        try {
            // An element that is not an object makes jsonArrayToList throw JSONException.
            JsonUtilsKt.jsonArrayToList(new JSONArray("[1]"), o -> o);
            fail();
        } catch (JSONException expected) {
        }
        // Map keys must be strings; an Integer key ends in a ClassCastException.
        HashMap<Object, Object> badKey = new HashMap<>();
        badKey.put(1, "v");
        try {
            JsonUtilsKt.unwrapArg(new ArrayList<>(List.of(badKey)), 0);
            fail();
        } catch (ClassCastException expected) {
        }
    }
}
