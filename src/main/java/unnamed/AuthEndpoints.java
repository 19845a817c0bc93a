/*
 * Reads every endpoint from a ClientConfig once, in the constructor, and keeps each as an
 * immutable string. Callers can then read ready-made URL strings without calling the config's
 * getters again.
 */
package unnamed;

/**
 * Holds the string form of every endpoint URL taken from a {@link ClientConfig}.
 */
public final class AuthEndpoints {
    public final String TAG = AuthEndpoints.class.getSimpleName();

    /**
     * The config is kept so that values other than the twelve copied strings stay reachable.
     */
    public final ClientConfig config;

    public final String signUpStartEndpoint;
    public final String signUpChallengeEndpoint;
    public final String signUpContinueEndpoint;
    public final String signInInitiateEndpoint;
    public final String signInIntrospectEndpoint;
    public final String signInChallengeEndpoint;
    public final String signInTokenEndpoint;
    public final String resetPasswordStartEndpoint;
    public final String resetPasswordChallengeEndpoint;
    public final String resetPasswordContinueEndpoint;
    public final String resetPasswordSubmitEndpoint;
    public final String resetPasswordPollEndpoint;

    /**
     * Each getter is called once and its result converted right away, so any getter that returns
     * null makes construction fail with a NullPointerException. Later changes to the config are
     * not reflected in these fields.
     */
    public AuthEndpoints(ClientConfig config) {
        this.config = config;
        this.signUpStartEndpoint = config.getSignUpStartEndpoint().toString();
        this.signUpChallengeEndpoint = config.getSignUpChallengeEndpoint().toString();
        this.signUpContinueEndpoint = config.getSignUpContinueEndpoint().toString();
        this.signInInitiateEndpoint = config.getSignInInitiateEndpoint().toString();
        this.signInIntrospectEndpoint = config.getSignInIntrospectEndpoint().toString();
        this.signInChallengeEndpoint = config.getSignInChallengeEndpoint().toString();
        this.signInTokenEndpoint = config.getSignInTokenEndpoint().toString();
        this.resetPasswordStartEndpoint = config.getResetPasswordStartEndpoint().toString();
        this.resetPasswordChallengeEndpoint = config.getResetPasswordChallengeEndpoint().toString();
        this.resetPasswordContinueEndpoint = config.getResetPasswordContinueEndpoint().toString();
        this.resetPasswordSubmitEndpoint = config.getResetPasswordSubmitEndpoint().toString();
        // This field is filled from the poll-completion getter, so its name is shorter than the
        // getter it comes from.
        this.resetPasswordPollEndpoint = config.getResetPasswordPollCompletionEndpoint().toString();
    }
}
