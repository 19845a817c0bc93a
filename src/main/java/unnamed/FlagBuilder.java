/*
 * Holds one boolean flag, true by default, with a setter that returns this for chaining.
 */
package unnamed;

public class FlagBuilder {

	public boolean enabled = true;

	public FlagBuilder setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public boolean getEnabled() {
		return enabled;
	}
}
