/*
 * Builds lazy item sequences, either over an existing iterator or from a seed and a next-value
 * function. The iterator form goes through constrainOnce, which puts a sequence inside a
 * SequenceWrapper unless it already is one, so wrapping never nests.
 */
package unnamed;

import java.util.Iterator;

public class SequenceBuilders extends SequenceBase
{
	public static <T> ItemSequence<T> asSequence(Iterator<? extends T> iterator) {
		ParameterChecks.checkNotNullParameter(iterator, "<this>");
		return constrainOnce(new ItemSequence<T>() {
            @Override
			public Iterator<T> iterator() {
        // Unchecked cast: every element the iterator yields extends T, so reading them as T holds.
        return (Iterator<T>) iterator;
      }
    });
  }

	public static final <T> ItemSequence<T> constrainOnce(ItemSequence<? extends T> sequence) {
		ParameterChecks.checkNotNullParameter(sequence, "<this>");
    return !(sequence instanceof SequenceWrapper) ? (ItemSequence)(new SequenceWrapper(sequence)) :
						(sequence);
  }

	public static <T> ItemSequence<T> generateSequence(
			final T seed,
			Function1<? super T, ? extends T> nextFunction) {
		ParameterChecks.checkNotNullParameter(nextFunction, "nextFunction");

		// Supplies the seed as the first element of the generated sequence
		class ValueInitializer extends ArityFunction<T> implements Initializer<T> {
			public ValueInitializer() {
				super(0);
			}

			@Override
			public final T invoke() {
        return seed;
      }
    }

		// A null seed yields the shared empty sequence; otherwise the seed becomes the first
		// element and nextFunction is handed to GeneratedItemSequence together with the
		// initializer.
		return seed == null
				? (ItemSequence)EmptyItemSequence.INSTANCE
				: (ItemSequence)(new GeneratedItemSequence((Initializer)(new ValueInitializer()), nextFunction));
	}

}
