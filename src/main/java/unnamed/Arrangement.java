package unnamed;

/**
 * An arrangement of items at 3 different sizes:
 * <ul>
 *   <li><em>large</em>
 *   <li><em>medium</em>
 *   <li><em>small</em>
 * </ul>
 * Each arrangement has a cost relative to a requested large item size.
 */
public final class Arrangement {

    // Priority weight for this arrangement
    public final int priority;

    // Number of small items
    public int smallCount;

    // Size of small items
    public float smallSize;

    // Number of medium items
    public int mediumCount;

    // Size of medium items
    public float mediumSize;

    // Number of large items
    public final int largeCount;

    // Size of large items
    public float largeSize;

    // The cost of this arrangement
    // It is the priority weight multiplied by the distance of the arrangement's large size
    // from the requested large size.
    public final float cost;

    /** Construct a multi-size arrangement */
    public Arrangement(int priority,
                float smallMinSize,
                float smallRatio,
                float smallScale,
                int smallCount,
                float mediumSize,
                int mediumCount,
                float largeSize,
                int largeCount,
                float containerSize) {
        this.priority = priority;
        // The small size starts clamped to its bounds. adjust then moves it within its bounds before the cost
        // is taken.
        this.smallSize = androidx.core.math.MathUtils.clamp(
                smallMinSize, smallRatio, smallScale);
        this.smallCount = smallCount;
        this.mediumSize = mediumSize;
        this.mediumCount = mediumCount;
        this.largeSize = largeSize;
        this.largeCount = largeCount;
        // smallRatio and smallScale reach adjust as its lower and upper bounds for the small size.
        adjust(containerSize, smallRatio, smallScale, largeSize);
        // Here largeSize is the constructor argument, the requested size. The field was already
        // changed by adjust, so the cost measures how far adjust moved it.
        this.cost = computeCost(largeSize);
    }

    /**
     * Compute the best arrangement over a set of size and count constraints
     */
    public static Arrangement findBest(
            float containerSize,
            float smallMinSize,
            float smallRatio,
            float smallScale,
            int[] smallCounts,
            float mediumSize,
            int[] mediumCounts,
            float largeSize,
            int[] largeCounts) {
        // Priority rises by one per combination, so entries earlier in largeCounts, then
        // mediumCounts, then smallCounts, weigh less.
        int priority = 1;
        Arrangement bestArrangement = null;
        for (int l : largeCounts) {
            for (int m : mediumCounts) {
                for (int s : smallCounts) {
                    Arrangement arrangement =
                            new Arrangement(
                                    priority,
                                    smallMinSize,
                                    smallRatio,
                                    smallScale,
                                    s,
                                    mediumSize,
                                    m,
                                    largeSize,
                                    l,
                                    containerSize);

                    // Strict less-than keeps the earlier arrangement on a tie. The first
                    // arrangement is kept even when infeasible, so a Float.MAX_VALUE cost means no
                    // combination fitted.
                    if (bestArrangement == null
                            || arrangement.cost < bestArrangement.cost) {
                        // A zero cost cannot be beaten, so the search stops early.
                        if (arrangement.cost == 0) {
                            return arrangement;
                        }
                        bestArrangement = arrangement;
                    }
                    priority++;
                }
            }
        }
        // This is null only when one of the count arrays is empty.
        return bestArrangement;
    }

    /**
     * Compute the large item size for the given item counts and small item size.
     */
    public final float computeSize(
            float containerSize, int smallCount, float smallSize, int mediumCount, int largeCount) {
        // A medium item is half a small plus half a large, so each medium counts half toward each.
        // Example: container 100, two small items at 10, two medium, one large gives (100 - 3 *
        // 10) / 2 = 35. Medium is then 22.5, and 35 + 45 + 20 = 100.
        if (smallCount > 0) {
            return (containerSize - ((smallCount + mediumCount / 2f) * smallSize))
                    / (largeCount + mediumCount / 2f);
        } else {
            return (containerSize / (largeCount + mediumCount / 2f));
        }
    }

