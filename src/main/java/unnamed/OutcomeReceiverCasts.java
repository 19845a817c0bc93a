package unnamed;

import android.os.OutcomeReceiver;

/**
 * Casts for outcome receivers.
 */
public final class OutcomeReceiverCasts {

    /**
     * Cast a {@link Object} to {@link OutcomeReceiver}.
     * @param receiver The outcome receiver.
     *
     * @return The same object as an {@link OutcomeReceiver}.
     */
    public static OutcomeReceiver asOutcomeReceiver(Object receiver) {
        // Unchecked cast: throws ClassCastException for other types; null passes through
        // unchanged.
        return (OutcomeReceiver) receiver;
    }
}
