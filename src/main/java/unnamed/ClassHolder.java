package unnamed;

/**
 * Function descriptor that also exposes its held value's class.
 */
public interface ClassHolder extends FunctionDescriptor {

  /**
   * Class representing the holder value.
   */
  public Class<?> getValueClass();
}
