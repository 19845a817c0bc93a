/*
 * Holds six boolean permissions for document navigation (back, forward, refresh, open, close and
 * search) and carries them through a Parcel. Each flag is written as the string "true" or "false"
 * and parsed back in the same fixed order, so the parcel constructor and CREATOR rebuild an
 * instance whose flags match the one written. The public fields and the getters expose the same
 * values.
 */
package com.zalrenex.maas360.android.utilities;

import android.os.Parcel;
import android.os.Parcelable;

public class DocsNavigationRestrictions implements Parcelable {

    /**
     * CREATOR builds instances through the parcel constructor, which delegates to readFromParcel,
     * so unparceling depends on that method's read order.
     */
    public static final Parcelable.Creator<DocsNavigationRestrictions> CREATOR =
            new Parcelable.Creator<DocsNavigationRestrictions>() {
                public DocsNavigationRestrictions createFromParcel(final Parcel source) {
                    return new DocsNavigationRestrictions(source);
                }

                public DocsNavigationRestrictions[] newArray(
                        final int size) {
                    return new DocsNavigationRestrictions[size];
                }
            };

    /** Navigation back restriction */
    public boolean allowBack;
    /** Navigation forward restriction */
    public boolean allowForward;
    /** Navigation refresh restriction */
    public boolean allowRefresh;
    /** Navigation open restriction */
    public boolean allowOpen;
    /** Navigation close restriction */
    public boolean allowClose;
    /** Navigation search restriction */
    public boolean allowSearch;

    public DocsNavigationRestrictions(boolean allowBack,
            boolean allowForward,
            boolean allowRefresh,
            boolean allowOpen,
            boolean allowClose,
            boolean allowSearch) {
        this.allowBack = allowBack;
        this.allowForward = allowForward;
        this.allowRefresh = allowRefresh;
        this.allowOpen = allowOpen;
        this.allowClose = allowClose;
        this.allowSearch = allowSearch;
    }

    /**
     * Read data from parcel.
     * 
     * @param input
     *            Parcel to read data from.
     */
    public void readFromParcel(final Parcel input) {
        // Reads must stay in the same order as writeToParcel writes. Boolean.valueOf yields true
        // only for a string equal to "true" ignoring case, so a null or any other string becomes
        // false rather than failing.
        allowBack = Boolean.valueOf(input.readString());
        allowForward = Boolean.valueOf(input.readString());
        allowRefresh = Boolean.valueOf(input.readString());
        allowOpen = Boolean.valueOf(input.readString());
        allowClose = Boolean.valueOf(input.readString());
        allowSearch = Boolean.valueOf(input.readString());
    }

    /**
     * @return the allowForward
     */
    public boolean getAllowForward() {
        return allowForward;
    }

    /**
     * @return the allowBack
     */
    public boolean getAllowBack() {
        return allowBack;
    }

    /**
     * @return the allowClose
     */
    public boolean getAllowClose() {
        return allowClose;
    }

    /**
     * @return the allowSearch
     */
    public boolean getAllowSearch() {
        return allowSearch;
    }

    /**
     * @return the allowOpen
     */
    public boolean getAllowOpen() {
        return allowOpen;
    }

    /**
     * @return the allowRefresh
     */
    public boolean getAllowRefresh() {
        return allowRefresh;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Each flag is stored as the text from String.valueOf, e.g. true becomes "true", which
        // readFromParcel parses back; a new flag must go at the same position in both methods.
        dest.writeString(String.valueOf(allowBack));
        dest.writeString(String.valueOf(allowForward));
        dest.writeString(String.valueOf(allowRefresh));
        dest.writeString(String.valueOf(allowOpen));
        dest.writeString(String.valueOf(allowClose));
        dest.writeString(String.valueOf(allowSearch));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DocsNavigationRestrictions(final Parcel source) {
        readFromParcel(source);
    }
}
