package unnamed;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Token error response.
 */
public class TokenErrorResponse extends GenericJson {

  /** Error code. */
  @Key private String error;

  /** Human-readable text providing additional information about the error. */
  @Key("error_description") private String errorDescription;

  /** A URI identifying a human-readable web page with information about the error. */
  @Key("error_uri") private String errorUri;

  /**
   * Only narrows the return type so callers need no cast.
   */
  @Override
  public TokenErrorResponse clone() {
    return (TokenErrorResponse) super.clone();
  }

  /**
   * Same narrowing as clone, so chained calls keep this type.
   */
  @Override
  public TokenErrorResponse set(String fieldName, Object value) {
    return (TokenErrorResponse) super.set(fieldName, value);
  }
}
