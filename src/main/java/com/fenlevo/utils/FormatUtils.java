/*
 * Formats dates, durations and partly typed phone numbers for display, and parses date strings
 * that carry a zone offset. The three date formats are shared static SimpleDateFormat instances in
 * the US locale, so the methods that use them are synchronized.
 */
package com.fenlevo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    private static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
    /**
     * The pattern ends with a space, so formatDayDate output carries a trailing space.
     */
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE MMM d ", Locale.US);
    private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MMM d", Locale.US);

    public synchronized static String formatShortDate(Date date) {
        return shortDateFormat.format(date);
    }

    public synchronized static String formatDayDate(Date date) {
        return dayFormat.format(date);
    }

    public synchronized static Date parseIsoDate(String isoDateString) throws ParseException {
        return isoDateTimeFormat.parse(isoDateString);
    }

    public synchronized static String formatDuration(long millis) {
        // Whole days, hours, minutes and seconds are peeled off in turn, and leftover milliseconds
        // are dropped: 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second, so "1 days
        // 01:01:01"; 3,661,000 ms gives "01:01:01".
        long days = millis / (1000*60*60*24);
        millis -= (days * (1000*60*60*24));
        long hours = millis / (1000*60*60);
        millis -= (hours * (1000*60*60));
        long minutes = millis / (1000*60);
        millis -= (minutes * (1000*60));
        long seconds = millis / 1000;

        if (days == 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%01d days %02d:%02d:%02d", days, hours, minutes, seconds);
        }
    }

    public static String formatPhoneNumber(String phone) {
        // The characters are used as given, not checked to be digits, and the (xxx) xxx - xxxx
        // mask grows with the length: "1234567" gives "(123) 456 - 7". Empty input gives a single
        // space, more than ten characters gives null, and null input throws.
        String cleaned = phone;
        switch (cleaned.length()) {
            case 0:
                cleaned = " ";
                break;
            case 1:
                cleaned = String.format("(%s", cleaned.substring(0,1));
                break;
            case 2:
                cleaned = String.format("(%s", cleaned.substring(0, 2));
                break;
            case 3:
                cleaned = String.format("(%s)", cleaned.substring(0, 3));
                break;
            case 4:
                cleaned = String.format("(%s) %s", cleaned.substring(0, 3), cleaned.substring(3, 4));
                break;
            case 5:
                cleaned = String.format("(%s) %s", cleaned.substring(0, 3), cleaned.substring(3, 5));
                break;
            case 6:
                cleaned = String.format("(%s) %s", cleaned.substring(0, 3), cleaned.substring(3, 6));
                break;
            case 7:
                cleaned = String.format("(%s) %s - %s", cleaned.substring(0, 3), cleaned.substring(3, 6), cleaned.substring(6, 7));
                break;
            case 8:
                cleaned = String.format("(%s) %s - %s", cleaned.substring(0, 3), cleaned.substring(3, 6), cleaned.substring(6, 8));
                break;
            case 9:
                cleaned = String.format("(%s) %s - %s", cleaned.substring(0, 3), cleaned.substring(3, 6), cleaned.substring(6, 9));
                break;
            case 10:
                cleaned = String.format("(%s) %s - %s", cleaned.substring(0, 3), cleaned.substring(3, 6), cleaned.substring(6, 10));
                break;
            default:
                cleaned = null;
                break;
        }
        return cleaned;
    }

    public static String removeLastChar(String s) {
        // null and empty strings come back unchanged; otherwise exactly one trailing char is cut.
        if (s == null || s.length() == 0) {
            return s;
        }
        return s.substring(0, s.length()-1);
    }
}
