/*
 * Empty abstract base whose type parameter B names its own subclass.
 */
package unnamed;

public abstract class SelfTypedBuilder<T, B extends SelfTypedBuilder<T, B>> {
}
