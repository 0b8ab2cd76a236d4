/*
 * Stand-in for the native liveness core, which ships as a separate binary library. It answers
 * each command (by NativeCommand ordinal) from its input: Init checks the resource bytes, SetLicense
 * always refuses, StartNewSession lays two ovals and a sector count on the frame size it is given,
 * Process walks a session frame by frame from "fit face" through the sectors to completion (dark
 * frames give the low brightness message, and too many of them a timeout), the package commands
 * return what the session collected, and CompareFaces answers match and detect requests through
 * stub.FaceImages. Raw codes: 0 ok, 1 processing, 2 session ready, 5 licence error, 7 failure.
 */
package com.ralnevio.liveness;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.FaceImages;

public final class NativeWrapper {
    /** Read by the bridge to notice the core is present. */
    public static int a = 1;

    private static boolean initialized;
    private static Session session;

    public NativeWrapper() {
    }

    /** The core's answer: a raw code, a JSON response and binary data. */
    public static final class Result {
        public Integer code;
        public String response;
        public byte[] data;

        Result(int code, String response, byte[] data) {
            this.code = code;
            this.response = response;
            this.data = data;
        }
    }

    private static final class Session {
        String transactionId;
        String publicKey = "pk-" + UUID.randomUUID();
        int width;
        int height;
        int sectors;
        int fitFrames;
        int done;
        int darkFrames;
        int frames;
        double minLuma = 255;
        double maxLuma;
        double lumaSum;
        long videoSize;
        byte[] lastFrame;
    }

    public Result Process(Context context, int command, byte[] data, String params) {
        try {
            JSONObject json = params == null ? new JSONObject() : new JSONObject(params);
            switch (command) {
                case 0:
                    return init(data, json);
                case 3:
                    initialized = false;
                    session = null;
                    return new Result(0, "{}", null);
                case 7:
                    boolean noLicense = !json.has("license") || json.optString("license").isEmpty();
                    JSONObject license = new JSONObject().put("status", false).put("errorCode", noLicense ? 1 : 4)
                            .put("message", noLicense ? "No licence given" : "Licence refused: this core accepts no licence");
                    return new Result(5, new JSONObject().put("license", license).toString(), null);
                default:
                    if (!initialized) return new Result(7, "{\"error\":\"Core is not initialized\"}", null);
                    return run(command, data, json);
            }
        } catch (JSONException e) {
            return new Result(7, "{\"error\":\"Bad params\"}", null);
        }
    }

    private static Result init(byte[] data, JSONObject params) {
        initialized = data != null && data.length > 0 && params.optInt("resourceDatSize", -1) == data.length;
        return new Result(initialized ? 0 : 7, "{\"initialized\":" + initialized + "}", null);
    }

    private static Result run(int command, byte[] data, JSONObject params) throws JSONException {
        switch (command) {
            case 1:
                return start(params);
            case 2:
                if (params.optBoolean("abortSession")) {
                    session = null;
                    return new Result(0, "{\"aborted\":true}", null);
                }
                return session == null || data == null ? new Result(7, "{\"error\":\"No session\"}", null) : frame(data, params);
            case 4:
                if (session == null) return new Result(7, "{}", null);
                session.videoSize += data != null ? data.length : 0;
                return new Result(0, "{}", null);
            case 5:
                return session == null ? new Result(7, "{}", null) : new Result(0, "{}", pack(session).getBytes(StandardCharsets.UTF_8));
            case 6:
                return new Result(0, (params.has("images") ? FaceImages.match(params) : FaceImages.detect(params)).toString(), null);
            default:
                return new Result(7, "{\"error\":\"Unknown command\"}", null);
        }
    }

