package unnamed;

/**
 * Profile model with field-aliased properties; only displayName has a getter. The overrides of d
 * and clone return the superclass results cast to UserProfile.
 */
public final class UserProfile extends qt {

  @FieldAlias
  private String kind;

  @FieldAlias
  private String displayName;

  @FieldAlias
  private Picture picture;

  @FieldAlias
  private Boolean isAuthenticatedUser;

  @FieldAlias
  private String permissionId;

  /**
   * Returns the displayName or <code>null</code> for none.
   */
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public UserProfile d(String fieldName, Object value) {
    return (UserProfile) super.d(fieldName, value);
  }

  @Override
  public UserProfile clone() {
    return (UserProfile) super.clone();
  }

  /**
   * Nested picture holding a url; d and clone likewise cast the superclass results to Picture.
   */
  public static final class Picture extends qt {

    @FieldAlias
    private String url;

    @Override
    public Picture d(String fieldName, Object value) {
      return (Picture) super.d(fieldName, value);
    }

    @Override
    public Picture clone() {
      return (Picture) super.clone();
    }

  }

}
