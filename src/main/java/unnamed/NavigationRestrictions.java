package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the navigation and recents dialogs let the user do for one operation: copy, move, add to
 * folder, import and widget configuration each pass their own set. Travels in the dialogs'
 * extras under "DOCS_NAVIGATION_RESTRICTIONS".
 */
public class NavigationRestrictions implements Parcelable {

    public final boolean allowNavigation;
    public final boolean allowSourcesList;
    public final boolean emptyFolders;
    public final boolean writableOnly;
    public final boolean protectedFolders;
    public final boolean hideFlaggedItems;

    public NavigationRestrictions(boolean allowNavigation, boolean allowSourcesList, boolean emptyFolders,
            boolean writableOnly, boolean protectedFolders, boolean hideFlaggedItems) {
        this.allowNavigation = allowNavigation;
        this.allowSourcesList = allowSourcesList;
        this.emptyFolders = emptyFolders;
        this.writableOnly = writableOnly;
        this.protectedFolders = protectedFolders;
        this.hideFlaggedItems = hideFlaggedItems;
    }

    public NavigationRestrictions(Parcel in) {
        this(in.readInt() != 0, in.readInt() != 0, in.readInt() != 0, in.readInt() != 0, in.readInt() != 0,
                in.readInt() != 0);
    }

    /** Whether folders may be opened; when false only the listed items can be picked. */
    public boolean allowsNavigation() {
        return allowNavigation;
    }

    public boolean canBrowse() {
        return allowsNavigation();
    }

    /** Whether the top-level list of sources may be shown. */
    public boolean allowsSourcesList() {
        return allowSourcesList;
    }

    public boolean showEmptyFolders() {
        return emptyFolders;
    }

    /** At the sources list, keep only sources the user can add items to. */
    public boolean foldersOnly() {
        return writableOnly;
    }

    public boolean showProtectedFolders() {
        return protectedFolders;
    }

    /** At the sources list, hide sources that have exactly one pending item. */
    public boolean hideFlagged() {
        return hideFlaggedItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allowNavigation ? 1 : 0);
        dest.writeInt(allowSourcesList ? 1 : 0);
        dest.writeInt(emptyFolders ? 1 : 0);
        dest.writeInt(writableOnly ? 1 : 0);
        dest.writeInt(protectedFolders ? 1 : 0);
        dest.writeInt(hideFlaggedItems ? 1 : 0);
    }

    public static final Parcelable.Creator<NavigationRestrictions> CREATOR = new Parcelable.Creator<NavigationRestrictions>() {
        @Override
        public NavigationRestrictions createFromParcel(Parcel in) {
            return new NavigationRestrictions(in);
        }

        @Override
        public NavigationRestrictions[] newArray(int size) {
            return new NavigationRestrictions[size];
        }
    };
}
