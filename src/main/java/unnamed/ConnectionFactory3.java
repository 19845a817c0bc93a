package unnamed;

public interface ConnectionFactory3 {
	/**
	 * Builds a ComponentInstance from the given FactoryInput.
	 */
	public ComponentInstance newInstance(FactoryInput input);

}
