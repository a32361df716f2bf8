/*
 * Equality where the same reference or two nulls match; otherwise the first argument's equals
 * decides.
 */
package com.brametro.melon.utils;

public class JavaUtils {

    /**
     * Null-safe equality check.
     */
    public static boolean equals(Object object1, Object object2) {
        return object1 == object2 || (object1 != null && object1.equals(object2));
    }

}
