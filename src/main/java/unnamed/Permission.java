/*
 * JSON model for the Google API client. Every @Key field binds to the JSON key of the same name.
 * clone and set are overridden only to return Permission instead of GenericJson, so calls can
 * chain without casts.
 */
package unnamed;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import java.util.List;

public final class Permission extends GenericJson {

  @Key
  private String selfLink;

  @Key
  private String photoLink;

  @Key
  private String role;

  @Key
  private Boolean withLink;

  @Key
  private String type;

  @Key
  private String kind;

  @Key
  private String name;

  @Key
  private List<String> additionalRoles;

  @Key
  private String id;

  @Key
  private String emailAddress;

  @Key
  private String etag;

  @Key
  private String domain;

  @Key
  private String value;

  @Key
  private String authKey;

  @Override
  public Permission clone() {
    return (Permission) super.clone();
  }

  @Override
  public Permission set(String fieldName, Object value) {
    return (Permission) super.set(fieldName, value);
  }
}
