/*
 * Parcelable creator that rebuilds an xV from a parcel by reading tagged fields in a loop until
 * the position reaches the end value from D10.y. The id taken from each header by D10.l picks the
 * slot: ids 2, 3 and 4 fill the three strings passed to the xV constructor in that order, and any
 * other id goes to D10.x. Slots whose ids never appear stay null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class Pl0 implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new xV[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String value = null;
        String secondValue = null;
        String thirdValue = null;
        int end = D10.y(parcel);
        while (parcel.dataPosition() < end) {
            int header = D10.p(parcel);
            switch (D10.l(header)) {
                case 2:
                    value = D10.f(parcel, header);
                    break;
                case 3:
                    secondValue = D10.f(parcel, header);
                    break;
                case 4:
                    thirdValue = D10.f(parcel, header);
                    break;
                default:
                    D10.x(parcel, header);
                    break;
            }
        }
        // Called once the loop ends, with the same end value the loop compared against.
        D10.k(parcel, end);
        return new xV(value, secondValue, thirdValue);
    }
}
