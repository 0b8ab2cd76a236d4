/*
 * Stand-in face analysis shared by the core stand-in (NativeWrapper) and the face service
 * stand-in (FaceService). It is no face detector: the "face" of an image is the box of pixels that
 * differ from its top-left corner colour, and two faces are alike as far as their 16x16 grey
 * thumbnails correlate. Everything it answers is computed from the images it is given.
 */
package stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FaceImages {
    /** Detection status of an image that does not decode: the image is empty. */
    static final int IMAGE_EMPTY = 1;
    /** Detection status of an image with no face. */
    static final int FACE_NOT_DETECTED = 2;

    private FaceImages() {
    }

    /** Decodes a base64 PNG or JPEG; null when it is not one. */
    public static BufferedImage decode(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    public static String encodePng(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().withoutPadding().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int grey(int rgb) {
        return (((rgb >> 16) & 0xff) * 30 + ((rgb >> 8) & 0xff) * 59 + (rgb & 0xff) * 11) / 100;
    }

    /** [x, y, width, height] of the pixels unlike the top-left corner; null for a plain image. */
    public static int[] faceBox(BufferedImage image) {
        int background = grey(image.getRGB(0, 0));
        int left = image.getWidth(), top = image.getHeight(), right = -1, bottom = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (Math.abs(grey(image.getRGB(x, y)) - background) > 40) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return right < 0 ? null : new int[]{left, top, right - left + 1, bottom - top + 1};
    }

    /** Eyes, nose and mouth corners at the usual places of the box. */
    static JSONArray landmarks(int[] box) throws JSONException {
        double[][] at = {{0.3, 0.35}, {0.7, 0.35}, {0.5, 0.55}, {0.35, 0.75}, {0.65, 0.75}};
        JSONArray points = new JSONArray();
        for (double[] p : at) {
            points.put(new JSONArray().put((int) (box[0] + p[0] * box[2])).put((int) (box[1] + p[1] * box[3])));
        }
        return points;
    }

    static JSONArray roi(int[] box) {
        return new JSONArray().put(box[0]).put(box[1]).put(box[2]).put(box[3]);
    }

    private static double[] thumbnail(BufferedImage image, int[] box) {
        double[] values = new double[256];
        for (int i = 0; i < 256; i++) {
            values[i] = grey(image.getRGB(box[0] + (i % 16) * box[2] / 16, box[1] + (i / 16) * box[3] / 16));
        }
        return values;
    }

    /** How alike two faces are, from 0 to 1: the correlation of their thumbnails. */
    public static double similarity(BufferedImage a, int[] boxA, BufferedImage b, int[] boxB) {
        double[] x = thumbnail(a, boxA), y = thumbnail(b, boxB);
        double mx = 0, my = 0;
        for (int i = 0; i < 256; i++) {
            mx += x[i] / 256;
            my += y[i] / 256;
        }
        double sxy = 0, sxx = 0, syy = 0;
        for (int i = 0; i < 256; i++) {
            sxy += (x[i] - mx) * (y[i] - my);
            sxx += (x[i] - mx) * (x[i] - mx);
            syy += (y[i] - my) * (y[i] - my);
        }
        if (sxx == 0 || syy == 0) return sxx == syy && mx == my ? 1 : 0;
        return Math.max(0, sxy / Math.sqrt(sxx * syy));
    }

    /** Answers a detect request: the face of its "image", or the status why there is none. */
    public static JSONObject detect(JSONObject request) throws JSONException {
        BufferedImage image = decode(request.optString("image"));
        if (image == null) return new JSONObject().put("code", IMAGE_EMPTY);
        int[] box = faceBox(image);
        if (box == null) return new JSONObject().put("code", FACE_NOT_DETECTED);
        JSONObject face = new JSONObject().put("roi", roi(box)).put("landmarks", landmarks(box));
        return new JSONObject().put("code", 0).put("detections", new JSONArray().put(face)).put("tag", request.optString("tag"));
    }

    /** Answers a match request: a detection per image and a comparison per pair of images. */
    public static JSONObject match(JSONObject request) throws JSONException {
        JSONArray images = request.optJSONArray("images");
        if (images == null || images.length() == 0) return new JSONObject().put("code", IMAGE_EMPTY);
        int n = images.length();
        BufferedImage[] decoded = new BufferedImage[n];
        int[][] boxes = new int[n][];
        int[] status = new int[n];
        int[] index = new int[n];
        JSONArray detections = new JSONArray();
        for (int i = 0; i < n; i++) {
            JSONObject item = images.getJSONObject(i);
            index[i] = item.optInt("index", i);
            decoded[i] = decode(item.optString("data"));
            boxes[i] = decoded[i] == null ? null : faceBox(decoded[i]);
            status[i] = decoded[i] == null ? IMAGE_EMPTY : boxes[i] == null ? FACE_NOT_DETECTED : 0;
            JSONObject detection = new JSONObject().put("imageIndex", index[i]).put("status", status[i]);
            if (status[i] == 0) {
                detection.put("faces", new JSONArray().put(new JSONObject().put("faceIndex", 0).put("rotationAngle", 0.0)
                        .put("roi", roi(boxes[i])).put("landmarks", landmarks(boxes[i]))));
            }
            detections.put(detection);
        }
        JSONArray results = new JSONArray();
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                JSONObject pair = new JSONObject().put("firstIndex", index[i]).put("firstFaceIndex", 0)
                        .put("secondIndex", index[j]).put("secondFaceIndex", 0);
                if (status[i] != 0 || status[j] != 0) {
                    pair.put("errorCode", status[i] != 0 ? status[i] : status[j]).put("errorMsg", "No face to compare");
                } else {
                    double similarity = similarity(decoded[i], boxes[i], decoded[j], boxes[j]);
                    pair.put("similarity", similarity).put("score", similarity);
                }
                results.put(pair);
            }
        }
        return new JSONObject().put("code", 0).put("detections", detections).put("results", results);
    }
}
