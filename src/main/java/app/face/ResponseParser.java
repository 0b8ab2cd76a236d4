/*
 * Builds a MatchFacesResponse from the HTTP result of a match-faces call. The same body is parsed
 * twice. First, its detections array becomes one ImageResult per detection, with faces, landmarks,
 * boxes and optional crops. Then its results array becomes MatchResults that point back at those
 * faces by image and face index, which is why detections must be parsed first. Finally, a
 * transport error, if any, becomes a request-level ResultError, and everything is assembled with
 * the request's tag. Malformed JSON at either stage yields an empty list instead of an exception.
 */
package app.face;

import enums.ErrorCode;
import app.errors.ErrorMessage;
import app.errors.ResultError;
import app.images.MatchFacesImage;
import app.results.FaceRef;
import app.results.FaceRefBuilder;
import app.results.FaceResult;
import app.results.FaceResultBuilder;
import app.results.ImageResult;
import app.results.ImageResultBuilder;
import app.results.MatchResult;
import app.results.MatchResultBuilder;
import app.results.MatchFacesResponse;
import app.results.ProcessingResultBuilder;
import app.requests.MatchFacesRequest;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class ResponseParser {

    /**
     * Maps core numeric codes to SDK error codes: 1, 2, 3, 4, 6 and 10 have dedicated values,
     * while codes that are not listed, such as 5 or 7, become PROCESSING_FAILED.
     */
    static ErrorCode mapErrorCode(int errorCode) {
        switch (errorCode) {
            case 0:
                throw new NullPointerException();
            case 1:
                return ErrorCode.IMAGE_EMPTY;
            case 2:
                return ErrorCode.FACE_NOT_DETECTED;
            case 3:
                return ErrorCode.LANDMARKS_NOT_DETECTED;
            case 4:
                return ErrorCode.FACE_ALIGNER_FAILED;
            case 6:
                return ErrorCode.NO_LICENSE;
            case 10:
                return ErrorCode.IMAGES_COUNT_LIMIT_EXCEEDED;
            default:
                return ErrorCode.PROCESSING_FAILED;
        }
    }

    static MatchFacesResponse parseSessionResult(MatchFacesRequest request, HttpResult httpResult) {
        List<ImageResult> imageResults = new ArrayList<>();
        String detections = httpResult.body;
        if (detections != null && !detections.isEmpty()) {
            JSONObject detectionsObject;
            try {
                detectionsObject = new JSONObject(detections);
            } catch (JSONException e) {
                detectionsObject = null;
            }

            if (detectionsObject != null) {
                JSONArray detectionsArray = detectionsObject.optJSONArray("detections");

                if (detectionsArray != null) {
                    // Detections that are not JSON objects are skipped, so imageResults may hold
                    // fewer entries than the detections array, in the order the backend lists
                    // them.
                    for (int detectionIndex = 0; detectionIndex < detectionsArray.length(); detectionIndex++) {
                        JSONObject detection = detectionsArray.optJSONObject(detectionIndex);
                        if (detection != null) {
                            // imageIndex selects the matching image of the original request, so
                            // the result carries the caller's own image data; a missing key reads
                            // as 0.
                            int imageIndex = detection.optInt("imageIndex");
                            int detectionStatus = detection.optInt("status");
                            MatchFacesImage imageData = request.getImages().get(imageIndex);
                            ImageResultBuilder resultBuilder = new ImageResultBuilder(imageIndex, imageData);
                            ImageResult imageResult;
                            // A nonzero status marks the whole image as failed: the backend code
                            // goes through CodeConverter before mapping, and the result carries no
                            // faces.
                            if (detectionStatus != 0) {
                                ErrorCode errorCode = mapErrorCode(CodeConverter.convert(detectionStatus));
                                resultBuilder.setError(errorCode, "Mapped error from backend: " + detectionStatus);
                                imageResult = resultBuilder.build();
                            } else {
                                JSONArray faces = detection.optJSONArray("faces");
                                if (faces != null) {
                                    // Faces are appended to the image result in JSON order;
                                    // entries that are not objects are skipped.
                                    for (int faceNumber = 0; faceNumber < faces.length(); faceNumber++) {
                                        JSONObject faceObject = faces.optJSONObject(faceNumber);
                                        if (faceObject != null) {
                                            // faceIndex defaults to 0 when missing, and the
                                            // comparison lookup below matches on that value.
                                            int faceIndex = faceObject.optInt("faceIndex");
                                            // Null rather than 0 when the key is absent, so
                                            // callers can tell a missing angle from an angle of
                                            // zero.
                                            Double rotationAngle = faceObject.has("rotationAngle")
                                                    ? faceObject.optDouble("rotationAngle")
                                                    : null;
                                            JSONArray landmarks = faceObject.optJSONArray("landmarks");
                                            List<Point> points = new ArrayList<>();
                                            if (landmarks != null) {
                                                for (int pointIndex = 0; pointIndex < landmarks.length(); pointIndex++) {
                                                    // Each landmark is an [x, y] pair; entries that are
                                                    // not two-element arrays are dropped, so the list
                                                    // may be shorter than the JSON array.
                                                    JSONArray pointsArray = landmarks.optJSONArray(pointIndex);
                                                    if (pointsArray != null && pointsArray.length() == 2) {
                                                        Point point = new Point(
                                                                pointsArray.optInt(0),
                                                                pointsArray.optInt(1));
                                                        points.add(point);
                                                    }
                                                }
                                            }

                                            Rect roi = null;
                                            JSONArray roiArray = faceObject.optJSONArray("roi");
                                            // roi arrives as [x, y, width, height] while Rect
                                            // wants edges, so [10, 20, 30, 40] becomes left 10,
                                            // top 20, right 40, bottom 60; any other length leaves
                                            // roi null.
                                            if (roiArray != null && roiArray.length() == 4) {
                                                roi = new Rect(
                                                        roiArray.optInt(0),
                                                        roiArray.optInt(1),
                                                        roiArray.optInt(0) + roiArray.optInt(2),
                                                        roiArray.optInt(1) + roiArray.optInt(3));
                                            }

                                            Rect originalRect = null;
                                            JSONArray originalRectArray = faceObject.optJSONArray("originalRect");
                                            // Same [x, y, width, height] layout as roi, converted
                                            // to edges the same way.
                                            if (originalRectArray != null && originalRectArray.length() == 4) {
                                                originalRect = new Rect(
                                                        originalRectArray.optInt(0),
                                                        originalRectArray.optInt(1),
                                                        originalRectArray.optInt(0) + originalRectArray.optInt(2),
                                                        originalRectArray.optInt(1) + originalRectArray.optInt(3));
                                            }

                                            FaceResultBuilder faceBuilder = new FaceResultBuilder()
                                                    .setFaceData(faceIndex, rotationAngle, points, roi, originalRect);
                                            String crop = faceObject.optString("crop");
                                            // optString gives an empty string for a missing crop,
                                            // so only a present crop is Base64-decoded without
                                            // line wrapping and turned into a bitmap.
                                            if (!crop.isEmpty()) {
                                                byte[] decodedString = Base64.decode(crop, Base64.NO_WRAP);
                                                faceBuilder.setCrop(BitmapFactory.decodeByteArray(decodedString, 0,
                                                        decodedString.length));
                                            }

                                            // The face is finished and attached only after its
                                            // optional crop is set.
                                            resultBuilder.addFace(faceBuilder.build());
                                        }
                                    }
                                }
                                imageResult = resultBuilder.build();
                            }
                            imageResults.add(imageResult);
                        }
                    }
                }
            }
        }

        List<MatchResult> matchResults = new ArrayList<>();
        String comparisons = httpResult.body;
        if (comparisons != null && !comparisons.isEmpty()) {
            JSONObject comparisonsObject;

            try {
                comparisonsObject = new JSONObject(comparisons);
            } catch (JSONException e) {
                comparisonsObject = null;
            }

            if (comparisonsObject != null) {
                JSONArray comparisonsArray = comparisonsObject.optJSONArray("results");

                if (comparisonsArray != null) {
                    for (int i = 0; i < comparisonsArray.length(); i++) {
                        // Entries in results that are not objects are skipped.
                        JSONObject resultObject = comparisonsArray.optJSONObject(i);
                        if (resultObject != null) {

                            // Like rotationAngle, similarity and score stay null when absent
                            // instead of defaulting to 0.
                            Float similarity = resultObject.has("similarity")
                                    ? (float) resultObject.optDouble("similarity")
                                    : null;
                            Float score = resultObject.has("score")
                                    ? (float) resultObject.optDouble("score")
                                    : null;

                            // getInt, unlike optInt, throws when an index key is missing or not a
                            // number; the catch below then skips just this comparison.
                            try {
                                int firstIndex = resultObject.getInt("firstIndex");
                                int firstFaceIndex = resultObject.getInt("firstFaceIndex");
                                int secondIndex = resultObject.getInt("secondIndex");
                                int secondFaceIndex = resultObject.getInt("secondFaceIndex");

                                // Only comparisons whose image indexes are below the request's
                                // image count are kept; the others are dropped without an entry.
                                if (firstIndex < request.getImages().size()
                                        && secondIndex < request.getImages().size()) {

                                    FaceResult firstFace = null;
                                    // Linear search for the first face with the given face index
                                    // inside the image with the given image index; the labelled
                                    // break stops at the first hit, and no hit leaves firstFace
                                    // null.
                                    firstSearch:
                                    for (ImageResult imageResult : imageResults) {
                                        if (imageResult.getImageIndex() == firstIndex) {
                                            for (FaceResult faceResult : imageResult.getFaces()) {
                                                if (faceResult.getFaceIndex() == firstFaceIndex) {
                                                    firstFace = faceResult;
                                                    break firstSearch;
                                                }
                                            }
                                        }
                                    }

                                    FaceResult secondFace = null;
                                    secondSearch:
                                    for (ImageResult imageResult : imageResults) {
                                        if (imageResult.getImageIndex() == secondIndex) {
                                            for (FaceResult faceResult : imageResult.getFaces()) {
                                                if (faceResult.getFaceIndex() == secondFaceIndex) {
                                                    secondFace = faceResult;
                                                    break secondSearch;
                                                }
                                            }
                                        }
                                    }

                                    // A FaceRef is built even when its face was not found among
                                    // the detections, carrying the request image and index with a
                                    // null face.
                                    FaceRef first = new FaceRefBuilder()
                                            .setFace(firstIndex, request.getImages().get(firstIndex),
                                                    firstFaceIndex, firstFace)
                                            .build();
                                    FaceRef second = new FaceRefBuilder()
                                            .setFace(secondIndex, request.getImages().get(secondIndex),
                                                    secondFaceIndex, secondFace)
                                            .build();

                                    ResultError error = null;
                                    // A per-comparison error is attached only when errorCode is
                                    // present; errorMsg reads as an empty string when absent.
                                    if (resultObject.has("errorCode")) {
                                        ErrorCode errorCode = mapErrorCode(
                                                CodeConverter.convert(resultObject.optInt("errorCode")));
                                        String errorMessage = resultObject.optString("errorMsg");
                                        // As with detection statuses, the code goes through
                                        // CodeConverter before mapErrorCode.
                                        error = new ResultError(errorCode, new ErrorMessage(errorMessage));
                                    }
                                    matchResults.add(new MatchResultBuilder()
                                            .setMatch(first, second, error, similarity, score)
                                            .build());
                                }
                            } catch (JSONException ignored) {
                            }
                        }
                    }
                }
            }
        }

        ResultError error = null;
        ProcessingResultBuilder resultBuilder;
        // No transport error means no request-level error; the parsed lists are returned as
        // they are.
        if (httpResult.error == null) {
            resultBuilder = new ProcessingResultBuilder();
        } else {
            // The transport error code is normalised by IntArrays.toZeroBased before the switch. A
            // value of 1 takes its ErrorCode from the CoreException cause's own code, the other
            // listed values become API_CALL_FAILED, and any unlisted value leaves the
            // request-level error null.
            switch (IntArrays.toZeroBased(httpResult.error.getCode())) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    error = new ResultError(
                            ErrorCode.API_CALL_FAILED,
                            new ErrorMessage(httpResult.error.getMessage()));
                    break;
                case 1:
                    error = new ResultError(
                            mapErrorCode(((CoreException) httpResult.error.getCauseException()).getCode()),
                            new ErrorMessage(httpResult.error.getMessage()));
                    break;
                default:
                    break;
            }
            resultBuilder = new ProcessingResultBuilder();
        }
        // imageResults and matchResults are passed whether or not an error occurred, so partial
        // parse results travel alongside a request-level error.
        return resultBuilder
                .init(imageResults, matchResults, request.getTag(), error)
                .build();
    }
}
