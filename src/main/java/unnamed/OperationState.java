package unnamed;

/**
 * The various states that an operation can be in.
 */
public enum OperationState {

    NOT_STARTED,

    WAITING,

    WAITING_FOR_NETWORK,

    ONGOING,

    COMPLETE,

    FAILED,

    CANCELLED, WAITING_FOR_CANCEL;


    /**
     * Helper to get all values as a new array.
     */
    public static OperationState[] allStates() {
        // Same order as the declarations. A new constant must be added here and the size 8 raised,
        // or it is left out.
        OperationState[] retVal = new OperationState[8];
        retVal[0] = NOT_STARTED;
        retVal[1] = WAITING;
        retVal[2] = WAITING_FOR_NETWORK;
        retVal[3] = ONGOING;
        retVal[4] = COMPLETE;
        retVal[5] = FAILED;
        retVal[6] = CANCELLED;
        retVal[7] = WAITING_FOR_CANCEL;
        return retVal;
    }

}
