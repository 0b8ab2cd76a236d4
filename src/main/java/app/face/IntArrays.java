package app.face;

/**
 * Scenario ids run from 1 to 11.
 */
public abstract class IntArrays {
    public static final int[] SCENARIO_IDS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    /**
     * Throws NullPointerException for 0, since 0 is not a valid id.
     */
    public static int toZeroBased(int i) {
        if (i != 0) {
            return i - 1;
        }
        throw null;
    }

    public static int[] firstScenarios(int i) {
        // Throws if i is larger than 11, the number of ids.
        int[] iArr = new int[i];
        System.arraycopy(SCENARIO_IDS, 0, iArr, 0, i);
        return iArr;
    }
}
