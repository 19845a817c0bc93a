package unnamed;

/**
 * Whether a type may be created, updated and deleted. Each answer is a Boolean, null when unset.
 */
public interface MutabilityInfo {

    Boolean getCanCreate();

    Boolean getCanUpdate();

    Boolean getCanDelete();
}
