/*
 * Status values that a ProcessStatusNotification carries to the host's ProcessStatusListener.
 */
package model;

/**
 * The capture screen's status notifications.
 */
public enum HintType {
    START,
    PREPARING,
    NEW_SESSION,
    FIT_FACE,
    PROGRESS,
    MOVE_CLOSER,
    MOVE_AWAY,
    TURN_HEAD,
    LOW_BRIGHTNESS,
    SECTOR_CHANGED,
    NEXT_STAGE,
    PROCESSING,
    FAILED,
    RETRY,
    SUCCESS
}
