// Stand-in for the Android framework interface Fresco 0.12.0 needs (missing from SDK 35).
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
