package com.android.internal.util;

/**
 * Stand-in for the platform interface that Android 15 no longer ships and that the served Fresco
 * image pipeline still calls: a test on one value.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
