package com.zalrenex.maas360.android.webservices;

/**
 * Query passed to a {@link WebserviceResource} when building its end point.
 */
public class WebserviceQuery {

  /**
   * Ways of joining query conditions: all must hold (AND) or any may hold (OR).
   */
  public enum Operator {
    AND, OR
  }

  public void setOperator(Operator operator) {
    //TODO -- Impl
  }

  public String buildQueryString() {
    //TODO -- Impl
    return null;
  }
}
