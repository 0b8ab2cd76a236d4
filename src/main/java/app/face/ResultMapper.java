/*
 * Turns DetectionParams into a DetectResponse that is returned directly.
 */
package app.face;

import params.DetectionParams;
import detection.DetectResponse;

interface ResultMapper {
    DetectResponse mapResult(DetectionParams params);
}