    /**
     * Compute the cost of this arrangement.  An arrangement is only feasible if it
     * produces larger mediumSize than smallSize and a larger largeSize than mediumSize.
     * If it does not meet this, then the cost is equal to Float.MAX_VALUE.  If it does meet
     * these criteria, then the cost is the distance between the produced largeSize and the
     * requested largeSize (desiredItemSize) times this arrangement's relative priority.
     */
    public final float computeCost(float desiredItemSize) {
        if (!isFeasible()) {
            return Float.MAX_VALUE;
        }
        return Math.abs(desiredItemSize - largeSize) * priority;
    }

    /**
     * Adjust the item sizes according to container size and other constraints:
     * <ul>
     *   <li>small items grow or shrink within their size bounds to absorb slop
     *   <li>large items take the remaining space
     *   <li>if medium items exist and the large size differs from desiredLargeItemSize,
     *     part of the difference is moved between medium and large items
     * </ul>
     */
    public final void adjust(float containerSize, float minItemSize, float maxItemSize,
                        float desiredLargeItemSize) {
        // Slop is positive when the items fall short of the container and negative when they
        // overflow it.
        float slop = containerSize - totalSize();
        // Grow or shrink the small items to absorb the slop, bounded by their min and max size.
        if (smallCount > 0 && slop > 0) {
            // Growth stops at maxItemSize, and shrinking below stops at minItemSize. Any slop left
            // over goes to the large items.
            smallSize += Math.min(slop / smallCount, maxItemSize - smallSize);
        } else if (smallCount > 0 && slop < 0) {
            smallSize += Math.max(slop / smallCount, minItemSize - smallSize);
        }
        // With no small items their size is forced to 0, so it adds nothing to total size or
        // feasibility.
        smallSize = smallCount > 0 ? smallSize : 0;
        largeSize = computeSize(containerSize, smallCount, smallSize, mediumCount, largeCount);
        // Medium sits halfway between small and large, the same rule computeSize assumes.
        mediumSize = (smallSize + largeSize) / 2f;
        if (mediumCount > 0
                && largeSize != desiredLargeItemSize) {
            // Redistribute height between large and medium when there is an
            // uneven divide.
            float slopMedium = (desiredLargeItemSize - largeSize) * largeCount;
            // At most 10% of the total medium size moves. What one group loses the other gains, so
            // total size stays unchanged.
            float redistributed = Math.min(Math.abs(slopMedium), mediumSize * 0.1f * mediumCount);
            // A positive value means large came out below the desired size, so medium gives space
            // to large.
            if (slopMedium > 0) {
                mediumSize -= redistributed / mediumCount;
                largeSize += redistributed / largeCount;
            } else {
                mediumSize += redistributed / mediumCount;
                largeSize -= redistributed / largeCount;
            }
        }
    }

    public int totalCount() {
        return smallCount + mediumCount + largeCount;
    }

    public final float totalSize() {
        return largeSize * largeCount + mediumSize * mediumCount + smallSize * smallCount;
    }

    /**
     * Size order is checked only when both large and small items exist. Any other mix counts as
     * feasible.
     */
    public final boolean isFeasible() {
        if (largeCount > 0 && smallCount > 0 && mediumCount > 0) {
            return largeSize > mediumSize && mediumSize > smallSize;
        } else if (largeCount > 0 && smallCount > 0) {
            return largeSize > smallSize;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Arrangement ["
                + "priority=" + priority
                + ", smallCount=" + smallCount
                + ", smallSize=" + smallSize
                + ", mediumCount=" + mediumCount
                + ", mediumSize=" + mediumSize
                + ", largeCount=" + largeCount
                + ", largeSize=" + largeSize
                + ", cost=" + cost
                + "]";
    }
}
