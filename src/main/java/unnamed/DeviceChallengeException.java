package unnamed;

/**
 * A DeviceChallengeException is a specialized {@link ApiException2} for indicating a device challenge failure.
 */
public class DeviceChallengeException extends ApiException2 {
    static final long serialVersionUID = 1;

    /**
     * Always uses DEVICE_CHALLENGE_FAILURE; only the message varies.
     */
    public DeviceChallengeException(String str) {
        super(ErrorCode.DEVICE_CHALLENGE_FAILURE, str);
    }
}
