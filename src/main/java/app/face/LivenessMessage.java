/*
 * Liveness prompt messages from eFL_Message_Empty to eFL_Message_lowBrightness, with no fields or
 * behaviour.
 */
package app.face;

public enum LivenessMessage {
    eFL_Message_Empty,
    eFL_Message_FitFaceIntoOval,
    eFL_Message_LookStraight,
    eFL_Message_MoveCloser,
    eFL_Message_MoveAway,
    eFL_Message_HoldStill,
    eFL_Message_ShowOnlyOneFace,
    eFL_Message_FollowTheArrow,
    eFL_Message_lowBrightness
}
