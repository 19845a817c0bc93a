/*
 * Abstract unit of work; subclasses put their action in execute.
 */
package unnamed;

public abstract class Task {
    public abstract void execute();
}
