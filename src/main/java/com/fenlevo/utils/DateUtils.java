/*
 * Converts between GMT calendars, Unix seconds and date-time strings, and builds relative "time
 * ago" labels. The two parsing formats are shared static instances pinned to GMT, so parseDate is
 * synchronized around them. timeAgo measures against now() and, once a week or more has passed,
 * falls back to a month/day/year label built from copyCalendar.
 */
package com.fenlevo.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	/**
	 * SimpleDateFormat instances are not thread-safe and these are shared; the static block sets
	 * the two parsing formats to GMT, while dateFormat keeps the device's default zone.
	 */
	private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	private static final DateFormat spaceDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	private static final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

	static {
		dateTimeFormat.setTimeZone(GMT);
        spaceDateTimeFormat.setTimeZone(GMT);
	}

	public static Calendar fromMillis(long millis) {
		Calendar cal = Calendar.getInstance(GMT);
		cal.setTimeInMillis(millis);
		return cal;
	}

	public static int toUnixSeconds(Calendar cal) {
		if (cal == null) {
			return 0;
		} else {
			long millis = cal.getTimeInMillis();
			// Integer division drops the sub-second part, so 1,999 ms becomes 1 s; a null calendar
			// gives 0.
			return (int)(millis / 1000);
		}
	}

	public static Calendar fromUnixSeconds(int unixSeconds) {
		Calendar cal = Calendar.getInstance(GMT);
		// The value is widened before multiplying: 1,700,000,000 × 1000 would overflow an int but
		// fits in a long.
		long millis = (long) unixSeconds * 1000L;
		cal.setTimeInMillis(millis);
		return cal;
	}

	public synchronized static Calendar parseDate(String date) {
		try {
            Date parsedDate;
            try {
                // The "T"-separated form is tried first, then the space-separated one, both read
                // as GMT; if both fail, the second ParseException is wrapped in an
                // IllegalArgumentException.
                parsedDate = dateTimeFormat.parse(date);
            } catch (ParseException pe) {
                parsedDate = spaceDateTimeFormat.parse(date);
            }
			Calendar cal = Calendar.getInstance(GMT);
			cal.setTime(parsedDate);
			return cal;
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static Calendar now() {
		Calendar cal = Calendar.getInstance(GMT);
		cal.setTimeInMillis(System.currentTimeMillis());
		return cal;
	}

	/**
	 * Makes a copy of the passed in Calendar object.
	 */
	public static Calendar copyCalendar(Calendar calendar) {
		// The copy holds the same instant but takes the device's default zone, not GMT.
		Calendar copy = Calendar.getInstance();
        copy.setTimeInMillis(calendar.getTimeInMillis());
        return copy;
	}

	/**
	 * Returns a string representation of the number of elapsed seconds duration.
	 * If that duration exceeds 1 week, we instead format in MM/dd/yyyy.
	 */
	public static String timeAgo(Calendar pastDate) {

		String timeAgoString = null;

		final long nowMillis = now().getTimeInMillis();
		final long oldMillis = pastDate.getTimeInMillis();
		final long diffMillis = nowMillis - oldMillis;

		final long diffSec = diffMillis / 1000L;

		// Buckets use truncated units: 90 s gives "1 minute ago" and 7,200 s gives "2 hours ago";
		// a difference of 0 or 1 s, or a future date with a negative difference, gives "1 sec
		// ago".
		if (diffSec < 60) {
			timeAgoString = diffSec <= 1 ? "1 sec" : String.format("%d seconds", diffSec);
		} else if (diffSec < 3600) {
			final long diffMin = diffSec / 60;
			timeAgoString = diffMin == 1 ? "1 minute" : String.format("%d minutes", diffMin);
		} else if (diffSec < 86400) {
			final long diffHours = diffSec / 3600;
			timeAgoString = diffHours == 1 ? "1 hour" : String.format("%d hours", diffHours);
		} else if (diffSec < 604800) {
			final long diffDays = diffSec / 86400;
			timeAgoString = diffDays == 1 ? "1 day" : String.format("%d days", diffDays);
		}

		// A null label means 604,800 s (one week) or more has passed, so the date itself is
		// printed as MM/dd/yyyy in the device's zone.
		return timeAgoString != null ? String.format("%s ago", timeAgoString) : dateFormat.format(copyCalendar(pastDate).getTime());
	}
}
