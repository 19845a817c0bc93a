package unnamed;

/**
 * Helper class for manipulating bit-flags.
 */
public class BitFlags {
    /**
     * Returns whether all the bits in mask are set.
     * This is similar to using ((flags & mask) == mask)
     * @param flags The source flags
     * @param mask The target bits to check
     * @return Whether all the bits are set in flags
     */
    public static boolean hasAllFlags(int flags, int mask){
        // A mask of 0 is always reported as set. For flags=0b0100 and mask=0b0110 the result is
        // false, since 0b0100 != 0b0110.
        return (flags&mask) == mask;
    }

    /**
     * @see #hasAllFlags(int, int)
     */
    public static boolean hasAllFlagsLong(long flags, long mask){
        return (flags&mask) == mask;
    }

    /**
     * Clears the specified flags provided by mask.
     * Equivalent to calling flags & ~mask
     * @param flags The source flags
     * @param mask The target bits to clear
     * @return The flags variable with those bits cleared
     */
    public static int clearFlags(int flags, int mask){
        // Example: flags=0b0111 and mask=0b0010 give 0b0101.
        return flags & ~mask;
    }

    /**
     * @see #clearFlags(int, int)
     */
    public static long clearFlagsLong(long flags, long mask){
        return flags & ~mask;
    }

    /**
     * Sets the specified flags provided by mask.
     * Equivalent to calling flags | mask
     * @param flags The source flags
     * @param mask The target bits to set
     * @return The flags variable with those bits set
     */
    public static int addFlags(int flags, int mask){
        // Example: flags=0b0100 and mask=0b0011 give 0b0111.
        return flags | mask;
    }

    /**
     * @see #addFlags(int, int)
     */
    public static long addFlagsLong(long flags, long mask){
        return flags | mask;
    }

    /**
     * Enables the bits specified in mask if they are not already.
     * If all mask bits are already set the bits are cleared
     * @param flags The source flags
     * @param mask The target bits to set or clear
     * @return The flags variable with mask bits applied
     */
    public static int setFlags(int flags, int mask){
        // Only a fully set mask is cleared; a partly set mask is filled in, not flipped. Example:
        // flags=0b0110, mask=0b0010 give 0b0100. flags=0b0100, mask=0b0110 give 0b0110. A mask of
        // 0 leaves flags unchanged.
        if(hasAllFlags(flags, mask))
            return clearFlags(flags, mask);
        else
            return addFlags(flags, mask);
    }

    /**
     * @see #setFlags(int, int)
     */
    public static long setFlagsLong(long flags, long mask){
        if(hasAllFlagsLong(flags, mask))
            return clearFlagsLong(flags, mask);
        else
            return addFlagsLong(flags, mask);
    }

}
