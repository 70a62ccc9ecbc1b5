package com.evvevan.app.util;

import java.util.Arrays;

public final class ArrayUtil {

    private ArrayUtil() { }

    /**
     * A copy of array with value appended.
     */
    public static int[] add(int[] array, int value) {
        int[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }
}
