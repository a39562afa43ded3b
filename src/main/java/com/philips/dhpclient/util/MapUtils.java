/*
 * Reads a value from nested maps along a dot-separated key path.
 */
package com.philips.dhpclient.util;

import java.util.Map;

abstract public class MapUtils {
    private MapUtils() {
    }

    public static <T> T extract(final Map<String, Object> map, final String path) {
        try {
            Object object = map;
            // For "a.b", reads key "a" and then key "b" of that result; a missing or non-map step
            // throws, and the catch returns null.
            for (final String p : path.split("\\.")) {
                object = ((Map<?, ?>) object).get(p);
            }
            return (T) object;
        } catch (final Exception e) {
            return null;
        }
    }
}
