package unnamed;

public abstract class Un<T> extends
	AbstractGoogleJsonClientRequest<T> {

    public Un(Tn client, String method,
	    String uriTemplate, Object content, Class<T> responseClass) {
	super(client, method, uriTemplate, content, responseClass);
    }

    @Key
    private String alt;

    @Key
    private String fields;

    @Key
    private String key;

    @Key("oauth_token")
    private String oauthToken;

    @Key
    private Boolean prettyPrint;

    @Key
    private String quotaUser;

    @Key
    private String userIp;

    @Override
    public final Tn getAbstractGoogleClient() {
	return (Tn) super.getAbstractGoogleClient();
    }

    /**
     * Overridden only to narrow the return type for chaining.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Un<T> set(String fieldName, Object value) {
	return (Un<T>) super.set(fieldName, value);
    }

}
