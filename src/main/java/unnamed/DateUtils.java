package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the reminder stores and compares them. getCurrentDate gives the stored form
 * (DATE_TIME_FORMAT); formatDate turns that form into the day-only "MM.dd.yyyy".
 */
public final class DateUtils {
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_FORMAT = "MM.dd.yyyy";

    public static String getCurrentDate() {
        // A new formatter per call, since SimpleDateFormat keeps state while it works. Locale.US
        // keeps ASCII digits on any device.
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
    }

    /**
     * A date in DATE_TIME_FORMAT as "MM.dd.yyyy", or null when it does not parse.
     */
    public static String formatDate(String dateTime) {
        Date date = parseDate(dateTime, DATE_TIME_FORMAT);
        return date == null ? null : new SimpleDateFormat(DAY_FORMAT, Locale.US).format(date);
    }

    /**
     * Null when the text is null or does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null) return null;
        try {
            // Lenient by default, so out-of-range fields roll over, and text after a matching
            // start is ignored.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole days from one midnight to another; rounded, so a day made 23 or 25 hours long by a
     * clock change still counts as one.
     */
    public static long getDaysBetween(Date from, Date to) {
        // 23 hours gives 0.96, which rounds to 1, and 36 hours rounds to 2. The result is negative
        // when "to" comes before "from".
        return Math.round((to.getTime() - from.getTime()) / (24 * 60 * 60 * 1000.0));
    }
}
