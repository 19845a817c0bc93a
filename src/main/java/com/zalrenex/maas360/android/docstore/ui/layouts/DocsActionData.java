package com.zalrenex.maas360.android.docstore.ui.layouts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Pojo class to store data needed to render the a button in the docs layout.
 */
public class DocsActionData implements Parcelable {

    /**
     * Action Kind.
     */
    public int actionKind;

    /**
     * Sort order of the action.
     */
    public int sortOrder;

    /**
     * Action Icon resource id.
     */
    public int iconResId;

    /**
     * Current state of the action.
     */
    public String state;

    /**
     * state may be null; isDisabled treats a null or empty state as enabled.
     */
    public DocsActionData(int actionKind, int sortOrder, int iconResId, String state) {
        this.actionKind = actionKind;
        this.sortOrder = sortOrder;
        this.iconResId = iconResId;
        this.state = state;
    }

    /**
     * Sets the one marker value that isDisabled recognises; any later setState call with another
     * value makes the action count as enabled again.
     */
    public void disable() {
        this.state = "ACTION_DISABLED";
    }

    /**
     * Set the current state of the action. It can also be used to disable default actions.
     * 
     * @param state
     *            State to be set for action.
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Get the current state of the action.
     * 
     * @return State of the action.
     */
    public String getState() {
        return state;
    }

    /**
     * Action Icon resource id.
     */
    public int getIconResId() {
        return iconResId;
    }

    /**
     * @return True if the action is disabled.
     */
    public boolean isDisabled() {
        // Only the exact text "ACTION_DISABLED" disables. Null, empty or any other state string
        // means the action is enabled.
        if (TextUtils.isEmpty(state)) {
            return false;
        }
        if ("ACTION_DISABLED".equals(state)) {
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel: actionKind, sortOrder, iconResId, state. A
        // new field must go in the same position in both methods.
        dest.writeInt(actionKind);
        dest.writeInt(sortOrder);
        dest.writeInt(iconResId);
        dest.writeString(state);
    }

    /**
     * Create DocsActionData from parcelable.
     * 
     * @param source
     *            Parcelable source to be read.
     */
    public DocsActionData(final Parcel source) {
        readFromParcel(source);
    }

    /**
     * Read data from parcel.
     * 
     * @param in
     *            Parcelable source to be read.
     */
    public final void readFromParcel(final Parcel in) {
        this.actionKind = in.readInt();
        this.sortOrder = in.readInt();
        this.iconResId = in.readInt();
        // Gives back null when null was written, so a null state survives the round trip.
        this.state = in.readString();
    }

    /**
     * Parcelable creator.
     */
    public static final Parcelable.Creator<DocsActionData> CREATOR = new Parcelable.Creator<DocsActionData>() {
        public DocsActionData createFromParcel(final Parcel source) {
            return new DocsActionData(source);
        }

        public DocsActionData[] newArray(final int size) {
            return new DocsActionData[size];
        }
    };

}
