/*
 * Turns an int array into one comma-separated string without spaces.
 */
package com.android.tiku.architect.utils;

public class MiscUtils {

    private MiscUtils() {
    }

    /**
     * Joins ids with commas, e.g. {3, 7} gives "3,7".
     */
    public static String idsToString(int[] ids) {
        StringBuilder sb = new StringBuilder();
        // Null or empty input gives the empty string, and the length check puts commas only
        // between items.
        if (ids != null) {
            for (int id : ids) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(id);
            }
        }
        return sb.toString();
    }
}
