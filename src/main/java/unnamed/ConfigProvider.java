package unnamed;

public interface ConfigProvider extends AliasListProvider {

	Permission2 getConfig();

	/**
	 * A boxed Boolean, so implementations may return null.
	 */
	Boolean getEnabled();
}
