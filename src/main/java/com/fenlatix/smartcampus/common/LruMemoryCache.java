/*
 * Holds only a maximum size, reported by a synchronized toString.
 */
package com.fenlatix.smartcampus.common;

public class LruMemoryCache {

    private int maxSize;

    @Override
    public final synchronized String toString() {
        return String.format("LruCache[maxSize=%d]", maxSize);
    }
}
