/*
 * Exposes one integer constant; the constructor ignores its source.
 */
package unnamed;

public class ConstantsHolder {
    public static final int NONE = 0;

    public ConstantsHolder(ConstantsSource source) {
    }
}
