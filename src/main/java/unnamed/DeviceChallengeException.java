package unnamed;

import com.microsoft.aad.adal.ADALError;
import com.microsoft.aad.adal.AuthenticationException;

/**
 * A DeviceChallengeException is an ADAL {@link AuthenticationException} for indicating a device challenge failure.
 */
public class DeviceChallengeException extends AuthenticationException {
    static final long serialVersionUID = 1;

    /**
     * Always uses DEVICE_CHALLENGE_FAILURE; only the message varies.
     */
    public DeviceChallengeException(String message) {
        super(ADALError.DEVICE_CHALLENGE_FAILURE, message);
    }
}
