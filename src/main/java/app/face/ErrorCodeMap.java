/*
 * Holds two lookup tables filled once when the class loads. coreErrorOrdinals maps CoreErrorCode
 * ordinals to 1-based indexes 1 to 5, and indexMap maps positions 0 to 6 to indexes 1 to 7.
 */
package app.face;

import enums.CoreErrorCode;

abstract class ErrorCodeMap {
    /**
     * Sized to the enum, so codes not set below stay 0.
     */
    static final int[] coreErrorOrdinals = new int[CoreErrorCode.values().length];
    static final int[] indexMap;

    static {
        try {
            coreErrorOrdinals[CoreErrorCode.FR_FACE_NOT_DETECTED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            coreErrorOrdinals[CoreErrorCode.FACER_NO_LICENSE.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            coreErrorOrdinals[CoreErrorCode.FACER_IS_NOT_INITIALIZED.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            coreErrorOrdinals[CoreErrorCode.FACER_COMMAND_IS_NOT_SUPPORTED.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            coreErrorOrdinals[CoreErrorCode.FACER_COMMAND_PARAMS_READ_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        // firstScenarios(9) returns nine ids, so the table has nine slots; slots 7 and 8 are never
        // set and stay 0.
        indexMap = new int[IntArrays.firstScenarios(9).length];
        try {
            indexMap[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            indexMap[2] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            indexMap[3] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            indexMap[4] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            // Slots 5 and 6 are filled out of order: slot 6 gets 5 and slot 5 gets 6, while slot 1
            // gets 7.
            indexMap[6] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            indexMap[5] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            indexMap[1] = 7;
        } catch (NoSuchFieldError unused) {
        }
    }
}
