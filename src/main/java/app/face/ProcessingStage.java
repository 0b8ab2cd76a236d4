/*
 * Two processing stages, normal and near, reported in detection parameters.
 */
package app.face;

public enum ProcessingStage {
    eFL_ProcessingStage_Normal,
    eFL_ProcessingStage_Near
}
