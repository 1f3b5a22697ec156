/*
 * Makes a new SimpleDateFormat on each call, since that class is not thread-safe, and formats the
 * current moment in the given zone.
 */
package com.samsung.sea.retail.analytics.library;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO-8601 timestamps for analytics reports.
 */
public class TimeUtil {

    public static String getLocalTimestamp() {
        return format(TimeZone.getDefault());
    }

    public static String getUtcTimestamp() {
        return format(TimeZone.getTimeZone("UTC"));
    }

    private static String format(TimeZone zone) {
        // XXX writes the zone offset as, for example, -05:00, and as Z when the offset is zero.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        format.setTimeZone(zone);
        return format.format(new Date());
    }
}
