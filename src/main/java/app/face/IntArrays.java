package app.face;

/**
 * Scenario ids run from 1 to 11.
 */
public abstract class IntArrays {
    public static final int[] SCENARIO_IDS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    /**
     * Throws NullPointerException for 0, since 0 is not a valid id.
     */
    public static int toZeroBased(int id) {
        if (id != 0) {
            return id - 1;
        }
        throw new NullPointerException();
    }

    public static int[] firstScenarios(int count) {
        // Throws if count is larger than 11, the number of ids.
        int[] ids = new int[count];
        System.arraycopy(SCENARIO_IDS, 0, ids, 0, count);
        return ids;
    }
}
