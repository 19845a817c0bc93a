package unnamed;

import java.util.List;

public final class Permission extends GenericJson {

  @FieldAlias
  private String selfLink;

  @FieldAlias
  private String photoLink;

  @FieldAlias
  private String role;

  @FieldAlias
  private Boolean withLink;

  @FieldAlias
  private String type;

  @FieldAlias
  private String kind;

  @FieldAlias
  private String name;

  @FieldAlias
  private List<String> additionalRoles;

  @FieldAlias
  private String id;

  @FieldAlias
  private String emailAddress;

  @FieldAlias
  private String etag;

  @FieldAlias
  private String domain;

  @FieldAlias
  private String value;

  @FieldAlias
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
