/*
 * Declares a checked query and a mapping from one int state to another.
 */
package unnamed;

public interface ToggleState2 {

    public boolean isChecked();

    public int nextState(int state);
}
