package com.android.tiku.architect.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    private DateUtils() {
    }

    /**
     * Formats as "yyyy-MM-dd", the form WelcomeActivity compares the stored login date with.
     */
    public static String getYYYYMMDDStingDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
