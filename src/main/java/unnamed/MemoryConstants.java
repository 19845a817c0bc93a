package unnamed;

import libcore.io.Memory;

/**
 * Loading this class also checks whether libcore.io.Memory is available.
 */
public final class MemoryConstants {

    public static final int ZERO = 0;

    // Referencing libcore.io.Memory makes class initialization fail where it is unavailable.
    static {
        Class<?> type = Memory.class;
    }
}
