/*
 * Builds a stream Collector whose mutable container is a StringJoiner. The supplier creates a
 * joiner with the given delimiter, prefix and suffix, and the accumulator maps each element
 * through the caller's function before adding it. The combiner merges partial joiners from
 * parallel streams, and the finisher calls toString. Example: elements 1 and 2 with
 * String::valueOf, delimiter ",", prefix "[" and suffix "]" give "[1,2]".
 */
package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

/**
 * Joining collector that maps each element to a string before adding it to a {@link StringJoiner}.
 */
public final class JoiningCollectors {
    /**
     * The empty characteristics set declares neither IDENTITY_FINISH nor UNORDERED nor CONCURRENT,
     * so streams always run the finisher and keep element order.
     */
    public static final Set<Collector.Characteristics> CH_NOID = Collections.emptySet();

    public static Collector<Object, ?, String> joining(final CharSequence delimiter, final CharSequence prefix, final CharSequence suffix, final Function<Object, String> function) {
        return new CollectorImpl<>(
                () -> newJoiner(delimiter, prefix, suffix),
                (BiConsumer<StringJoiner, Object>) (r, json) -> addToJoiner(function, r, json),
                (BinaryOperator<StringJoiner>) StringJoiner::merge,
                (Function<StringJoiner, String>) StringJoiner::toString, CH_NOID);
    }

    public static StringJoiner newJoiner(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }

    @SuppressWarnings("unchecked")
    public static void addToJoiner(Function func, StringJoiner r, Object json) {
        r.add((CharSequence) func.apply(json));
    }


    /**
     * Plain holder that returns the five parts it was built with; it adds no behaviour of its own.
     */
    public static final class CollectorImpl<T, A, R> implements Collector<T, A, R> {
        public final Supplier<A> supplier;
        public final BiConsumer<A, T> accumulator;
        public final BinaryOperator<A> combiner;
        public final Function<A, R> finisher;
        public final Set<Characteristics> characteristics;

        public CollectorImpl(Supplier<A> supplier,
                      BiConsumer<A, T> accumulator,
                      BinaryOperator<A> combiner,
                      Function<A, R> finisher,
                      Set<Characteristics> characteristics) {
            this.supplier = supplier;
            this.accumulator = accumulator;
            this.combiner = combiner;
            this.finisher = finisher;
            this.characteristics = characteristics;
        }

        @Override
        public BiConsumer<A, T> accumulator() {
            return accumulator;
        }

        @Override
        public Set<Characteristics> characteristics() {
            return characteristics;
        }

        @Override
        public BinaryOperator<A> combiner() {
            return combiner;
        }

        @Override
        public Function<A, R> finisher() {
            return finisher;
        }

        @Override
        public Supplier<A> supplier() {
            return supplier;
        }
    }
}
