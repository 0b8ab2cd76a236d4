/*
 * Two kinds of camera error: no permission and camera not available.
 */
package model;

public enum ErrorType {
    CAMERA_NO_PERMISSION,
    CAMERA_NOT_AVAILABLE
}
