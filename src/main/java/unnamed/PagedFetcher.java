/*
 * Base class for paged loading; subclasses implement fetchPage for a given skip count. Page
 * carries one batch of items with an optional total and an optional more-items flag, and a missing
 * total stays null.
 */
package unnamed;

import java.math.BigInteger;
import java.util.List;

public abstract class PagedFetcher<T> {
    public long offset;

    public PagedFetcher(long offset) {
        this.offset = offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public abstract PagedFetcher.Page<T> fetchPage(long skipCount);

    public static class Page<T> {
        public final List<T> items;
        public final Long total;
        public final Boolean hasMore;

        public Page(List<T> items, BigInteger total, Boolean hasMore) {
            this.items = items;
            // BigInteger.longValue keeps only the low 64 bits, so a total beyond the long range
            // wraps around.
            this.total = total == null ? null : Long.valueOf(total.longValue());
            this.hasMore = hasMore;
        }

        public Boolean getHasMore() {
            return this.hasMore;
        }

        public List<T> getItems() {
            return this.items;
        }

        public Long getTotal() {
            return this.total;
        }
    }
}
