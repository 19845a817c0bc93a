package unnamed;

/**
 * The agent's preferences the app reads when it leaves the foreground: the home (launcher) app
 * to go back to.
 */
public interface Preferences {

    String getLauncherPackage();
}
