package app.face;

import params.DetectionParams;
import responses.ServiceResponse;

/**
 * Turns detection parameters into a service response.
 */
interface ResultMapper {
    ServiceResponse mapResult(DetectionParams params);
}
