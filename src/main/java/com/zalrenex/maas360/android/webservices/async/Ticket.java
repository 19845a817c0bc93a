/*
 * Identifies one item by the pair of its creation time from System.nanoTime and a number from a
 * process-wide counter, and can be passed through a Parcel. Equality and hashing use both values,
 * so a ticket rebuilt from a parcel equals the one written.
 */
package com.zalrenex.maas360.android.webservices.async;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

public class Ticket implements Parcelable {
    /**
     * Shared by every Ticket made with the no-argument constructor; incrementAndGet makes the
     * first number 1 and gives distinct numbers across threads.
     */
    public static AtomicLong sequenceCounter = new AtomicLong(0);

    public long createdNanos;

    public long sequenceNumber;

    /**
     * Constructor
     */
    public Ticket() {
        createdNanos = System.nanoTime();
        sequenceNumber = sequenceCounter.incrementAndGet();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Ticket other = (Ticket) obj;
        if (sequenceNumber != other.sequenceNumber) {
            return false;
        }
        if (createdNanos != other.createdNanos) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each long is folded to an int by XORing its high and low halves, e.g. sequence number 1
        // folds to 1, so from result 1 this step gives 31 + 1 = 32.
        result = prime * result + (int) (sequenceNumber ^ (sequenceNumber >>> 32));
        result = prime * result + (int) (createdNanos ^ (createdNanos >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(createdNanos);
        parcel.writeLong(sequenceNumber);
    }

    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {
        public Ticket createFromParcel(final Parcel source) {
            return new Ticket(source);
        }

        public Ticket[] newArray(final int size) {
            return new Ticket[size];
        }
    };

    /**
     * Creates a new instance of this class from a Parcel.
     * 
     * @param parcel Parcel to create Ticket from.
     */
    public Ticket(Parcel parcel) {
        // Reads follow the write order of writeToParcel: creation time first, then sequence
        // number.
        createdNanos = parcel.readLong();
        sequenceNumber = parcel.readLong();
    }
}
