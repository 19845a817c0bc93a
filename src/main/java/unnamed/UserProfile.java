package unnamed;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Profile model with field-aliased properties; only displayName has a getter. The overrides of set
 * and clone return the superclass results cast to UserProfile.
 */
public final class UserProfile extends GenericJson {

  @Key
  private String kind;

  @Key
  private String displayName;

  @Key
  private Picture picture;

  @Key
  private Boolean isAuthenticatedUser;

  @Key
  private String permissionId;

  /**
   * Returns the displayName or <code>null</code> for none.
   */
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public UserProfile set(String fieldName, Object value) {
    return (UserProfile) super.set(fieldName, value);
  }

  @Override
  public UserProfile clone() {
    return (UserProfile) super.clone();
  }

  /**
   * Nested picture holding a url; set and clone likewise cast the superclass results to Picture.
   */
  public static final class Picture extends GenericJson {

    @Key
    private String url;

    @Override
    public Picture set(String fieldName, Object value) {
      return (Picture) super.set(fieldName, value);
    }

    @Override
    public Picture clone() {
      return (Picture) super.clone();
    }

  }

}
