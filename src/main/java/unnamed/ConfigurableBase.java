package unnamed;

/**
 * Base of the CMIS data objects that may carry extension data (repository-specific elements
 * beyond the CMIS standard). Callers pass and keep it; none reads members of its own.
 */
public interface ConfigurableBase {
}
