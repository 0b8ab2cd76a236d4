/*
 * The reason a capture ended, carried by ErrorInfo; its only value is a missing camera permission.
 */
package model;

public enum CaptureError {
    CAMERA_NO_PERMISSION
}
