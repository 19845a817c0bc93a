package unnamed;

/**
 * Holds constants only. 67108864 is 1 << 26, a single flag bit.
 */
public final class PendingIntentFlags {
    // Value of PendingIntent.FLAG_IMMUTABLE
    public static final int IMMUTABLE_FLAG = 67108864;
}
