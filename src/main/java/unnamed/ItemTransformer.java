/*
 * Maps a model item to an item of the same type.
 */
package unnamed;

public interface ItemTransformer<T extends ModelBase> {

	public T transform(T item);
}
