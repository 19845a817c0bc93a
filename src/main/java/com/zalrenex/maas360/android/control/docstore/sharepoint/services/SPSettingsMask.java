/*
 * Turns a hex permission-mask string into an int of secondary flags for folder info. Each
 * permission bit that is missing adds fixed flags through BitFlags, and a separate method returns
 * a fixed flag set for lists.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import unnamed.BitFlags;

public class SPSettingsMask {
    public final static long ADD_ALLOWED = 0x02;
    public final static long EDIT_ALLOWED = 0x04;
    public final static long DELETE_ALLOWED = 0x08;

    /**
     * utility method to derive secondary flags in DocsFolderInfo from mask defined for SPWeb and SPList
     */
    public static int getDocsSecondaryBitMaskFromSPSettingsMask(final String mask) {
        int secondarybitmask = 0;
        // The first two characters are skipped as a prefix, so "0x06" parses as 6: the add and
        // edit bits are set and delete is not, so only flag 1 is added. A string shorter than two
        // characters or with non-hex digits throws.
        final long maskInNumerals = Long.parseLong(mask.substring(2), 16);
        if (!isSetInSPSettingsMask(maskInNumerals, ADD_ALLOWED)) {
            secondarybitmask = BitFlags.addFlags(secondarybitmask, 512);
            secondarybitmask = BitFlags.addFlags(secondarybitmask, 8);

        }
        if (!isSetInSPSettingsMask(maskInNumerals, EDIT_ALLOWED)) {
            secondarybitmask = BitFlags.addFlags(secondarybitmask, 256);
            secondarybitmask = BitFlags.addFlags(secondarybitmask, 2);
        }
        if (!isSetInSPSettingsMask(maskInNumerals, DELETE_ALLOWED)) {
            secondarybitmask = BitFlags.addFlags(secondarybitmask, 1);
        }
        return secondarybitmask;
    }

    public static int getSecondaryBitMaskForLists() {
        int secondarybitmask = 0;
        secondarybitmask = BitFlags.addFlags(secondarybitmask, 1);
        secondarybitmask = BitFlags.addFlags(secondarybitmask, 4);
        secondarybitmask = BitFlags.addFlags(secondarybitmask, 2);
        return secondarybitmask;
    }

    /**
     * This is true only when every bit of property is set in mask.
     */
    private static boolean isSetInSPSettingsMask(long mask, long property) {
        return (mask & property) == property;
    }
}
