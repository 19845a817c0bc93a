package com.zalrenex.maas360.util;

import java.util.ArrayDeque;

/**
 * Keeps up to a given number of freed StringBuilders for reuse, so that each log line does not
 * allocate a new one. Safe to use from several threads.
 */
public class StringBuilderPool {

    private final int mCapacity;

    private final ArrayDeque<StringBuilder> mFree = new ArrayDeque<StringBuilder>();

    public StringBuilderPool(int capacity) {
        mCapacity = capacity;
    }

    /** A builder from the pool, emptied, or a new one when the pool has none. */
    public synchronized StringBuilder newObject() {
        StringBuilder sb = mFree.poll();
        if (sb == null) {
            return new StringBuilder();
        }
        sb.setLength(0);
        return sb;
    }

    /** Gives the builder back; it is dropped when the pool is full. */
    public synchronized void freeObject(StringBuilder sb) {
        if (sb != null && mFree.size() < mCapacity) {
            mFree.push(sb);
        }
    }
}
