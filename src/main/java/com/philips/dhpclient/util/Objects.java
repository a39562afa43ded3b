package com.philips.dhpclient.util;

import java.util.Arrays;

/**
 * Null-safe equality and hashing, as java.util.Objects offers from API 19.
 */
abstract public class Objects {
    private Objects() {
    }

    public static boolean equals(final Object a, final Object b) {
        // Identical references, including two nulls, are equal; null equals nothing else.
        return a == b || (a != null && a.equals(b));
    }

    public static int hash(final Object... values) {
        // Hashes the values array, so the same values in the same order give the same hash.
        return Arrays.hashCode(values);
    }
}
