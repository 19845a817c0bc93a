/*
 * Declares a single-object consumer step and a two-argument boolean test.
 */
package unnamed;

public interface PairPredicate <T>{

	void accept(Object object);

	boolean test(Object object, Object object1);

}
