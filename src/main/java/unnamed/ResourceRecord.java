package unnamed;

public final class ResourceRecord extends GenericJson {
    @FieldAlias
    private String etag;
    @FieldAlias
    private String key;
    @FieldAlias
    private String kind;
    @FieldAlias
    private String selfLink;
    @FieldAlias
    private String value;
    @FieldAlias
    private String visibility;

    /**
     * Both overrides only narrow the inherited return type, so callers and chained calls keep
     * ResourceRecord without casting.
     */
    @Override
    public ResourceRecord clone() {
        return (ResourceRecord)super.clone();
    }

    @Override
    public ResourceRecord d(final String s, final Object o) {
        return (ResourceRecord)super.d(s, o);
    }
}
