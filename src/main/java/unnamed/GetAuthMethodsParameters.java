/*
 * Immutable command parameters that add a required continuation token to the base command
 * parameters, built through a self-typed generic builder pair. The concrete builder's build passes
 * itself to the constructor, which reads the token back through a static accessor and rejects
 * null. toBuilder does the reverse, copying the base values and the token into a fresh builder.
 * toString returns the redacted form, which leaves the token out, while equals and hashCode
 * include the token on top of the superclass result.
 */
package unnamed;

import com.microsoft.identity.common.java.commands.parameters.CommandParameters;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NonNull;

/**
 * The parameters class for the GetAuthMethods command.
 */
@SuppressFBWarnings("EI_EXPOSE_REP2")
public class GetAuthMethodsParameters extends BaseCommandParameters {

    @NonNull
    public final String continuationToken;

    /**
     * Creates the strongly-typed GetAuthMethods command parameters object.
     * You should construct it by using the builder.
     *
     * @param builder The builder for the GetAuthMethods command parameters.
     */
    public GetAuthMethodsParameters(final AuthMethodsParametersBuilder<?, ?> builder) {
        // The superclass constructor runs first and takes the base values from the same builder.
        super(builder);
        this.continuationToken = AuthMethodsParametersBuilder.continuationTokenOf(builder);
        // Repeats the setter's null check because the builder's field is public and may never have
        // been set.
        if (this.continuationToken == null) {
            throw new NullPointerException("continuationToken is marked non-null but is null");
        }
    }

    public static AuthMethodsParametersBuilder<?, ?> builder() {
        return new AuthMethodsParametersBuilderImpl();
    }

    /**
     * Lets a subclass opt out of equality with this class. equals calls it on the other object so
     * the relation stays symmetric.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof GetAuthMethodsParameters;
    }

    /**
     * String form without the continuation token.
     */
    @Override
    @NonNull
    public String toRedactedString() {
        return "GetAuthMethodsCommandParameters(authority=" + authority + ", challengeType=" + challengeType + ")";
    }

    @NonNull
    public String getContinuationToken() {
        return continuationToken;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GetAuthMethodsParameters)) {
            return false;
        }
        GetAuthMethodsParameters other = (GetAuthMethodsParameters) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // The inherited fields are compared before the token.
        if (!super.equals(o)) {
            return false;
        }
        String token = getContinuationToken();
        String otherToken = other.getContinuationToken();
        // Null-safe comparison, even though the constructor never leaves the token null.
        if (token == null ? otherToken != null : !token.equals(otherToken)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean containsSensitiveData() {
        // toString returns the redacted form, so the two strings compare equal and the result is
        // false.
        return !toString().equals(toRedactedString());
    }

    @Override
    public AuthMethodsParametersBuilder<?, ?> toBuilder() {
        // Copies the base fields and the token into a new builder, so changes made through that
        // builder do not affect this object.
        return new AuthMethodsParametersBuilderImpl().$fillValuesFrom(this);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        String token = getContinuationToken();
        // Mixes the token into the inherited hash with multiplier 59, using 43 for a null token.
        return hashCode * 59 + (token == null ? 43 : token.hashCode());
    }

    @Override
    @NonNull
    public String toString() {
        return toRedactedString();
    }

    /**
     * Concrete builder that fixes the generic parameters, so build and getThis return concrete
     * types.
     */
    public static final class AuthMethodsParametersBuilderImpl extends AuthMethodsParametersBuilder {
        public AuthMethodsParametersBuilderImpl() {}

        @Override
        public GetAuthMethodsParameters build() {
            return new GetAuthMethodsParameters(this);
        }

        @Override
        public AuthMethodsParametersBuilderImpl getThis() {
            return this;
        }

        @Override
        public CommandParameters.CommandParametersBuilder self() {
            return getThis();
        }
    }

    /**
     * C is the product type and B the builder type, so chained setters return the caller's own
     * builder type.
     */
    public abstract static class AuthMethodsParametersBuilder<C extends GetAuthMethodsParameters, B extends AuthMethodsParametersBuilder<C, B>>
            extends BaseCommandParameters.BaseCommandParametersBuilder {
        public String continuationToken;

        public static void copyInstanceValues(GetAuthMethodsParameters parameters, AuthMethodsParametersBuilder<?, ?> builder) {
            builder.continuationToken(parameters.continuationToken);
        }

        public static String continuationTokenOf(AuthMethodsParametersBuilder builder) {
            return builder.continuationToken;
        }

        @Override
        public CommandParameters.CommandParametersBuilder $fillValuesFrom(CommandParameters parameters) {
            // Unchecked cast: a parameters object of another class fails here with
            // ClassCastException.
            return $fillValuesFrom((C) (GetAuthMethodsParameters) parameters);
        }

        public B $fillValuesFrom(C parameters) {
            // Base values are copied before the token, in the same order the constructor reads
            // them.
            super.copyValuesFrom(parameters);
            copyInstanceValues(parameters, this);
            return getThis();
        }

        /**
         * Null is rejected at set time. A builder whose token was never set still fails later, in
         * the constructor.
         */
        public B continuationToken(@NonNull String continuationToken) {
            if (continuationToken == null) {
                throw new NullPointerException("continuationToken is marked non-null but is null");
            }
            this.continuationToken = continuationToken;
            return getThis();
        }

        @Override
        public CommandParameters.CommandParametersBuilder self() {
            return getThis();
        }

        @Override
        public String toString() {
            // Unlike the parameters' toString, this string includes the token value.
            return "GetAuthMethodsCommandParameters.GetAuthMethodsCommandParametersBuilder(super=" + super.toString()
                    + ", continuationToken=" + continuationToken + ")";
        }

        @Override
        public abstract C build();

        @Override
        public abstract B getThis();
    }
}
