package com.android.tiku.architect.utils;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The key of a box's Permission row: the user id followed by the box id, e.g. 7 and 1001 give "71001".
     */
    public static String intToString(int userId, long boxId) {
        return "" + userId + boxId;
    }
}
