package unnamed;

/**
 * Checkout policies, each paired with a fixed lowercase label used for lookup.
 */
public enum CheckoutPolicy
{
  
  READONLY("readonly"), 
  READWRITE("readwrite"), 
  WHENCHECKEDOUT("whencheckedout"), 
  ONCREATE("oncreate");
  
  public final String label;
  private CheckoutPolicy(String label) { this.label = label; }
  
  public static CheckoutPolicy[] getAll() { return new CheckoutPolicy[] { READONLY, READWRITE, WHENCHECKEDOUT, ONCREATE }; }
  
  /**
   * Exact, case-sensitive match on the label; an unknown label, or null, throws
   * IllegalArgumentException.
   */
  public static CheckoutPolicy fromLabel(String p_label) {
    CheckoutPolicy[] _values = values();
    for (CheckoutPolicy _v : _values) {
      if (_v.label.equals(p_label)) {
        return _v;
      }
    }
    throw new IllegalArgumentException(p_label);
  }
}
