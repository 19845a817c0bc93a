package unnamed;

/**
 * Utility to split linear progress, defined in the range of {@code [0, 1]}, into two segment
 * values.
 */
public final class ProgressSplitter {

    /**
     * Converts total progress to left and right segment progress: the left segment goes from 1 to
     * 0 over the first half, the right segment goes from 0 to 1 over the second half.
     */
    public static void splitProgress(float totalProgress, float[] progress) {
        // At exactly 0.5 this branch gives 0 and 0. For example, 0.25 gives left 0.5, and 0.75
        // gives right 0.5. progress needs at least two slots.
        if (totalProgress <= 0.5f) {
            progress[0] = 1f - totalProgress * 2f;
            progress[1] = 0f;
        } else {
            progress[0] = 0f;
            progress[1] = totalProgress * 2f - 1f;
        }
    }
}
