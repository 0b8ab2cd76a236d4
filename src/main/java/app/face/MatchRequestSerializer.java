/*
 * Builds the match faces request body. Each non-null image becomes one JSON entry through
 * ImageSerializer, tagged with its index and an age from the request metadata. Output image
 * params, the metadata object and an optional tag are then added.
 */
package app.face;

import app.enums.ImageType;
import enums.ErrorCode;
import app.errors.ErrorMessage;
import app.errors.ResultError;
import app.images.MatchFacesImage;
import app.meta.MetadataUtils;
import app.requests.MatchFacesRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializes a {@link MatchFacesRequest} into the JSON body of a match faces request.
 */
final class MatchRequestSerializer {

    /**
     * Builds the request body. Any failure during serialization becomes a ResultError with
     * API_CALL_FAILED.
     */
    static String serializeRequest(MatchFacesRequest request) throws ResultError {
        // Stays null if any step throws, which leads to the ResultError below.
        String serialized = null;
        try {
            JSONObject body = new JSONObject();
            JSONArray imagesJson = new JSONArray();
            List<MatchFacesImage> images = request.getImages();
            JSONObject metadata = request.getMetadata();
            if (images != null) {
                // The index counts every entry, null ones too, so it names the image's place in
                // getImages().
                int index = 0;
                for (MatchFacesImage image : images) {
                    // For [A, null, B], A gets index 0 and B gets index 2; the null entry adds no
                    // element.
                    if (image == null) {
                        index++;
                        continue;
                    }
                    Object age = metadata != null ? metadata.opt("age") : null;
                    Object ageAtIssue = metadata != null ? metadata.opt("ageAtIssue") : null;
                    // RFID and PRINTED images take ageAtIssue, and other types take age; e.g.
                    // metadata {age: 30, ageAtIssue: 25} gives a PRINTED image 25 and any other
                    // type 30.
                    Object imageAge = image.getImageType() == ImageType.RFID || image.getImageType() == ImageType.PRINTED
                            ? ageAtIssue : age;
                    ImageSerializer imageSerializer = new ImageSerializer(image);
                    // toJson returns null on failure; the put below then throws, and the outer
                    // catch turns that into the ResultError.
                    JSONObject imageJson = imageSerializer.toJson();
                    imageJson.put("index", index++);
                    // A key missing from metadata, or no metadata at all, leaves the entry without
                    // age.
                    if (imageAge != null) {
                        imageJson.put("age", imageAge);
                    }
                    imagesJson.put(imageJson);
                }
            }
            body.put("images", imagesJson);
            // Adds nothing when the request has no output image params.
            OutputParamsJson.addOutputParams(body, request.getOutputImageParams());
            if (metadata == null) {
                metadata = new JSONObject();
            }
            // The return value is ignored, so the body carries the metadata object held here,
            // which is the request's own object when it had one.
            MetadataUtils.fillMetadata(null, null, metadata, com.ralnevio.facesdk.FaceSdk.getInstance().getContext());
            body.put("metadata", metadata);
            String tag = request.getTag();
            // A null tag leaves the key out instead of sending an empty value.
            if (tag != null) {
                body.put("tag", tag);
            }
            serialized = body.toString();
        } catch (Exception e) {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
        }
        if (serialized == null) {
            throw new ResultError(ErrorCode.API_CALL_FAILED, new ErrorMessage("Error during serialization match faces request"));
        }
        return serialized;
    }
}
