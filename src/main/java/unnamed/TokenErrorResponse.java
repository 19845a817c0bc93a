package unnamed;

/**
 * Token error response.
 */
public class TokenErrorResponse extends qt {

  /** Error code. */
  @OD private String error;

  /** Human-readable text providing additional information about the error. */
  @OD("error_description") private String errorDescription;

  /** A URI identifying a human-readable web page with information about the error. */
  @OD("error_uri") private String errorUri;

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
  public TokenErrorResponse d(String fieldName, Object value) {
    return (TokenErrorResponse) super.d(fieldName, value);
  }
}
