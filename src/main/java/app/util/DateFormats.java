/*
 * Holds shared timestamp formats in static fields: a GMT date-time format used by the Gson date
 * adapters, plus two minute-precision compact formats, one java.text in UTC and one Joda-Time.
 */
package app.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormats {

    // Compact timestamp in UTC
    public static final DateFormat compactUtcFormat;

    // Compact timestamp formatter
    public static final org.joda.time.format.DateTimeFormatter compactFormatter = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMddHHmm");

    // Date and time with space separator in GMT
    public static final DateFormat dateTimeFormat;

    static {
        // Locale.US keeps the digits and separators independent of the device locale, and the GMT
        // zone makes the text independent of the device time zone.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        compactUtcFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
        compactUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
