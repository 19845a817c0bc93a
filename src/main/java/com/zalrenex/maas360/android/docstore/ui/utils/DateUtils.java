/*
 * Turns epoch-millisecond timestamps into display text: a relative label such as today, yesterday,
 * weeks, months or years ago, drawn from app string resources, and a clock time or calendar date.
 * Each label is chosen by comparing the timestamp with a Calendar moved back from now and
 * truncated to midnight, month start or year start by the clear helpers, which mutate and return
 * the Calendar passed in. Both shared formatters keep a time zone until refreshTimeZone resets it
 * to the device default.
 */
package com.zalrenex.maas360.android.docstore.ui.utils;

import android.content.Context;
import android.content.res.Resources;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.util.Maas360Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	private static final String loggerName = DateUtils.class.getSimpleName();
	
	private static final SimpleDateFormat TimeFormatToday = new SimpleDateFormat(
			"hh:mm aa");
	private static final DateFormat TimeFormatGeneral = new SimpleDateFormat(
			"dd-MMM-yyyy");

	// epoche in milliseconds
	public static String getDateCategory(final long viewed) {
		final Context context = MaaS360DocsApplication.getApplication();
		final Resources res = context.getResources();
		Calendar clearedTime;

		try {
			// Zero or negative timestamps count as unset and give an empty label.
			if (viewed <= 0) {
				return "";
			} else if (android.text.format.DateUtils.isToday(viewed)) {
				return res.getString(R.string.date_today);
			}

			final Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DATE, -1);
			clearedTime = clearTimes(yesterday);
			if (viewed > clearedTime.getTimeInMillis()) {
				return res.getString(R.string.date_yesterday);
			}

			// Bounds are midnight 7, 14 and 21 days back; a view 10 days ago passes only the
			// 14-day bound, giving "2 weeks ago".
			for (int i = 1; i <= 3; i++) {
				final Calendar c = Calendar.getInstance();
				c.add(Calendar.DATE, -(i * 7));
				clearedTime = clearTimes(c);
				if (viewed > clearedTime.getTimeInMillis()) {
					return res.getQuantityString(R.plurals.weeks_ago, i, i);
				}
			}

			final Calendar thisMonth = Calendar.getInstance();
			// Views older than 21 days but still in the current month land here as "this month".
			if (viewed > clearDays(thisMonth).getTimeInMillis()) {
				return res.getString(R.string.this_month);
			}

			for (int i = 1; i <= 5; i++) {
				final Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, -i);
				if (viewed > clearDays(c).getTimeInMillis()) {
					return res.getQuantityString(R.plurals.months_ago, i, i);
				}
			}

			final Calendar thisYear = Calendar.getInstance();
			if (viewed > clearDaysMonths(thisYear).getTimeInMillis()) {
				return res.getString(R.string.this_year);
			}

			for (int i = 1; i <= 3; i++) {
				final Calendar c = Calendar.getInstance();
				c.add(Calendar.YEAR, -i);
				if (viewed > clearDaysMonths(c).getTimeInMillis()) {
					return res.getQuantityString(R.plurals.years_ago, i, i);
				}
			}

			return res.getString(R.string.older);

		} catch (final Resources.NotFoundException e) {
			Maas360Logger.e(loggerName, "Exception", e);
		} catch (final Exception ex) {
			Maas360Logger.e(loggerName, "Exception", ex);
		}
		// Reached only after a lookup or comparison throws, so callers get an empty label rather
		// than an exception.
		return "";
	}

	public static boolean isToday(final long viewed) {
		Calendar c = Calendar.getInstance();
		c = clearTimes(c);
		// Compares against local midnight, so any later instant, including a future one, counts as
		// today.
		return viewed > 0 && viewed > c.getTimeInMillis();
	}

	private static Calendar clearDaysMonths(Calendar c) {
		c = clearTimes(c);
		c = clearDays(c);
		// Month 0 is January, so this yields midnight on January 1.
		c.set(Calendar.MONTH, 0);
		return c;
	}

	private static Calendar clearDays(Calendar c) {
		c = clearTimes(c);
		c.set(Calendar.DATE, 1);
		return c;
	}

	private static Calendar clearTimes(final Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * Call after the device time zone changes, or both formatters keep the zone they had before.
	 */
	public static void refreshTimeZone() {
		TimeFormatToday.setTimeZone(TimeZone.getDefault());
		TimeFormatGeneral.setTimeZone(TimeZone.getDefault());
	}

	public static String getDateUIString(long dateInMillis) {
		String result = null;
		// Only exactly zero reads as not modified; negative values are formatted as dates.
		if (dateInMillis == 0) {
			Context context = MaaS360DocsApplication.getApplication();
			result = context.getString(R.string.not_modified);
		} else {
			Date date = new Date(dateInMillis);
			// Today shows as time only, such as "03:05 PM"; other days show as "05-Mar-2021". A
			// failed format leaves the result null.
			if (isToday(dateInMillis)) {
				try {
					result = TimeFormatToday.format(date);
				} catch (Exception ex) {
					Maas360Logger.e(loggerName,
							"Error parsing Viewed Time to a necessary Format",
							ex);
				}
			} else {
				try {
					result = TimeFormatGeneral.format(date);
				} catch (Exception ex) {
					Maas360Logger.e(loggerName,
							"Error parsing Time to a necessary Format", ex);
				}
			}
		}
		return result;
	}
}