    private static Result start(JSONObject params) throws JSONException {
        JSONObject config = params.optJSONObject("config");
        if (config == null) return new Result(7, "{}", null);
        Session s = new Session();
        s.transactionId = params.optString("transactionId");
        // The core works on the upright frame: frameWidth is the camera frame's height.
        s.width = config.optInt("frameWidth");
        s.height = config.optInt("frameHeight");
        if (s.width <= 0 || s.height <= 0) return new Result(7, "{\"error\":\"No frame size\"}", null);
        s.sectors = Math.max(4, Math.min(s.width, s.height) / 120);
        session = s;
        JSONArray ovals = new JSONArray()
                .put(oval(s, 0.3))
                .put(oval(s, 0.42));
        return new Result(0, new JSONObject().put("ovals", ovals).put("numSectors", s.sectors).put("numSteps", s.sectors + 2).toString(), null);
    }

    private static JSONObject oval(Session s, double size) throws JSONException {
        return new JSONObject().put("axisX", (int) (s.width * size)).put("axisY", (int) (s.height * size * 0.8))
                .put("center", new JSONObject().put("x", s.width / 2).put("y", s.height / 2));
    }

    /** The mean brightness of the frame's luma plane. */
    private static double luma(byte[] frame, int pixels) {
        int n = Math.min(pixels, frame.length);
        long sum = 0;
        for (int i = 0; i < n; i += 16) sum += frame[i] & 0xff;
        return n == 0 ? 0 : sum / (double) ((n + 15) / 16);
    }

    private static Result frame(byte[] data, JSONObject params) throws JSONException {
        Session s = session;
        double luma = luma(data, s.width * s.height);
        s.frames++;
        s.lastFrame = data;
        JSONObject status = new JSONObject().put("publicKey", s.publicKey);
        JSONObject pose = params.optJSONObject("deviceOrientation");
        status.put("debugOutput", new JSONObject().put("cft", false).put("frameResult", new JSONObject()
                .put("faces", new JSONArray().put(new JSONObject().put("orientation", pose != null ? pose : new JSONObject())))));
        int code = 1;
        if (luma < 40) {
            s.darkFrames++;
            status.put("message", 8).put("status", s.darkFrames > 60 ? 1 : 0);
        } else {
            s.darkFrames = 0;
            s.minLuma = Math.min(s.minLuma, luma);
            s.maxLuma = Math.max(s.maxLuma, luma);
            s.lumaSum += luma;
            if (s.fitFrames < 2) {
                s.fitFrames++;
                status.put("message", 1);
            } else {
                s.done++;
                status.put("message", 2);
            }
            status.put("status", 0);
        }
        status.put("readiness", s.done / (double) s.sectors)
                .put("currSector", Math.max(0, s.done - 1))
                .put("targetSector", s.done % s.sectors)
                .put("processingStage", s.done * 2 >= s.sectors ? 1 : 0)
                .put("facePosition", new JSONObject().put("x", s.width / 4).put("y", s.height / 4)
                        .put("width", s.width / 2).put("height", s.height / 2));
        if (s.done >= s.sectors) {
            code = 2;
            status.put("images", new JSONArray().put(FaceImages.encodePng(image(s))));
        }
        return new Result(code, status.toString(), null);
    }

    /** The last frame's luma as a grey picture a quarter of the camera frame's size. */
    private static BufferedImage image(Session s) {
        int w = s.height / 4, h = s.width / 4;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * 4 * s.height + x * 4;
                int v = i < s.lastFrame.length ? s.lastFrame[i] & 0xff : 0;
                image.setRGB(x, y, v << 16 | v << 8 | v);
            }
        }
        return image;
    }

    private static String pack(Session s) {
        try {
            int bright = s.frames - s.darkFrames;
            return new JSONObject().put("transactionId", s.transactionId).put("publicKey", s.publicKey)
                    .put("frames", s.frames).put("sectors", s.sectors).put("sectorsDone", s.done)
                    .put("minLuma", s.minLuma).put("maxLuma", s.maxLuma).put("meanLuma", bright > 0 ? s.lumaSum / bright : 0)
                    .put("videoSize", s.videoSize).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
