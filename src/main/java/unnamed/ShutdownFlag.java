package unnamed;

public class ShutdownFlag {
	public static final Named log = NameInterner.intern(ShutdownFlag.class);
	public boolean stopped = false;

	/**
	 * Nothing in this class resets the flag, so it stays true once stop is called.
	 */
	public final synchronized void stop() {
		this.stopped = true;
	}
}
